/*
 * Static helpers that read the context's display metrics to convert dp to pixels, give the screen
 * width and height, and look up the platform's status bar height.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;

/**
 * Density and screen size helpers. All results are in pixels.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds the result. For example, 10 dp at density 2.75 is
        // 27.5, and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Reflects the current configuration, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, or 0 when the platform does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package. getIdentifier returns 0 when no such resource
        // exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
