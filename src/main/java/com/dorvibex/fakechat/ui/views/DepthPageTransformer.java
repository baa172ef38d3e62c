/*
 * The pager calls transformPage for each attached page with its position relative to the current
 * page: 0 is centred, -1 is one page to the left and 1 is one page to the right.
 */
package com.dorvibex.fakechat.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page moving left slides away as usual; the page coming from the right fades in and grows
 * from behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // fully off screen to the left
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Resets alpha, translation and scale a page may still carry from an earlier time as
            // the entering page.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // At position 0.5 the entering page is half transparent and scaled to 0.75 + 0.25 *
            // 0.5 = 0.875.
            page.setAlpha(1 - position);
            // Cancels the pager's own sliding so the page stays in place behind the current one.
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // fully off screen to the right
            page.setAlpha(0f);
        }
    }
}
