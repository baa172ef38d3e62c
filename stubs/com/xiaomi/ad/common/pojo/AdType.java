/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER
}
