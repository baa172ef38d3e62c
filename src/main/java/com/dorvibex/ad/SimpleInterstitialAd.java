/*
 * An interstitial placeholder that MVTrailAds returns when no network supplies one; show does
 * nothing.
 */
package com.dorvibex.ad;

import android.app.Activity;

import com.dorvibex.ad.adapter.BaseInterstitialAd;

public class SimpleInterstitialAd extends BaseInterstitialAd {

    public SimpleInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void show() {

    }
}
