/*
 * Base class holding an ad flag, read and written through getIsAd and setIsAd, and an ad name that
 * can be set.
 */
package com.dorvibex.fakechat.model;

public class AdItem {
    private boolean isAd;

    private String adName;

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
}
