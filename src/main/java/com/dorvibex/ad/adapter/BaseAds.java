package com.dorvibex.ad.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * Common factory for one ad network: subclasses start the SDK and build every ad type. Each getter
 * hands back an ad object; loading and showing are done on that object.
 */
public abstract class BaseAds {

    /**
     * init sdk
     *
     * @param context App Context
     * @param appId   value of ad AppId
     */
    public abstract void initialize(Context context, String appId);

    /**
     * get native ad
     *
     * @param context      context
     * @param adUnitId     value of ad UnitId
     * @return INativeAd
     */
    public abstract BaseNativeAd getNativeAd(Activity context, String adUnitId);

    /**
     * get native ad
     *
     * @param context      context
     * @param adUnitId     value of ad UnitId
     * @return INativeAd
     */
    public BaseNativeAd getNativeAdShowcase(Activity context, String adUnitId){
        // By default a showcase native ad is the same as a plain one. Subclasses override this
        // only when the showcase variant must be built differently.
        return getNativeAd(context, adUnitId);
    }

    /**
     * get native ad list adapter
     *
     * @param context  context
     * @param adUnitId value of ad UnitId
     * @return INativeAdListAdapter
     */
    public abstract BaseNativeAdListAdapter getNativeAdListAdapter(Activity context, String adUnitId);

    /**
     * get native ad list adapter
     *
     * @param context  context
     * @param adUnitId value of ad UnitId
     * @return INativeAdListAdapter
     */
    public BaseNativeAdListAdapter getNativeAdListShowcase(Activity context, String adUnitId){
        // Like getNativeAdShowcase, this falls back to the plain list adapter unless a subclass
        // overrides it.
        return getNativeAdListAdapter(context, adUnitId);
    }

    /**
     * get splash ad
     *
     * @param adUnitId value of ad UnitId
     * @return BaseSplashAd
     */
    public abstract BaseSplashAd getSplashAd(String adUnitId);

    /**
     * get banner view
     *
     * @param context context
     * @return BaseBannerView
     */
    public abstract BaseBannerView getBannerView(Context context);

    /**
     * get interstitial view
     *
     * @param activity context
     * @param adUnitId value of interstitial ad unit id
     * @return BaseInterstitialAd
     */
    public abstract BaseInterstitialAd getInterstitialAd(Activity activity, String adUnitId);
}
