/*
 * The common contract for every ad type here: setting and reading the ad app id.
 */
package com.dorvibex.ad.adapter;

public interface IAppAd {

    void setAdAppId(String adAppId);

    String getAdAppId();
}
