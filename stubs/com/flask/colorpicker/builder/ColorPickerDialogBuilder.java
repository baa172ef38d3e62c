/* A small replacement of the QuadFlask colorpicker library, written from this project's calls. */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds the colour picker dialog: a grid of density swatches; tapping one, or OK, hands the
 * selected colour (at first the initial colour) to the listener.
 */
public class ColorPickerDialogBuilder {
    private Context mContext;
    private int mInitialColor;
    private int mDensity = 12;
    private OnColorSelectedListener mListener;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        mInitialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        // The wheel type is ignored here, while the library's builder uses it to choose how the
        // wheel is drawn.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        mDensity = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorPickerView picker = new ColorPickerView(mContext);
        picker.setup(mDensity, mInitialColor, mListener);
        return new AlertDialog.Builder(mContext)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onColorSelected(picker.getSelectedColor());
                        }
                    }
                })
                .create();
    }
}
