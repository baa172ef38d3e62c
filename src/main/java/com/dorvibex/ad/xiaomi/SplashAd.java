/*
 * A splash ad backed by the Xiaomi SDK. show creates a new SDK splash in the given root view, with
 * a background drawable and this object as listener, then requests the unit id. SDK callbacks are
 * passed to the SplashAdListener if one is set: presentation marks the ad loaded and reports
 * onAdLoaded, a click or a dismissal asks to skip, and a failure passes its message on.
 */
package com.dorvibex.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dorvibex.ad.adapter.BaseSplashAd;

public class SplashAd extends BaseSplashAd implements com.xiaomi.ad.SplashAdListener {
  private static final String TAG = "XiaoMi SplashAd";

  public SplashAd(String adUnitId) {
    super(adUnitId);
  }

  @Override
  public void show(Activity activity, ViewGroup rootView) {
    // Each call builds a fresh SDK splash and keeps no reference to it.
    new com.xiaomi.ad.adView.SplashAd(activity, rootView, R.drawable.splash_ad_background, this).requestAd(splashAdUnitId);
  }

  @Override
  public void onAdPresent() {
    isAdLoaded = true;
    Log.d(TAG, "onAdPresent");
    if (getSplashAdListener() != null) {
      getSplashAdListener().onAdLoaded();
    }
  }


  /**
   * A click is handled like a dismissal: the listener is asked to skip.
   */
  @Override
  public void onAdClick() {
    Log.d(TAG, "onAdDismissed");
    if (getSplashAdListener() != null) {
      getSplashAdListener().requestSkip();
    }
  }

  @Override
  public void onAdDismissed() {
    Log.d(TAG, "onAdDismissed");
    if (getSplashAdListener() != null) {
      getSplashAdListener().requestSkip();
    }
  }

  @Override
  public void onAdFailed(String message) {
    Log.d(TAG, "onAdFailed, message: " + message);
    if (getSplashAdListener() != null) {
      getSplashAdListener().onFailed(message);
    }
  }
}
