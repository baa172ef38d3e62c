/*
 * Shows a single native feed ad from the Xiaomi SDK. loadNativeAd stores the container through the
 * base class and picks a width: the container's own, or the screen width captured at construction
 * if the container has no width yet. It then requests one ad. On success, the first result is
 * built asynchronously at that width, and when its view is created it replaces the container's
 * children; on a build error the container is emptied. Info failures go to the
 * OnNativeAdViewLoaded callback if one is set.
 */
package com.dorvibex.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.ad.adapter.BaseNativeAd;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.StandardNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.List;

public class NativeAd extends BaseNativeAd implements NativeAdListener {
  private static final String TAG = "XiaoMi NativeAd";
  private StandardNewsFeedAd standardNewsFeedAd = null;
  private int screenWidth = 0;
  private int mDisplayWidth = 0;

  public NativeAd(Activity activity, String adUnitId) {
    super(activity, adUnitId);
    // The screen width is captured once here, as the fallback for a container whose width reads as
    // zero.
    screenWidth = getScreenWidth(activity);
    standardNewsFeedAd = new StandardNewsFeedAd(activity);
  }

  @Override
  public void loadNativeAd(ViewGroup nativeAdContainer) throws Exception {
    // The base call throws on a null container, before any width is read or a request is sent.
    super.loadNativeAd(nativeAdContainer);
    mDisplayWidth = nativeAdContainer.getWidth();
    // getWidth is 0 before layout; an unmeasured container on a screen 1080 pixels wide gives
    // mDisplayWidth 1080.
    if (mDisplayWidth == 0) {
      mDisplayWidth = screenWidth;
    }
    // Requests exactly one ad; the result arrives in onNativeInfoSuccess or onNativeInfoFail.
    standardNewsFeedAd.requestAd(nativeAdUnitId, 1, this);
  }

  @Override
  public void onNativeInfoFail(AdError e) {
    Log.e(TAG, "onNativeInfoFail e : " + e);
    if (getNativeAdViewLoaded() != null) {
      getNativeAdViewLoaded().onFailed("onNativeInfoFail e : " + e);
    }
  }

  @Override
  public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
    // Only the first entry of the list is built, at the width chosen in loadNativeAd.
    standardNewsFeedAd.buildViewAsync(list.get(0), mDisplayWidth, new AdListener() {
      @Override
      public void onAdLoaded() {

      }

      @Override
      public void onAdEvent(AdEvent adEvent) {
        if (adEvent.mType == 1) {
          Log.d(TAG, "ad has been clicked!");
        } else if (adEvent.mType == 2) {
          Log.d(TAG, "x button has been clicked!");
        } else if (adEvent.mType == 0) {
          Log.d(TAG, "ad has been showed!");
        }
      }

      @Override
      public void onAdError(AdError e) {
        Log.e(TAG, "error : remove all views");
        // The container may have been collected through the weak reference; in that case nothing
        // is changed.
        ViewGroup viewGroup = getNativeAdContainer();
        if (viewGroup != null) {
          viewGroup.removeAllViews();
        }
      }

      @Override
      public void onViewCreated(View view) {
        Log.e(TAG, "onViewCreated");
        ViewGroup viewGroup = getNativeAdContainer();
        if (viewGroup != null) {
          // Old children are removed first, so repeated loads show a single ad rather than a
          // stack.
          viewGroup.removeAllViews();
          viewGroup.addView(view);
        }
      }
    });
  }
}
