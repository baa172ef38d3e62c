/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad;

/** One feed ad answered by StandardNewsFeedAd.requestAd. */
public class NativeAdInfoIndex {
}
