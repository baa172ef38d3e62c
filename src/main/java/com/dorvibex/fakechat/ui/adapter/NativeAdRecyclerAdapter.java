/*
 * Adds to ItemRecyclerAdapter a BaseNativeAdListAdapter, set from outside and read by subclasses
 * through getNativeAdAdapter.
 */
package com.dorvibex.fakechat.ui.adapter;

import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;

public abstract class NativeAdRecyclerAdapter extends ItemRecyclerAdapter {
    private BaseNativeAdListAdapter nativeAdAdapter;

    public void setNativeAdAdapter(BaseNativeAdListAdapter nativeAdAdapter) {
        this.nativeAdAdapter = nativeAdAdapter;
    }

    protected BaseNativeAdListAdapter getNativeAdAdapter() {
        return nativeAdAdapter;
    }


}
