/* A small working replacement, written from this project's calls, of the image-editing library's zoomable image
 * view base (com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase). */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its bitmap fitted to the view and centred, times a zoom matrix that ImageViewTouch changes.
 */
public class ImageViewTouchBase extends ImageView {

    /** Display type. */
    public enum DisplayType {
        FIT_TO_SCREEN
    }

    private Bitmap bitmap;
    /** The user's zoom on top of the fitted picture, in view coordinates. */
    final Matrix zoomMatrix = new Matrix();

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        zoomMatrix.reset();
        super.setImageBitmap(bm);
        updateImageMatrix();
    }

    /** Shows the picture fitted to the view again, dropping any zoom. */
    public void setDisplayType(DisplayType type) {
        // The type is not read here, so every value fits the picture to the view, while the
        // library's view applies whichever display type it is given.
        zoomMatrix.reset();
        updateImageMatrix();
    }

    /** The matrix mapping bitmap pixels to view coordinates. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix();
        if (bitmap != null) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            m.setScale(scale, scale);
            m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            m.postConcat(zoomMatrix);
        }
        return m;
    }

    /** The bitmap's rectangle in view coordinates. */
    public RectF getBitmapRect() {
        // This throws a NullPointerException when no bitmap is set, while the library's view
        // returns null when it has no drawable.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    void updateImageMatrix() {
        Drawable d = getDrawable();
        if (bitmap == null || d == null) {
            return;
        }
        // The drawable's intrinsic size may differ from the bitmap's pixels by density.
        Matrix m = getImageViewMatrix();
        m.preScale((float) bitmap.getWidth() / d.getIntrinsicWidth(), (float) bitmap.getHeight() / d.getIntrinsicHeight());
        setImageMatrix(m);
    }
}
