/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {

    /**
     * The body is empty, whereas the SDK sets itself up for appId here.
     */
    public static void initialize(Context context, String appId) {
    }
}
