/* A small working replacement, written from this project's calls, of the image-editing library's crop rectangle
 * view (com.xinlan.imageeditlibrary.editimage.crop.CropImageView). */
package com.xinlan.imageeditlibrary.editimage.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop rectangle over the picture, at first the centred 80% of the view. Dragging near an edge
 * or corner moves that edge; dragging inside moves the rectangle; it stays inside the view.
 */
public class CropImageView extends View {
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float touchSlop;
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = 24 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(touchSlop / 12);
    }

    /** The crop rectangle in this view's coordinates. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropRect.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float min = touchSlop * 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inY = y > cropRect.top - touchSlop && y < cropRect.bottom + touchSlop;
                boolean inX = x > cropRect.left - touchSlop && x < cropRect.right + touchSlop;
                dragLeft = inY && Math.abs(x - cropRect.left) < touchSlop;
                dragRight = inY && !dragLeft && Math.abs(x - cropRect.right) < touchSlop;
                dragTop = inX && Math.abs(y - cropRect.top) < touchSlop;
                dragBottom = inX && !dragTop && Math.abs(y - cropRect.bottom) < touchSlop;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragLeft || dragRight || dragTop || dragBottom) {
                    if (dragLeft) {
                        cropRect.left = Math.max(0, Math.min(x, cropRect.right - min));
                    }
                    if (dragRight) {
                        cropRect.right = Math.min(getWidth(), Math.max(x, cropRect.left + min));
                    }
                    if (dragTop) {
                        cropRect.top = Math.max(0, Math.min(y, cropRect.bottom - min));
                    }
                    if (dragBottom) {
                        cropRect.bottom = Math.min(getHeight(), Math.max(y, cropRect.top + min));
                    }
                } else if (cropRect.contains(lastX, lastY)) {
                    float dx = Math.max(-cropRect.left, Math.min(getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                    x = lastX + dx;
                    y = lastY + dy;
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
