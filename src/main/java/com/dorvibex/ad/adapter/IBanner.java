/*
 * The banner contract: load by placement id, plus resume, pause and destroy hooks.
 */
package com.dorvibex.ad.adapter;

public interface IBanner extends IAppAd {

    void load(String PlacementId);

    void resume();

    void pause();

    void destroy();
}
