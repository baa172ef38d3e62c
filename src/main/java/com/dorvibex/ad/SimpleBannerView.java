/*
 * Gives callers a banner that takes the whole BaseBannerView lifecycle, from load to destroy, with
 * every call doing nothing, so code holding it needs no special case.
 */
package com.dorvibex.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvibex.ad.adapter.BaseBannerView;

/**
 * Fallback banner returned by MVTrailAds when ads are off or the network gives none; it shows
 * nothing.
 */
public class SimpleBannerView extends BaseBannerView {

    public SimpleBannerView(Context context) {
        super(context);
    }

    public SimpleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The placement id is ignored and no request is made.
     */
    @Override
    public void load(String PlacementId) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
