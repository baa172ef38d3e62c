/* A small working replacement, written from this project's calls, of the image-editing library's rotate preview
 * view (com.xinlan.imageeditlibrary.editimage.view.RotateImageView). */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture turned by an angle around its centre, shrunk to fit the view, and flips it.
 * The rectangle and scale it reports describe the result at the picture's own pixel size: the
 * rotated picture's bounding box, and scale 1.
 */
public class RotateImageView extends View {
    private Bitmap bitmap;
    private RectF imageRect;
    private int rotateAngle;
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture and its rectangle in this view before rotation (its centre stays put). */
    public void setImage(Bitmap bit, RectF rect) {
        bitmap = bit;
        imageRect = rect;
        invalidate();
    }

    /** Turns the preview to the angle, in degrees clockwise. */
    public void rotateImage(int angle) {
        rotateAngle = angle;
        invalidate();
    }

    /** Back to no rotation. */
    public void reset() {
        rotateAngle = 0;
        invalidate();
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public float getScale() {
        return 1f;
    }

    /** The bounding box of the picture turned by the angle, in the picture's pixels. */
    public RectF getImageNewRect() {
        double rad = Math.toRadians(rotateAngle);
        double cos = Math.abs(Math.cos(rad));
        double sin = Math.abs(Math.sin(rad));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new RectF(0, 0, (float) (w * cos + h * sin), (float) (w * sin + h * cos));
    }

    /** Mirrors the shown picture by (sx, sy), e.g. (-1, 1) left to right, shows and returns the mirrored copy. */
    public Bitmap flipImage(int sx, int sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        invalidate();
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF box = getImageNewRect();
        float scale = Math.min(getWidth() / box.width(), getHeight() / box.height());
        drawMatrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        drawMatrix.postRotate(rotateAngle);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(imageRect.centerX(), imageRect.centerY());
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }
}
