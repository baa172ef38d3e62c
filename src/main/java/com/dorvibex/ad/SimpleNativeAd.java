/*
 * A native ad placeholder that adds nothing to BaseNativeAd, used when no network returns a native
 * ad.
 */
package com.dorvibex.ad;

import android.app.Activity;

import com.dorvibex.ad.adapter.BaseNativeAd;

public class SimpleNativeAd extends BaseNativeAd {
    public SimpleNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
