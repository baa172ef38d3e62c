/* A small working replacement, written from this project's calls, of the image-editing library's drawable sticker
 * (com.xinlan.imageeditlibrary.editimage.sticker.c; obfuscated name kept). */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a Drawable at its intrinsic size.
 */
public class c extends f {
    private final Drawable drawable;

    public c(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, width(), height());
    }

    @Override
    int width() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int height() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
