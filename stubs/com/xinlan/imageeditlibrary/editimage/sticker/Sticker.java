/* A small working replacement, written from this project's calls, of the image-editing library's sticker base
 * (com.xinlan.imageeditlibrary.editimage.sticker.Sticker). */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One sticker: content of its own size placed on the sticker layer by a matrix.
 */
public abstract class Sticker {
    /** Maps the sticker's own coordinates to the sticker layer's. */
    final Matrix matrix = new Matrix();

    abstract int width();

    abstract int height();

    /** Draws the content in the sticker's own coordinates. */
    abstract void drawContent(Canvas canvas);
}
