/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;

/** Interstitial: ready after a successful requestAd(); show() opens a dialog holding a placeholder "Ad" view. */
public class InterstitialAd {
    private Activity mActivity;
    private boolean mReady;

    public InterstitialAd(Context context, Activity activity) {
        mActivity = activity;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Any non-empty positionId succeeds on the next main-looper turn with no network request,
     * where the SDK would fetch an ad that can fail to load.
     */
    public void requestAd(final String positionId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onAdError(new AdError("empty positionId"));
                    return;
                }
                mReady = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        mReady = false;
        TextView ad = new TextView(mActivity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(ad);
        dialog.show();
    }
}
