/*
 * Clips its picture to a rounded rectangle with a 6 dp radius covering the whole view. The clip
 * path is rebuilt on every size change and applied only around the ImageView drawing in onDraw, so
 * a background drawn before onDraw is not clipped.
 */
package com.dorvibex.fakechat.ui.views.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of a chat picture, clipped to a rounded rectangle like the text bubbles.
 */
public class BubbleImageView extends ImageView {

	private final Path clipPath = new Path();
	private float cornerRadius;

	public BubbleImageView(Context context) {
		super(context);
		init();
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 6 dp in pixels, for example 18 px at density 3.0.
		cornerRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the clip from reaching anything drawn after the image.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
