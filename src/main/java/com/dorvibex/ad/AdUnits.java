/*
 * Holds the unit ids one ad network is set up with: a fixed slot each for the application, banner,
 * interstitial, native and splash units, plus a name-keyed map for any other kind. Callers fill it
 * through the setters and read it back through the getters, and no value is checked on the way in.
 */
package com.dorvibex.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad unit ids of one ad network. An empty or null id means no unit of that kind.
 */
public class AdUnits {
    private String applicationId;
    private String bannerId;
    private String interstitialId;
    private String nativeId;
    private String splashId;
    /**
     * Extra ids by name. A repeated name replaces the earlier id, and a name never added reads
     * back as null.
     */
    private Map<String, String> additionalIds = new HashMap<>();

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public String getSplashId() {
        return splashId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public void addAdUnitId(String name, String id) {
        additionalIds.put(name, id);
    }

    public String getAdditionalId(String name) {
        return additionalIds.get(name);
    }
}
