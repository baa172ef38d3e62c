/*
 * Fills list items with native ads from the Xiaomi SDK, using one request per batch. loadNativeAd
 * records the requested count and the container's width and asks for that many ads. On success the
 * batch is stored and the callback receives ALL_LOADED; after that, each renderAd call builds the
 * next ad of the batch into an empty item container. Failures go to the callback's onFailed. A
 * single rendering cursor is shared by all items, so ads are handed out in turn.
 */
package com.dorvibex.ad.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.StandardNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListAdapter extends BaseNativeAdListAdapter implements NativeAdListener {
  private static final String TAG = "XiaoMi NativeAdList";
  private ArrayList<NativeAdInfoIndex> mAdInfoList;
  private StandardNewsFeedAd standardNewsFeedAd = null;
  private int nativeAdContainerWidth = 0;
  /**
   * Caps how many stored ads renderAd cycles through, even if the SDK returns more.
   */
  private int requestAdNum = 0;
  /**
   * Index of the next ad to build; it wraps within the capped length.
   */
  private int adPosition = 0;


  public NativeAdListAdapter(Activity activity, String adUnitId) {
    super(activity, adUnitId);
    standardNewsFeedAd = new StandardNewsFeedAd(activity);
  }

  @Override
  public void loadNativeAd(ViewGroup adContainer, int adNum) {
    requestAdNum = adNum;
    // The width is read at request time and is 0 if the container is not laid out yet; this class
    // has no screen-width fallback.
    nativeAdContainerWidth = adContainer.getWidth();
    standardNewsFeedAd.requestAd(nativeAdId, adNum, this);
  }

  @Override
  public void onNativeInfoFail(AdError adError) {
    Log.e(TAG, "native info e : " + adError);
    if (getOnNativeAdViewLoaded() != null) {
      getOnNativeAdViewLoaded().onFailed("native info e : " + adError);
    }
  }

  @Override
  public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
    // Each success replaces the whole batch, and the round-robin starts over at its first ad.
    mAdInfoList = new ArrayList<>();
    adPosition = 0;
    mAdInfoList.addAll(list);
    if (getOnNativeAdViewLoaded() != null) {
      // ALL_LOADED: the batch is ready and renderAd may be called.
      getOnNativeAdViewLoaded().onLoaded(OnNativeAdViewLoaded.ALL_LOADED);
    }
  }

  /**
   * Call only after the ALL_LOADED callback, since mAdInfoList is set in onNativeInfoSuccess.
   */
  @Override
  public void renderAd(ViewGroup viewGroup, int position) {
    // With 5 requested and 3 returned, len is 3 and adPosition runs 0, 1, 2, 0 and so on; with 3
    // requested and 5 returned, len is also 3.
    final int len = mAdInfoList.size() <= requestAdNum ? mAdInfoList.size() : requestAdNum;
    // A container that already has a child is skipped, so a reused item keeps its ad; an empty
    // batch gives len 0 and renders nothing.
    if (len > adPosition && viewGroup.getChildCount() == 0) {
      standardNewsFeedAd.buildViewAsync(mAdInfoList.get(adPosition), nativeAdContainerWidth, new ItemAdListener(adPosition, viewGroup));
      // cycle through the loaded ads
      adPosition = (adPosition + 1) % len;
    }
  }


  /**
   * Remembers which container the built view belongs to; only onViewCreated acts, replacing that
   * container's children.
   */
  private final class ItemAdListener implements AdListener {
    private int adIndex;
    private ViewGroup adContainer;

    ItemAdListener(int adIndex, ViewGroup adContainer) {
      this.adIndex = adIndex;
      this.adContainer = adContainer;
    }

    @Override
    public void onViewCreated(View view) {
      adContainer.removeAllViews();
      adContainer.addView(view);
    }

    @Override
    public void onAdError(AdError e) {
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
    }

    @Override
    public void onAdLoaded() {

    }
  }
}
