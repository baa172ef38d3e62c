/* A small replacement of the QuadFlask colorpicker library, written from this project's calls. */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of plain colour swatches, one per hue; a tap selects a swatch (the others shrink) and
 * hands its colour to the listener.
 */
public class ColorPickerView extends GridLayout {
    private int mSelectedColor;
    private OnColorSelectedListener mListener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setup(int density, int initialColor, OnColorSelectedListener listener) {
        mSelectedColor = initialColor;
        mListener = listener;
        setColumnCount(Math.min(density, 6));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            // Only fully saturated, full-brightness hues are offered, spaced evenly by density,
            // whereas the library's wheel also offers paler colours toward its centre.
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(color);
                    if (mListener != null) {
                        mListener.onColorSelected(color);
                    }
                }
            });
            LayoutParams lp = new LayoutParams();
            lp.width = size;
            lp.height = size;
            addView(swatch, lp);
        }
        select(initialColor);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    private void select(int color) {
        mSelectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            float scale = swatch.getTag().equals(color) ? 1f : 0.7f;
            swatch.setScaleX(scale);
            swatch.setScaleY(scale);
        }
    }

    /** Wheel type of the picker; the swatches are laid out the same for each. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
