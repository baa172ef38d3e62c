/*
 * An abstract base for list-style native ads that holds the context, ad unit id, load callback and
 * ad app id. The single-container loadNativeAd from INativeAd passes control to the two-argument
 * loadNativeAd with a count of one, which the subclass supplies along with renderAd.
 * getScreenWidth is available to subclasses, and the lifecycle hooks do nothing by default.
 */
package com.dorvibex.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;

public abstract class BaseNativeAdListAdapter implements INativeAdListAdapter {
  protected Context mContext;
  protected String nativeAdId;
  private String mAdAppId;

  public BaseNativeAdListAdapter(Activity activity, String adId) {
    mContext = activity;
    nativeAdId = adId;
  }

  protected OnNativeAdViewLoaded onNativeAdViewLoaded;

  public OnNativeAdViewLoaded getOnNativeAdViewLoaded() {
    return onNativeAdViewLoaded;
  }

  public void setOnNativeAdViewLoaded(OnNativeAdViewLoaded onNativeAdLoaded) {
    this.onNativeAdViewLoaded = onNativeAdLoaded;
  }

  @Override
  public void loadNativeAd(ViewGroup adContainer) throws Exception {
    // When only a container is given, exactly one ad is requested.
    loadNativeAd(adContainer, 1);
  }

  /**
   * Uses the same width lookup as BaseNativeAd: the real display size on API 17 and up, and the
   * display metrics width below that.
   */
  @SuppressWarnings({"ConstantConditions", "deprecation"})
  protected int getScreenWidth(Activity activity) {
    int screen_width;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getRealSize(point);
      screen_width = point.x;
    } else {
      screen_width = activity.getResources().getDisplayMetrics().widthPixels;
    }
    return screen_width;
  }

  /**
   * set ad App id
   *
   * @param adAppId ad app id
   */
  public void setAdAppId(String adAppId) {
    this.mAdAppId = adAppId;
  }

  /**
   * get ad app id
   *
   * @return ad app id
   */
  public String getAdAppId() {
    return mAdAppId;
  }

  /**
   * Does nothing unless a subclass overrides it; pause and resume below are also empty.
   */
  @Override
  public void destroy() {

  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }
}
