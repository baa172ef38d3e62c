/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.SplashAdListener;

/** Splash: requestAd() answers on the main looper, adding a placeholder "Ad" view to the container. */
public class SplashAd {
    private Activity mActivity;
    private ViewGroup mContainer;
    private SplashAdListener mListener;

    /**
     * defaultBackgroundRes is ignored.
     */
    public SplashAd(Activity activity, ViewGroup container, int defaultBackgroundRes, SplashAdListener listener) {
        mActivity = activity;
        mContainer = container;
        mListener = listener;
    }

    public void requestAd(final String positionId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    mListener.onAdFailed("empty positionId");
                    return;
                }
                TextView ad = new TextView(mActivity);
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                mContainer.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Neither onAdClick nor onAdDismissed is ever called here, unlike the SDK, which
                // reports when its splash ends.
                mListener.onAdPresent();
            }
        });
    }
}
