/*
 * The interstitial contract: a readiness check marked deprecated, and two ways to show.
 */
package com.dorvibex.ad.adapter;

import android.widget.RelativeLayout;

public interface IInterstitialAd extends IAppAd {
    @Deprecated
    boolean isLoaded();

    void show(RelativeLayout layout);

    void show();
}
