/*
 * Draws a round countdown button. It has a filled circle, a white arc that grows clockwise from
 * the top as time passes, and centred text showing whole seconds left, which switches to a skip
 * label in the last second. start() runs a background thread that posts a redraw and takes 100 ms
 * off the remaining time on each pass. The listener gets onTimeOut when the count runs out on its
 * own, or onStop when stop() is called. onMeasure computes the text sizes and the arc rectangle,
 * and onDraw reuses them.
 */
package com.dorvibex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvibex.core.R;

import java.util.ArrayList;
import java.util.List;

public class SkipCounterView extends View implements Runnable {

    /**
     * onTimeOut is called on the countdown thread, not the UI thread. onStop is called on whatever
     * thread called stop().
     */
    public interface OnTimeOutListener{
        void onTimeOut();
        void onStop();
    }

    /**
     * Index 0 holds the skip label. Index 1 holds "9", a single digit used only to size and place
     * the seconds text, so every one-digit count shares one size.
     */
    private List<TextBound> textBounds = null;

    /**
     * Both values are in milliseconds. remaining counts down toward 0 and drives both the arc
     * sweep and the text.
     */
    private long duration = 6000;
    private long remaining = 6000;

    private boolean running = false;

    private Thread animThread;

    private RectF arcBounds = new RectF();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint;
    private TextPaint textPaint;

    private OnTimeOutListener timeOutListener;

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Border paint
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        borderPaint.setColor(Color.WHITE);
        backgroundPaint.setColor(Color.BLACK);
        textBounds =  new ArrayList<>();
        textBounds.add(new TextBound(getContext().getString(R.string._skip)));
        textBounds.add(new TextBound("9"));
        // In the layout editor, a remaining of 0 makes the preview show a full ring and the skip
        // label.
        if (isInEditMode()) {
            remaining = 0;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
        this.remaining = duration;
    }

    /**
     * The call is ignored while a countdown is running with time left. Otherwise remaining is
     * reset to the full duration and a new thread starts, so calling it after a finish or a stop
     * restarts from the top.
     */
    public void start() {
        if (running && remaining > 0) {
            // DO NOTHING
        }else{
            remaining = duration;
            running = true;
            animThread = new Thread(this);
            animThread.start();
        }
    }

    /**
     * True in the last second or less, for example remaining 900 of 6000. onDraw shows the skip
     * label under the same condition.
     */
    public boolean isFinished() {
        return remaining < 1000;
    }

    /**
     * running is cleared before the interrupt, so a thread woken from its sleep skips onTimeOut.
     * remaining is zeroed, so the next draw shows a full ring and the skip label. onStop fires
     * even when no countdown was active.
     */
    public void stop() {
        running = false;
        boolean retry = true;
        while(retry && animThread != null) {
            animThread.interrupt();
            retry = false;
            animThread = null;
        }
        this.remaining = 0;
        postInvalidate();
        if (timeOutListener != null && !running) {
            timeOutListener.onStop();
        }
    }

    @Override
    public void run() {
        try {
            // Each pass redraws, then takes 100 ms off. A duration of 6000 gives 60 passes, about
            // six seconds. If the duration is not a multiple of 100, remaining goes below zero on
            // the last pass, which still ends the loop.
            while(running && remaining > 0) {
                    postInvalidate();
                    remaining -= 100;
                    Thread.sleep(100);
            }
        }catch(InterruptedException e) {
            // DO NOTHING
        }
        // Reports a timeout only when the loop ran out with running still set. A stop() reports
        // onStop instead.
        if (timeOutListener != null && running) {
            timeOutListener.onTimeOut();
        }
    }

    public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.timeOutListener = onTimeOutListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These 90-pixel defaults apply when the parent sets no exact size. Under AT_MOST they are
        // capped at the offered size.
        int desiredWidth = 90;
        int desiredHeight = 90;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);

        // Text may fill up to two thirds of each side. The integer division runs first, so a width
        // of 90 gives 30 * 2 = 60.
        int maxTextWidth = width / 3 * 2;
        int maxTextHeight = height / 3 * 2;
        for (TextBound textBound : textBounds) {
            measureTextBound(maxTextWidth, maxTextHeight, textBound);
        }
        // The arc rectangle is inset 2 px, half of the 4 px stroke, so the stroke stays inside the
        // view.
        updateArcBounds(width, height);
    }

    private void updateArcBounds(int width, int height) {
        final int edge = 2;
        this.arcBounds.left = edge;
        this.arcBounds.right = width - edge;
        this.arcBounds.top = edge;
        this.arcBounds.bottom = height - edge;
    }

    /**
     * The text size starts at the height limit. If the text measures too wide at that size, the
     * size is scaled down in proportion; for example, limit 60 with text 120 px wide gives 60 * 60
     * / 120 = 30. The bounds are measured again at the new size, because onDraw centres the text
     * using them.
     */
    private void measureTextBound(int maxTextWidth, int maxTextHeight, TextBound textBound) {
        float textSize;
        textSize = maxTextHeight;
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(textBound.text, 0, textBound.text.length(), textBound.bounds);
        if (textBound.bounds.width() > maxTextWidth) {
            textSize = maxTextWidth * textSize / textBound.bounds.width();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(textBound.text, 0, textBound.text.length(), textBound.bounds);
        }
        textBound.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // The elapsed fraction becomes a sweep angle. With duration 6000 and remaining 1500, that
        // is 4500 / 6000 * 360 = 270 degrees.
        float degree = (1.0F * (duration - remaining)) / (1.0F * duration) * 360;
        // The radius comes from the width alone, so the circle fits the view exactly only when the
        // view is square.
        canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by the
        // elapsed angle.
        canvas.drawArc(arcBounds, 270, degree, false, borderPaint);
        // Seconds are truncated by integer division, so 5900 shows "5". Index 1 supplies the digit
        // size and bounds, and index 0 the label.
        final TextBound textBound = textBounds.get(remaining >= 1000 ? 1 : 0);
        textPaint.setTextSize(textBound.textSize);
        String text = remaining < 1000 ? textBound.text : Long.toString(remaining / 1000);
        // Subtracting the bounds' left and top centres the glyphs' visible box rather than the
        // baseline origin.
        canvas.drawText(text,
                centerX - textBound.bounds.width() / 2 - textBound.bounds.left,
                centerY - textBound.bounds.height() / 2 - textBound.bounds.top,
                textPaint);
    }

    /**
     * Pairs a string with the text size and pixel bounds that measureTextBound chose for it.
     */
    private final class TextBound {
        
        float textSize;
        
        String text;
        
        Rect bounds;

        TextBound(String text) {
            this.text = text;
            this.bounds = new Rect();
        }
    }
}
