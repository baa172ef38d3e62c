/*
 * Draws a TextView's text over a speech-bubble shape built by BubbleDrawable. Attributes from the
 * BubbleView styleable set the bubble's size, arrow, colors, shadow and stroke. The padding on the
 * arrow's side is then enlarged so the text clears the arrow. The drawable spans the whole view,
 * not just the content area, and is rebuilt on each size change and after every layout pass.
 * onDraw paints it before the text, so the text appears on top.
 */
package com.dorvibex.fakechat.ui.views.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.ArrowLocation;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.BubbleDrawableBuilder;
import com.dorvibex.fakechat.ui.views.bubble.BubbleDrawable.BubbleFillType;

public class BubbleTextView extends TextView {

	/**
	 * Rebuilt by createBubble whenever the bounds may have changed; it stays null until the first
	 * size change or layout.
	 */
	private BubbleDrawable bubbleDrawable;
	
	private float arrowWidth;
	private float cornerRadius;
	private float arrowHeight;
	private float arrowOffset;
	private int fillColor;
	private boolean showShadow;
	// The attributes' default, kept when the view is built in code without attributes.
	private ArrowLocation arrowLocation = ArrowLocation.LEFT;
	private int strokeColor;
	private float strokeWidth;

    public BubbleTextView(Context context) {
        super(context);
        readAttributes(null);
    }
    
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }
    
    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }
    
    /**
     * Every constructor ends here. With no attributes, the fields stay zero, so the padding step
     * below adds nothing.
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
    	applyBubblePadding();
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			updateBubble(w, h);
		}
	}
    
    @Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		refreshBubble();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Null before the first size change or layout, in which case only the text is drawn.
		if (bubbleDrawable != null) {
			bubbleDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}
	
	private void updateBubble(int width, int height) {
		// Uses the full view bounds. The padding set by applyBubblePadding, not the drawable's
		// bounds, keeps the text off the arrow.
		createBubble(0, width, 0, height);
	}
	
	private void refreshBubble() {
		updateBubble(getWidth(), getHeight());
	}
    
    private void createBubble(int left, int right, int top, int bottom) {
    	RectF rectF = new RectF(left, top, right, bottom);
    	bubbleDrawable = new BubbleDrawableBuilder()
    	.setBounds(rectF)
    	.setArrowLocation(arrowLocation)
    	.setFillType(BubbleFillType.COLOR)
    	.setCornerRadius(cornerRadius)
    	.setArrowHeight(arrowHeight)
    	.setArrowWidth(arrowWidth)
    	.setFillColor(fillColor)
    	.setArrowOffset(arrowOffset)
    	.setShowShadow(showShadow)
    	.setStrokeWidth(strokeWidth)
    	.setStrokeColor(strokeColor)
    	.build();
    }
    
    // Extends the padding on the arrow's side so the text stays inside the bubble body
    private void applyBubblePadding() {
    	int paddingLeft, paddingRight, paddingTop, paddingBottom;
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		
		// Compound assignment truncates the float, so padding 12 with arrowWidth 8.6 becomes 20. A
		// LEFT arrow widens only the left padding and a TOP arrow only the top, and likewise for
		// RIGHT and BOTTOM.
		switch (arrowLocation) {
			case LEFT:
				paddingLeft += arrowWidth;
				break;
	
			case RIGHT:
				paddingRight += arrowWidth;
				break;
	
			case TOP:
				paddingTop += arrowHeight;
				break;
	
			case BOTTOM:
				paddingBottom += arrowHeight;
				break;
	
			default:
				break;
		}
		// setPadding takes left, top, right, bottom, so the arguments are reordered from the
		// declaration order above.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
