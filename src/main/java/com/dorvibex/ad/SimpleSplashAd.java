/*
 * A splash placeholder whose isAdLoaded always returns false and whose show does nothing;
 * MVTrailAds uses it when no network supplies a splash ad.
 */
package com.dorvibex.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorvibex.ad.adapter.BaseSplashAd;

public class SimpleSplashAd extends BaseSplashAd {
    public SimpleSplashAd(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {

    }
}
