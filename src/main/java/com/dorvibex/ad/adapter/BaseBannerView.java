/*
 * An abstract banner base: a RelativeLayout that stores the ad app id for IBanner and exposes an
 * initial height that subclasses may change.
 */
package com.dorvibex.ad.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseBannerView extends RelativeLayout implements IBanner {

    private String mAdAppId;

    public BaseBannerView(Context context) {
        super(context);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdAppId(String adAppId) {
        this.mAdAppId = adAppId;
    }

    @Override
    public String getAdAppId() {
        return mAdAppId;
    }

    /**
     * Defaults to WRAP_CONTENT; a subclass may overwrite it before getInitialHeight is read.
     */
    protected int mInitialHeight = LayoutParams.WRAP_CONTENT;

    public int getInitialHeight() {
        return mInitialHeight;
    }
}
