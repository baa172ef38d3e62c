/*
 * An abstract splash base that stores the ad unit id, a loaded flag, an optional SplashAdListener
 * and the ad app id, and leaves show to the platform subclass.
 */
package com.dorvibex.ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class BaseSplashAd implements IAppAd {
  /**
   * Starts false and is set only by subclasses; SplashAd sets it when the ad is presented.
   */
  protected boolean isAdLoaded = false;
  protected String splashAdUnitId;

  public BaseSplashAd(String adUnitId) {
    this.splashAdUnitId = adUnitId;
  }


  protected SplashAdListener splashAdListener;

  protected SplashAdListener getSplashAdListener() {
    return splashAdListener;
  }

  public void setSplashAdListener(SplashAdListener splashAdListener) {
    this.splashAdListener = splashAdListener;
  }

  public boolean isAdLoaded() {
    return isAdLoaded;
  }

  public abstract void show(Activity activity, ViewGroup viewGroup);

  private String mAdAppId;

  @Override
  public void setAdAppId(String adAppId) {
    this.mAdAppId = adAppId;
  }

  public String getAdAppId() {
    return mAdAppId;
  }

  /**
   * Callbacks that a subclass forwards to the app: loaded, failed with a message, a request to
   * move past the splash, and video clicks.
   */
  public interface SplashAdListener {
    void onAdLoaded();

    void onFailed(String msg);

    void requestSkip();

    void onVideoClicked();
  }
}
