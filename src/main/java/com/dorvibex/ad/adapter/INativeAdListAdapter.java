/*
 * Extends the native contract so that a count of ads can be loaded and one of them rendered into a
 * given container for each list position.
 */
package com.dorvibex.ad.adapter;

import android.view.ViewGroup;

public interface INativeAdListAdapter extends INativeAd {

  void loadNativeAd(ViewGroup adContainer, int adNum);

  void renderAd(ViewGroup adContainer, int position);
}
