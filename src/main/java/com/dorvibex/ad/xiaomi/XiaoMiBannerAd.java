/*
 * Shows a Xiaomi SDK banner inside a caller-supplied container and reports its errors and events
 * back to the caller. The constructor validates its arguments and builds a single AdListener that
 * forwards to a BannerListener. show() recycles any earlier banner, creates a fresh NativeAdView,
 * renders it with the position id and adds it centred to the container. Failures inside show() are
 * logged rather than thrown.
 */
package com.dorvibex.ad.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;

import org.json.JSONObject;

/**
 * 小米BannerAd
 */
public class XiaoMiBannerAd {
    private static final String TAG = "BannerAd";

    private Context mContext;
    private ViewGroup mContainer;
    private NativeAdView mAdView;

    /**
     * Built once in the constructor and attached to every view that show() creates; onViewCreated
     * and onAdLoaded are deliberately left empty, so only errors and events reach the caller.
     */
    private AdListener mListener;

    public XiaoMiBannerAd(Context context, ViewGroup container,
                          final BannerListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mContainer = container;
        mListener = new AdListener() {
            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }

            @Override
            public void onViewCreated(View view) {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                listener.onAdEvent(adEvent);
            }
        };
    }

    /**
     * A null or empty positionId throws before the try block, so it reaches the caller. Anything
     * thrown later, such as a JSONException from put, is only logged, and the container may be
     * left empty.
     */
    public void show(String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("Illegal Argument : positionId is empty");
        }
        try {
            // Empties and drops the previous banner before a new one replaces it.
            recycle();
            // Width MATCH_PARENT and height WRAP_CONTENT; used only as a template copied into the
            // RelativeLayout params below.
            ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mAdView = new NativeAdView(mContext, AdType.AD_BANNER);
            mAdView.setAdListener(mListener);

            // Removes the old banner from the container, which recycle() only emptied and did not
            // detach.
            mContainer.removeAllViews();
            JSONObject ext = new JSONObject();
            ext.put("positionId", positionId);
            // The position id reaches the ad view only through ext.
            mAdView.render(null, ext);
            // The CENTER_IN_PARENT rule is honoured only when mContainer is a RelativeLayout;
            // other parents ignore it.
            RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(containerLp);
            adViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mContainer.addView(mAdView, adViewLp);
        } catch (Exception e) {
            Log.e(TAG, "show e : ", e);
        }
    }

    /**
     * Does nothing when no banner exists, so repeated calls are harmless. It does not remove the
     * view from the container.
     */
    public void recycle() {
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView = null;
        }
    }

    /**
     * Callback contract for show(); the constructor rejects a null listener.
     */
    public interface BannerListener {
        void onAdError(AdError adError);

        void onAdEvent(AdEvent adEvent);
    }
}
