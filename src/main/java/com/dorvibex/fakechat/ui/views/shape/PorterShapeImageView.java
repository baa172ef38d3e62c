/*
 * Masks the picture with a drawable set through setShapeResource. Without one, the view draws like
 * a plain ImageView.
 */
package com.dorvibex.fakechat.ui.views.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture shows only where a shape drawable is opaque. The picture is drawn into
 * a layer, then the shape is composited over it with DST_IN.
 */
public class PorterShapeImageView extends ImageView {

	private final Paint maskPaint = new Paint();
	private Drawable shape;

	public PorterShapeImageView(Context context) {
		super(context);
		init();
	}

	public PorterShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setShapeResource(int resId) {
		shape = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape == null) {
			super.onDraw(canvas);
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// An offscreen layer the size of the view, so DST_IN affects only the picture and not what
		// is already under the view.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// The second layer holds only the shape; restoring it keeps the picture where the shape is.
		canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
		// Stretched to the full view on every draw, whatever the image's scale type.
		shape.setBounds(0, 0, width, height);
		shape.draw(canvas);
		// Pops both layers in order, first compositing the mask onto the picture layer and then
		// that layer onto the canvas.
		canvas.restoreToCount(layer);
	}
}
