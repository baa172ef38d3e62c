/* A small working replacement, written from this project's calls, of the image-editing library's 3x3 matrix helper
 * (com.xinlan.imageeditlibrary.editimage.utils.Matrix3). */
package com.xinlan.imageeditlibrary.editimage.utils;

/**
 * A 3x3 matrix held as nine values in android.graphics.Matrix order (row by row).
 */
public class Matrix3 {
    private final float[] values;

    public Matrix3(float[] values) {
        this.values = values.clone();
    }

    /** The inverse matrix (adjugate over determinant). */
    public Matrix3 inverseMatrix() {
        float a = values[0], b = values[1], c = values[2];
        float d = values[3], e = values[4], f = values[5];
        float g = values[6], h = values[7], i = values[8];
        float c11 = e * i - f * h, c12 = f * g - d * i, c13 = d * h - e * g;
        float det = a * c11 + b * c12 + c * c13;
        return new Matrix3(new float[]{
                c11 / det, (c * h - b * i) / det, (b * f - c * e) / det,
                c12 / det, (a * i - c * g) / det, (c * d - a * f) / det,
                c13 / det, (b * g - a * h) / det, (a * e - b * d) / det});
    }

    /** The nine values. */
    public float[] getValues() {
        return values;
    }
}
