/*
 * An interstitial backed by the Xiaomi SDK. show displays the ad at once if the SDK reports it
 * ready. Otherwise it requests one with this object as listener, and onAdLoaded then shows the ad
 * 300 ms later on the main thread if it is still ready. isLoaded reflects the SDK's readiness,
 * replacing the base's constant true. Errors and other events are only logged.
 */
package com.dorvibex.ad.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dorvibex.ad.adapter.BaseInterstitialAd;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd extends BaseInterstitialAd implements AdListener {
  private static final String TAG = "XiaoMi Interstitial";
  private com.xiaomi.ad.adView.InterstitialAd mInterstitialAd;
  /**
   * The handler is bound to the main looper, so the delayed show runs on the UI thread whichever
   * thread delivers onAdLoaded.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public InterstitialAd(Activity context, String adId) {
    super(context, adId);
    // The SDK ad receives both the application context and the activity.
    mInterstitialAd = new com.xiaomi.ad.adView.InterstitialAd(context.getApplicationContext(), context);
  }

  @Override
  public void show() {
    try {
      // When the ad is not ready, only the request is issued here; the display then happens in
      // onAdLoaded.
      if (mInterstitialAd.isReady()) {
        mInterstitialAd.show();
      } else {
        mInterstitialAd.requestAd(mAdUnitId, this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isLoaded() {
    return mInterstitialAd != null && mInterstitialAd.isReady();
  }

  @Override
  public void onAdError(AdError adError) {
    Log.e(TAG, "onAdError : " + adError.toString());
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
    try {
      // Type 1 is logged as a click and type 2 as a skip; all other types are ignored.
      switch (adEvent.mType) {
        case 1:
          Log.e(TAG, "ad click!");
          break;
        case 2:
          Log.e(TAG, "ad skip!");
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAdLoaded() {
    Log.d(TAG, "ad is ready : onAdLoaded");
    // Readiness is checked again inside the runnable because the SDK state can change during the
    // 300 ms delay.
    mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (mInterstitialAd != null && mInterstitialAd.isReady()) {
              mInterstitialAd.show();
            }
          }
        },
        300);
  }

  @Override
  public void onViewCreated(View view) {
    Log.d(TAG, "ad is ready : " + mInterstitialAd.isReady());
  }
}
