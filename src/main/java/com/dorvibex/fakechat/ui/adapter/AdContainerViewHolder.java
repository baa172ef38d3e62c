/*
 * Holds a list row whose layout carries an ad_container LinearLayout, found once through the base
 * holder's findView.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;

public class AdContainerViewHolder extends ItemViewHolder {

    public LinearLayout adContainer;

    public AdContainerViewHolder(View itemView) {
        super(itemView);
        adContainer = (LinearLayout) findView(R.id.ad_container);
    }
}
