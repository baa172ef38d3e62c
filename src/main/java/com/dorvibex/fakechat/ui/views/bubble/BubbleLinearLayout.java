/*
 * Gives a LinearLayout a speech-bubble background drawn by BubbleDrawable. Styling comes from the
 * BubbleView attributes, read once at construction. Each time the view gets a positive size, the
 * drawable is rebuilt to fit the area inside the padding and installed as the background. Views
 * created in code without attributes keep the field defaults: zero sizes and colors, no shadow and
 * a null arrow location.
 */
package com.dorvibex.fakechat.ui.views.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.ArrowLocation;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.BubbleDrawableBuilder;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.BubbleFillType;

public class BubbleLinearLayout extends LinearLayout {

	private float arrowWidth;
	private float cornerRadius;
	private float arrowHeight;
	private float arrowOffset;
	private int fillColor;
	private boolean showShadow;
	private BubbleDrawable.ArrowLocation arrowLocation;
	private int strokeColor;
	private float strokeWidth;
	
	private BubbleDrawable bubbleDrawable;

    public BubbleLinearLayout(Context context) {
        super(context);
        readAttributes(null);
    }
    
    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }
    
    /**
     * Defaults for missing attributes come from BubbleDrawableBuilder's constants, except the
     * arrow location, which maps index 0 through ArrowLocation.fromInt. recycle() returns the
     * TypedArray to the pool, so it must not be read afterwards.
     */
    private void readAttributes(AttributeSet attrs) {
    	if (attrs != null) {
    		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
        	arrowWidth = a.getDimension(R.styleable.BubbleView_arrowWidth, BubbleDrawableBuilder.DEFAULT_ARROW_WIDTH);
        	arrowHeight = a.getDimension(R.styleable.BubbleView_arrowHeight, BubbleDrawableBuilder.DEFAULT_ARROW_HEIGHT);
        	cornerRadius = a.getDimension(R.styleable.BubbleView_cornerRadius, BubbleDrawableBuilder.DEFAULT_CORNER_RADIUS);
        	arrowOffset = a.getDimension(R.styleable.BubbleView_arrowOffset, BubbleDrawableBuilder.DEFAULT_ARROW_OFFSET);
        	fillColor = a.getColor(R.styleable.BubbleView_fillColor, BubbleDrawableBuilder.DEFAULT_FILL_COLOR);
        	arrowLocation = ArrowLocation.fromInt(a.getInt(R.styleable.BubbleView_arrowLocation, 0));
        	showShadow = a.getBoolean(R.styleable.BubbleView_showShadow, false);
        	strokeColor = a.getColor(R.styleable.BubbleView_strokeColor, BubbleDrawableBuilder.DEFAULT_STROKE_COLOR);
        	strokeWidth = a.getDimension(R.styleable.BubbleView_strokeWidth, BubbleDrawableBuilder.DEFAULT_STROKE_WIDTH);
        	a.recycle();
    	}
    }
    
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height skips the rebuild and leaves the current background in place.
		if (w > 0 && h > 0) {
			updateBackground(w, h);
		}
	}
    
    private void createBackground(int left, int right, int top, int bottom) {
    	// If the padding exceeds the size, the rectangle would be inverted; the previous drawable
    	// is then left untouched, and the old bubble (or null) is installed again.
    	if (right >= left && bottom >= top) {
    		RectF rectF = new RectF(left, top, right, bottom);
        	bubbleDrawable = new BubbleDrawableBuilder()
        	.setBounds(rectF)
        	.setArrowLocation(arrowLocation)
        	.setFillType(BubbleFillType.COLOR)
        	.setCornerRadius(cornerRadius)
        	.setArrowHeight(arrowHeight)
        	.setArrowWidth(arrowWidth)
        	.setArrowOffset(arrowOffset)
        	.setFillColor(fillColor)
            .setShowShadow(showShadow)
        	.setStrokeWidth(strokeWidth)
        	.setStrokeColor(strokeColor)
        	.build();
    	}
    }
    
    private void updateBackground(int width, int height) {
    	// Bounds are the content area: a 300x100 view with 10px padding on each side gets
    	// RectF(10, 10, 290, 90).
    	createBackground(getPaddingLeft(), width - getPaddingRight(), getPaddingTop(), height - getPaddingBottom());
    	setBackgroundDrawable(bubbleDrawable);
    }
}
