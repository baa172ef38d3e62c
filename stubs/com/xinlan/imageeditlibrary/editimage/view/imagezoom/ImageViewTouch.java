/* A small working replacement, written from this project's calls, of the image-editing library's touch image view
 * (com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch). */
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The editor's main image: pinch zoom (when enabled, 1x to 4x) and a fling callback.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /** Fling listener. */
    public interface OnImageFlingListener {
        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private static final float MAX_ZOOM = 4f;
    private OnImageFlingListener flingListener;
    private boolean scaleEnabled = true;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flingListener != null) {
                    flingListener.onFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] v = new float[9];
                zoomMatrix.getValues(v);
                float target = Math.max(1f, Math.min(MAX_ZOOM, v[0] * detector.getScaleFactor()));
                if (target == 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(target / v[0], target / v[0], detector.getFocusX(), detector.getFocusY());
                }
                updateImageMatrix();
                return true;
            }
        });
    }

    public void setFlingListener(OnImageFlingListener listener) {
        flingListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * In this stub, touches only reach the pinch and fling detectors, and a fling only calls the
     * listener. A zoomed image therefore cannot be dragged, and double taps do nothing. The
     * library's touch view also pans the image on scroll and zooms it on double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
