/* A small working replacement, written from this project's calls, of the image-editing library's bitmap helper
 * (com.xinlan.imageeditlibrary.editimage.utils.OperateUtils). */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Scales a picture to the editor's work area.
 */
public class OperateUtils {

    public OperateUtils(Activity activity) {
    }

    /** The bitmap scaled, keeping its aspect ratio, to the largest size that fits the container. */
    public Bitmap scaleToFit(Bitmap bitmap, View container) {
        float scale = Math.min((float) container.getWidth() / bitmap.getWidth(),
                (float) container.getHeight() / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
