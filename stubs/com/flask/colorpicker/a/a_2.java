/* A small replacement of the QuadFlask colorpicker library, written from this project's calls. */
package com.flask.colorpicker.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.flask.colorpicker.c_2;
import com.flask.colorpicker.e;

/**
 * Builds the colour picker dialog: a grid of density swatches; tapping one, or OK, hands the
 * selected colour (at first the initial colour) to the listener.
 */
public class a_2 {
    private Context mContext;
    private int mInitialColor;
    private int mDensity = 12;
    private e mListener;

    private a_2(Context context) {
        mContext = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(int initialColor) {
        mInitialColor = initialColor;
        return this;
    }

    public a_2 a(c_2.a_2 wheelType) {
        return this;
    }

    public a_2 b(int density) {
        mDensity = density;
        return this;
    }

    public a_2 a(e listener) {
        mListener = listener;
        return this;
    }

    public AlertDialog a() {
        final c_2 picker = new c_2(mContext);
        picker.setup(mDensity, mInitialColor, mListener);
        return new AlertDialog.Builder(mContext)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.a(picker.getSelectedColor());
                        }
                    }
                })
                .create();
    }
}
