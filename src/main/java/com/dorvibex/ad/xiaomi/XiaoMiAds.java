/*
 * The Xiaomi implementation of the BaseAds factory. initialize passes the context and app id to
 * the SDK, and each getter returns a new Xiaomi-backed object for the given ad unit. None of the
 * returned objects has its ad app id set here. The showcase getters inherited from BaseAds
 * delegate to these getters unchanged, so they return the same types.
 */
package com.dorvibex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;

import com.dorvibex.ad.adapter.BaseAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.ad.adapter.BaseInterstitialAd;
import com.dorvibex.ad.adapter.BaseNativeAd;
import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;
import com.dorvibex.ad.adapter.BaseSplashAd;
import com.xiaomi.ad.AdSdk;

public class XiaoMiAds extends BaseAds {

    @Override
    public void initialize(Context context, String appId) {
        AdSdk.initialize(context, appId);
    }

    @Override
    public BaseNativeAd getNativeAd(Activity activity, String adUnitId) {
        return new NativeAd(activity, adUnitId);
    }

    @Override
    public BaseNativeAdListAdapter getNativeAdListAdapter(Activity activity, String adUnitId) {
        return new NativeAdListAdapter(activity, adUnitId);
    }

    @Override
    public BaseSplashAd getSplashAd(String adUnitId) {
        return new SplashAd(adUnitId);
    }

    /**
     * The banner receives no unit id here; the id is passed later to load.
     */
    @Override
    public BaseBannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    @Override
    public BaseInterstitialAd getInterstitialAd(Activity activity, String adUnitId) {
        return new InterstitialAd(activity, adUnitId);
    }
}
