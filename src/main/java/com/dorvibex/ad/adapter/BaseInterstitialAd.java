/*
 * An abstract interstitial base that keeps the Activity and ad unit id for subclasses and stores
 * the ad app id.
 */
package com.dorvibex.ad.adapter;

import android.app.Activity;
import android.widget.RelativeLayout;

public abstract class BaseInterstitialAd implements IInterstitialAd {

    private String mAdAppId;
    protected Activity mActivity;
    protected String mAdUnitId;

    public BaseInterstitialAd(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    /**
     * Reports true in every case unless a subclass overrides it.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * The layout argument is ignored; the call goes to the no-argument show().
     */
    @Override
    public void show(RelativeLayout layout) {
        show();
    }

    @Override
    public void setAdAppId(String adAppId) {
        this.mAdAppId = adAppId;
    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }
}
