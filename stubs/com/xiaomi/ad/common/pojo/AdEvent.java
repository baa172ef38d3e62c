/* A plain stand-in of the Xiaomi ad SDK for running the app without the ad network. */
package com.xiaomi.ad.common.pojo;

/** An ad event: mType 0 shown, 1 click, 2 skip/close. The stand-in sends none. */
public class AdEvent {
    public int mType;

    public String name() {
        return String.valueOf(mType);
    }
}
