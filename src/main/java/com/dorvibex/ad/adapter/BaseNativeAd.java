/*
 * An abstract native-ad base that holds the state shared by platform subclasses: context, ad unit
 * id, layout type (NATIVE_SMALL by default), layout resource, callbacks and ad app id. A
 * subclass's loadNativeAd is expected to call this loadNativeAd first, which rejects a null
 * container and keeps the container only through a weak reference. Later callbacks fetch it with
 * getNativeAdContainer, which can return null if the container was collected. getScreenWidth gives
 * subclasses a width fallback, and the lifecycle hooks do nothing by default.
 */
package com.dorvibex.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class BaseNativeAd implements INativeAd {
  public static final int NATIVE_BIG = 1;
  public static final int NATIVE_SMALL = 2;
  public static final int NATIVE_MIDDLE = 3;
  protected int nativeAdType = NATIVE_SMALL;
  protected Context mContext;
  private String mAdAppId;
  /**
   * A weak reference does not keep the container alive, so any code that reads it must allow for
   * null.
   */
  protected WeakReference<ViewGroup> nativeAdContainer;
  protected String nativeAdUnitId;
  protected int adLayoutResId;
  protected OnNativeAdVideoClicked mNativeAdVideoClicked;

  public void setNativeAdType(int adType) {
    nativeAdType = adType;
  }

  public BaseNativeAd(Activity context, String adUnitId) {
    mContext = context;
    nativeAdUnitId = adUnitId;
  }

  protected OnNativeAdViewLoaded nativeAdViewLoaded;

  public OnNativeAdViewLoaded getNativeAdViewLoaded() {
    return nativeAdViewLoaded;
  }

  public void setNativeAdViewLoaded(OnNativeAdViewLoaded nativeAdViewLoaded) {
    this.nativeAdViewLoaded = nativeAdViewLoaded;
  }

  public int getAdLayoutResId() {
    return adLayoutResId;
  }

  public void setAdLayoutResId(int adLayoutResId) {
    this.adLayoutResId = adLayoutResId;
  }

  @Override
  public void loadNativeAd(ViewGroup adContainer) throws Exception {
    // Throwing here, before anything is stored, stops a subclass that calls super first from going
    // on to request an ad.
    if (adContainer == null) {
      throw new Exception("mNativeAdContainer is null, you need setNativeAdContainer");
    }
    nativeAdContainer = new WeakReference<>(adContainer);
  }

  /**
   * Returns null both when loadNativeAd was never called and when the container has been garbage
   * collected.
   */
  protected ViewGroup getNativeAdContainer() {
    if (nativeAdContainer != null && nativeAdContainer.get() != null) {
      return nativeAdContainer.get();
    }
    return null;
  }

  public void setNativeAdVideoClicked(OnNativeAdVideoClicked nativeAdVideoClicked) {
    this.mNativeAdVideoClicked = nativeAdVideoClicked;
  }

  @SuppressWarnings({"ConstantConditions", "deprecation"})
  protected int getScreenWidth(Activity activity) {
    int screen_width;
    // On API 17 and up this uses the display's real size; older versions fall back to the width
    // from the resources' display metrics.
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
   * Lifecycle hooks do nothing unless a subclass overrides them.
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

  @Override
  public void setAdAppId(String adAppId) {
    this.mAdAppId = adAppId;
  }

  @Override
  public String getAdAppId() {
    return mAdAppId;
  }

  public interface OnNativeAdVideoClicked {
    void onVideoClicked();
  }
}
