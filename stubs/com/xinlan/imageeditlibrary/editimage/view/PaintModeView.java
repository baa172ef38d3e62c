/* A small working replacement, written from this project's calls, of the image-editing library's brush preview
 * view (com.xinlan.imageeditlibrary.editimage.view.PaintModeView). */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the brush colour and width and shows them as a dot of that colour and diameter.
 */
public class PaintModeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeColor;
    private float strokeWidth;

    public PaintModeView(Context context) {
        super(context);
    }

    public PaintModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public int getStokenColor() {
        return strokeColor;
    }

    public float getStokenWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2, paint);
    }
}
