/*
 * An empty list adapter that MVTrailAds uses as a fallback: renderAd and loadNativeAd do nothing,
 * so the list gets no ad content and makes no load requests.
 */
package com.dorvibex.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;

public class SimpleNativeListAdapter extends BaseNativeAdListAdapter {

    public SimpleNativeListAdapter(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void renderAd(ViewGroup viewGroup, int itemIndex) {

    }

    @Override
    public void loadNativeAd(ViewGroup viewGroup, int requestNum) {

    }
}
