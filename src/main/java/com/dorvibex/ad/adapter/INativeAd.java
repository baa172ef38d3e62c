/*
 * The native ad contract: load into a container, the lifecycle hooks, and a load callback that
 * reports an index or a failure message.
 */
package com.dorvibex.ad.adapter;

import android.view.ViewGroup;

public interface INativeAd extends IAppAd {

  /**
   * Load native ad
   *
   * @param adContainer ad container
   */
  void loadNativeAd(ViewGroup adContainer) throws Exception;

  void pause();

  void resume();

  void destroy();

  interface OnNativeAdViewLoaded {
    /**
     * Passed to onLoaded in place of an item index when a whole batch is ready.
     */
    int ALL_LOADED = -1;

    void onLoaded(int index);

    void onFailed(String msg);
  }
}
