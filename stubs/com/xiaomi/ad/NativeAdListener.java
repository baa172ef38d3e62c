/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

public interface NativeAdListener {
    void onNativeInfoFail(AdError adError);

    void onNativeInfoSuccess(List<NativeAdInfoIndex> list);
}
