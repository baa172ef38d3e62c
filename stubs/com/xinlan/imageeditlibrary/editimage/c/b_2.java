/* A small working replacement, written from this project's calls, of the image-editing library's bitmap helper
 * (com.xinlan.imageeditlibrary.editimage.c.b_2; obfuscated name kept). */
package com.xinlan.imageeditlibrary.editimage.c;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Scales a picture to the editor's work area.
 */
public class b_2 {

    public b_2(Activity activity) {
    }

    /** The bitmap scaled, keeping its aspect ratio, to the largest size that fits the container. */
    public Bitmap a(Bitmap bitmap, View container) {
        float scale = Math.min((float) container.getWidth() / bitmap.getWidth(),
                (float) container.getHeight() / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
