/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.common.pojo.AdError;

import java.util.ArrayList;
import java.util.List;

/** Feed ads: requestAd() answers with count items, buildViewAsync() with a placeholder "Ad" view. */
public class StandardNewsFeedAd {
    private Activity mActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public StandardNewsFeedAd(Activity activity) {
        mActivity = activity;
    }

    /**
     * For any non-empty positionId, the answer is exactly count empty items and no network request
     * is made, where the SDK fetches real ads.
     */
    public void requestAd(final String positionId, final int count, final NativeAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    listener.onNativeInfoFail(new AdError("empty positionId"));
                    return;
                }
                List<NativeAdInfoIndex> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeAdInfoIndex());
                }
                listener.onNativeInfoSuccess(list);
            }
        });
    }

    /**
     * info and width are ignored, so every ad view is the same placeholder.
     */
    public void buildViewAsync(NativeAdInfoIndex info, int width, final AdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(mActivity);
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listener.onViewCreated(ad);
                listener.onAdLoaded();
            }
        });
    }
}
