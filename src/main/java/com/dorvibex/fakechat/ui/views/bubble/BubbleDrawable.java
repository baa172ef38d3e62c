/*
 * Builds the bubble outline once, in the constructor, from the builder's rectangle, arrow side,
 * arrow size, offset and corner radius, then draws that fixed path with a fill paint and an
 * optional stroke paint. The path is never rebuilt when the drawable's bounds change, so a new
 * size needs a new drawable from the builder. setAlpha and setColorFilter act on both paints. The
 * builder carries the settings, with defaults in pixels.
 */
package com.dorvibex.fakechat.ui.views.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle with an arrow on one side. It draws inside the rectangle given to the
 * builder, not inside the drawable's own bounds; the arrow takes its depth from that rectangle.
 */
public class BubbleDrawable extends Drawable {

	private final Path path = new Path();
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Created only when the stroke width is above 0. draw and the setters check it for null.
	 */
	private Paint strokePaint;

	private BubbleDrawable(BubbleDrawableBuilder builder) {
		fillPaint.setColor(builder.fillColor);
		if (builder.showShadow) {
			// A fixed soft shadow offset downward, on the fill only. The stroke has none.
			fillPaint.setShadowLayer(4f, 0f, 2f, 0x40000000);
		}
		if (builder.strokeWidth > 0) {
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(builder.strokeWidth);
			strokePaint.setColor(builder.strokeColor);
		}
		// setBounds must be called on the builder before build, because buildPath reads the
		// rectangle.
		buildPath(builder);
	}

