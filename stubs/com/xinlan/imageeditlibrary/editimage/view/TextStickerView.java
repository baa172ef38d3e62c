/* A small working replacement, written from this project's calls, of the image-editing library's text sticker
 * view (com.xinlan.imageeditlibrary.editimage.view.TextStickerView). */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The typed text drawn centred on a point of the view, one line per line of text; a drag moves it.
 */
public class TextStickerView extends View {
    /** Centre of the text, x, in view coordinates. */
    public int centerX;
    /** Centre of the text, y, in view coordinates. */
    public int centerY;
    /** Rotation of the text in degrees. */
    public float rotateAngle;
    /** Scale of the text. */
    public float scale = 1f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private EditText editText;
    private float lastX;
    private float lastY;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The input box whose text this view shows; clearTextContent() empties it. */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Clears the text and the input box. */
    public void clearTextContent() {
        text = "";
        editText.setText(null);
        invalidate();
    }

    /** Puts the text back in the middle of the view, unturned and at scale 1. */
    public void resetView() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        rotateAngle = 0;
        scale = 1f;
        invalidate();
    }

    /** Draws the text on the canvas centred on (x, y), scaled and then turned around that point. */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        String[] lines = text.split("\n");
        float lineHeight = textPaint.getFontSpacing();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = -lineHeight * lines.length / 2 - fm.ascent;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotate);
        canvas.scale(scale, scale);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, top + i * lineHeight, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas, centerX, centerY, scale, rotateAngle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            centerX += Math.round(event.getX() - lastX);
            centerY += Math.round(event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
