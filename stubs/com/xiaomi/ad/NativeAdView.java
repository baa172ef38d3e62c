/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

import org.json.JSONObject;

/** Banner view: render() answers on the main looper with a placeholder "Ad" view. */
public class NativeAdView extends FrameLayout {
    private AdListener mListener;

    public NativeAdView(Context context, AdType adType) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * info and the ad type are ignored, and no request is made. Any non-empty positionId yields
     * the placeholder on the next main-looper turn, where the SDK would fetch a real ad.
     */
    public void render(NativeAdInfo info, JSONObject ext) {
        final String positionId = ext.optString("positionId");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(positionId)) {
                    mListener.onAdError(new AdError("empty positionId"));
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                addView(ad, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mListener.onViewCreated(ad);
                mListener.onAdLoaded();
            }
        });
    }
}
