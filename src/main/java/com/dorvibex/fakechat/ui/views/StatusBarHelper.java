/*
 * Recolours a status bar container by setting its background from a colour resource and every
 * TextView inside it, at any depth, to one text colour. The two public styles differ only in those
 * two colours.
 */
package com.dorvibex.fakechat.ui.views;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

/**
 * Holds the status bar of the screenshot being previewed, the one drawn into the saved picture,
 * and switches it between the iPhone look and the default look.
 */
public class StatusBarHelper {
    /**
     * Set by the constructor here. The styles act on whatever it holds when they are called.
     */
    public ViewGroup statusBarContainer;

    public StatusBarHelper(ViewGroup statusBarContainer) {
        this.statusBarContainer = statusBarContainer;
    }

    public void applyIphoneStyle() {
        applyStyle(R.color.status_bar_iphone_bg, Color.BLACK);
    }

    public void applyDefaultStyle() {
        applyStyle(R.color.status_bar_default_bg, Color.WHITE);
    }

    private void applyStyle(int backgroundColorId, int textColor) {
        // The colour is resolved through the container's own context.
        statusBarContainer.setBackgroundColor(ContextCompat.getColor(statusBarContainer.getContext(), backgroundColorId));
        setTextColor(statusBarContainer, textColor);
    }

    /**
     * Walks the children depth first. Views that are neither a TextView nor a ViewGroup keep their
     * colours.
     */
    private void setTextColor(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColor((ViewGroup) child, color);
            }
        }
    }
}