	/**
	 * Traces the outline clockwise from the top left corner. For a LEFT or RIGHT arrow the arrow
	 * width is its depth and the arrow height its base; for TOP or BOTTOM it is the other way
	 * round. The offset runs from the body's top (LEFT, RIGHT) or left (TOP, BOTTOM) edge.
	 */
	private void buildPath(BubbleDrawableBuilder b) {
		RectF r = b.rect;
		ArrowLocation loc = b.arrowLocation;
		// The body is the rectangle minus the arrow's depth on its side, so the tip lands on the
		// rectangle's edge. For example, a rectangle 0 to 200 wide with a LEFT arrow of width 25
		// gives a body from 25 to 200 and a tip at x 0.
		float left = loc == ArrowLocation.LEFT ? r.left + b.arrowWidth : r.left;
		float right = loc == ArrowLocation.RIGHT ? r.right - b.arrowWidth : r.right;
		float top = loc == ArrowLocation.TOP ? r.top + b.arrowHeight : r.top;
		float bottom = loc == ArrowLocation.BOTTOM ? r.bottom - b.arrowHeight : r.bottom;
		// Limited to half the body's smaller side. With radius 30 on a 175 by 40 body, c becomes
		// min(30, 20) = 20.
		float c = Math.min(b.cornerRadius, Math.min(right - left, bottom - top) / 2);
		float off = b.arrowOffset;

		// Each arrow is inserted where the clockwise trace reaches its side, which is why the
		// bottom and left arrows list their points in reverse.
		path.moveTo(left + c, top);
		if (loc == ArrowLocation.TOP) {
			path.lineTo(left + off, top);
			// The tip sits on the rectangle's own top, centred on the base. Offset 50 and width 25
			// put the base at 50 to 75 from the body's left and the tip at 62.5.
			path.lineTo(left + off + b.arrowWidth / 2, r.top);
			path.lineTo(left + off + b.arrowWidth, top);
		}
		path.lineTo(right - c, top);
		// Arc angles are in degrees, measured clockwise from the positive x axis. Starting at 270
		// and sweeping 90 rounds the top right corner.
		path.arcTo(new RectF(right - 2 * c, top, right, top + 2 * c), 270, 90);
		if (loc == ArrowLocation.RIGHT) {
			path.lineTo(right, top + off);
			path.lineTo(r.right, top + off + b.arrowHeight / 2);
			path.lineTo(right, top + off + b.arrowHeight);
		}
		path.lineTo(right, bottom - c);
		path.arcTo(new RectF(right - 2 * c, bottom - 2 * c, right, bottom), 0, 90);
		if (loc == ArrowLocation.BOTTOM) {
			path.lineTo(left + off + b.arrowWidth, bottom);
			path.lineTo(left + off + b.arrowWidth / 2, r.bottom);
			path.lineTo(left + off, bottom);
		}
		path.lineTo(left + c, bottom);
		path.arcTo(new RectF(left, bottom - 2 * c, left + 2 * c, bottom), 90, 90);
		if (loc == ArrowLocation.LEFT) {
			path.lineTo(left, top + off + b.arrowHeight);
			path.lineTo(r.left, top + off + b.arrowHeight / 2);
			path.lineTo(left, top + off);
		}
		path.lineTo(left, top + c);
		path.arcTo(new RectF(left, top, left + 2 * c, top + 2 * c), 180, 90);
		path.close();
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is drawn first, so the stroke lies on top of it along the same path.
		canvas.drawPath(path, fillPaint);
		if (strokePaint != null) {
			canvas.drawPath(path, strokePaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		fillPaint.setAlpha(alpha);
		if (strokePaint != null) {
			strokePaint.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
		if (strokePaint != null) {
			strokePaint.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, whatever the colours, since the corners and the area
		// around the arrow stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Maps the BubbleView arrowLocation attribute: left 0, right 1, top 2, bottom 3.
	 */
	public enum ArrowLocation {
		LEFT, RIGHT, TOP, BOTTOM;

		/**
		 * Any value outside 1 to 3, including 0, gives LEFT.
		 */
		public static ArrowLocation fromInt(int value) {
			switch (value) {
				case 1:
					return RIGHT;
				case 2:
					return TOP;
				case 3:
					return BOTTOM;
				default:
					return LEFT;
			}
		}
	}

	/**
	 * How the bubble body is filled: COLOR fills it with the fill colour.
	 */
	public enum BubbleFillType {
		COLOR
	}

	public static class BubbleDrawableBuilder {
		// defaults for the BubbleView attributes, in pixels
		public static final float DEFAULT_ARROW_WIDTH = 25f;
		public static final float DEFAULT_ARROW_HEIGHT = 25f;
		public static final float DEFAULT_CORNER_RADIUS = 20f;
		public static final float DEFAULT_ARROW_OFFSET = 50f;
		/**
		 * A width of 0 means no stroke paint is created unless a larger width is set.
		 */
		public static final float DEFAULT_STROKE_WIDTH = 0f;
		public static final int DEFAULT_FILL_COLOR = Color.WHITE;
		public static final int DEFAULT_STROKE_COLOR = Color.LTGRAY;

		/**
		 * Has no default and must be set through setBounds before build.
		 */
		private RectF rect;
		private ArrowLocation arrowLocation = ArrowLocation.LEFT;
		private BubbleFillType fillType = BubbleFillType.COLOR;
		private float arrowWidth = DEFAULT_ARROW_WIDTH;
		private float arrowHeight = DEFAULT_ARROW_HEIGHT;
		private float cornerRadius = DEFAULT_CORNER_RADIUS;
		private float arrowOffset = DEFAULT_ARROW_OFFSET;
		private float strokeWidth = DEFAULT_STROKE_WIDTH;
		private int fillColor = DEFAULT_FILL_COLOR;
		private int strokeColor = DEFAULT_STROKE_COLOR;
		private boolean showShadow;

		public BubbleDrawableBuilder setBounds(RectF rect) {
			this.rect = rect;
			return this;
		}

		public BubbleDrawableBuilder setArrowLocation(ArrowLocation arrowLocation) {
			this.arrowLocation = arrowLocation;
			return this;
		}

		public BubbleDrawableBuilder setFillType(BubbleFillType fillType) {
			this.fillType = fillType;
			return this;
		}

		public BubbleDrawableBuilder setArrowWidth(float arrowWidth) {
			this.arrowWidth = arrowWidth;
			return this;
		}

		public BubbleDrawableBuilder setArrowHeight(float arrowHeight) {
			this.arrowHeight = arrowHeight;
			return this;
		}

		public BubbleDrawableBuilder setCornerRadius(float cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}

		public BubbleDrawableBuilder setArrowOffset(float arrowOffset) {
			this.arrowOffset = arrowOffset;
			return this;
		}

		public BubbleDrawableBuilder setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
			return this;
		}

		public BubbleDrawableBuilder setFillColor(int fillColor) {
			this.fillColor = fillColor;
			return this;
		}

		public BubbleDrawableBuilder setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
			return this;
		}

		public BubbleDrawableBuilder setShowShadow(boolean showShadow) {
			this.showShadow = showShadow;
			return this;
		}

		public BubbleDrawable build() {
			return new BubbleDrawable(this);
		}
	}
}
