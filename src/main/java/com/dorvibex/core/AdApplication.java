/*
 * Holds process-wide flags that AdBaseActivity's onStop and onStart read and write to decide
 * whether to show an interstitial when the user returns. onCreate registers a listener with
 * MVTrailAds that sets interstitialRequested whenever an interstitial is requested. The other
 * flags change only through the mark, clear and reset methods.
 */
package com.dorvibex.core;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.dorvibex.ad.MVTrailAds;

public class AdApplication extends MultiDexApplication {
    private boolean interstitialRequested = false;
    private boolean showPending = false;
    private boolean started = false;
    private boolean externalLaunch = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per process, so a request made from any screen sets the flag.
        MVTrailAds.getInstance().setInterstitialAdRequestListener(new MVTrailAds.OnInterstitialAdRequestListener() {
            @Override
            public void onRequested() {
                interstitialRequested = true;
            }
        });
    }

    public boolean getInterstitialRequested() {
        return interstitialRequested;
    }

    public void setInterstitialRequested(boolean interstitialRequested) {
        this.interstitialRequested = interstitialRequested;
    }

    public void markShowPending() {
        showPending = true;
    }

    public boolean getShowPending() {
        return showPending;
    }

    public void clearShowPending() {
        showPending = false;
    }

    public void markStarted() {
        started = true;
    }

    /**
     * Clears started and sets externalLaunch together, so the next onStart sees a return from
     * outside.
     */
    public void markLeftForExternal() {
        started = false;
        externalLaunch = true;
    }

    public boolean getStarted() {
        return started;
    }

    public boolean getExternalLaunch() {
        return externalLaunch;
    }

    /**
     * Clears all four flags at once, including any pending or external-launch state.
     */
    public void resetFlags() {
        Log.d("AdBaseActivity app", "ad base application reset- skip for some activity");
        started = false;
        showPending = false;
        externalLaunch = false;
        interstitialRequested = false;
    }
}
