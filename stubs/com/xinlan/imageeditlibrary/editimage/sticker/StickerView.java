/* A small working replacement, written from this project's calls, of the image-editing library's sticker layer
 * (com.xinlan.imageeditlibrary.editimage.sticker.StickerView). */
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers drawn over this layer's children. A touch on a sticker selects it (white frame, red
 * delete dot on its top-left corner) and a drag moves it; a touch on the dot removes it; a touch
 * elsewhere clears the selection and goes to the children.
 */
public class StickerView extends FrameLayout {

    /** Sticker operation listener; onStickerDragFinished, onStickerZoomFinished and onStickerFlipped are not fired here. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Sticker current;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(handleRadius / 6);
        deletePaint.setColor(Color.RED);
    }

    /** Resets the layer: no stickers, none selected. */
    public void reset() {
        removeAllStickers();
    }

    /** Adds a sticker in the middle of the layer, shrunk to at most half the layer's shorter side, and selects it. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.width(), sticker.height()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2, (getHeight() - sticker.height() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Removes all stickers. */
    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** The picture shown in this layer's area (the views beneath it and its children) with its stickers, without the selection marks. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Sticker selected = current;
        current = null;
        canvas.translate(-getLeft(), -getTop());
        ((View) getParent()).draw(canvas);
        current = selected;
        return bitmap;
    }

    /** Whether there is no sticker. */
    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps each sticker's centre inside the layer while it is dragged. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.drawContent(canvas);
            canvas.restore();
        }
        if (current != null) {
            float[] p = corners(current);
            Path frame = new Path();
            frame.moveTo(p[0], p[1]);
            frame.lineTo(p[2], p[3]);
            frame.lineTo(p[4], p[5]);
            frame.lineTo(p[6], p[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
            canvas.drawLine(p[0] - handleRadius / 2, p[1] - handleRadius / 2, p[0] + handleRadius / 2, p[1] + handleRadius / 2, framePaint);
            canvas.drawLine(p[0] - handleRadius / 2, p[1] + handleRadius / 2, p[0] + handleRadius / 2, p[1] - handleRadius / 2, framePaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (locked) {
            return super.dispatchTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = current == null ? null : corners(current);
            if (p != null && Math.hypot(x - p[0], y - p[1]) <= handleRadius * 1.5) {
                Sticker deleted = current;
                stickers.remove(deleted);
                current = null;
                dragging = true;
                if (listener != null) {
                    listener.onStickerDeleted(deleted);
                }
            } else {
                current = stickerAt(x, y);
                dragging = current != null;
                if (dragging && listener != null) {
                    listener.onStickerClicked(current);
                }
            }
            invalidate();
        }
        if (!dragging) {
            return super.dispatchTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            current.matrix.postTranslate(x - lastX, y - lastY);
            if (constrained) {
                float[] centre = {current.width() / 2f, current.height() / 2f};
                current.matrix.mapPoints(centre);
                current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), centre[0])) - centre[0],
                        Math.max(0, Math.min(getHeight(), centre[1])) - centre[1]);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private float[] corners(Sticker sticker) {
        float[] p = {0, 0, sticker.width(), 0, sticker.width(), sticker.height(), 0, sticker.height()};
        sticker.matrix.mapPoints(p);
        return p;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            sticker.matrix.invert(inverse);
            float[] pt = {x, y};
            inverse.mapPoints(pt);
            if (pt[0] >= 0 && pt[0] <= sticker.width() && pt[1] >= 0 && pt[1] <= sticker.height()) {
                return sticker;
            }
        }
        return null;
    }
}
