/*
 * A banner view backed by the Xiaomi SDK. On its first call, load creates one XiaoMiBannerAd bound
 * to this view and listener, then asks it to show the given id. On an SDK error or an event of
 * type 12, the banner hides its parent view so the slot collapses. destroy recycles the ad, and
 * resume and pause do nothing.
 */
package com.dorvibex.ad.xiaomi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.dorvibex.ad.adapter.BaseBannerView;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class BannerView extends BaseBannerView {
    private static final String TAG = "Xiaomi BannerView";
    private XiaoMiBannerAd mBannerAd;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives (int)(20.6 + 0.5) = 21.
     */
    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void load(final String bannerId) {
        // The ad is created only once; later load calls reuse the same ad and listener and only
        // call show with the new id.
        if (mBannerAd == null) {
            mBannerAd = new XiaoMiBannerAd(getContext(), this, new XiaoMiBannerAd.BannerListener() {

                @Override
                public void onAdError(AdError adError) {
                    ViewParent parent = getParent();
                    // The parent is hidden, not this view, so the container that holds the banner
                    // collapses; nothing happens if the view is not attached yet.
                    if (parent != null) {
                        ((View) parent).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdEvent(AdEvent adEvent) {
                    Log.d(TAG, adEvent.mType + " " + adEvent.name());
                    // Event type 12 gets the same hiding as an error; all other events are only
                    // logged.
                    if (adEvent.mType == 12) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            ((View) parent).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // Exceptions from show are logged and not rethrown, so a failed load leaves the view as it
        // was.
        try {
            mBannerAd.show(bannerId);
        } catch (Exception e) {
            Log.e(TAG, "load e : ", e);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Does nothing if load was never called.
        if (mBannerAd != null) {
            mBannerAd.recycle();
        }
    }
}
