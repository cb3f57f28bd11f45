// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): maps chart values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Value-to-pixel transform: the value matrix, then the offset matrix.
 */
public class Transformer {

    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final Matrix mMatrixOffset = new Matrix();

    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mMatrixOffset.mapPoints(pts);
    }

    public Matrix getValueMatrix() {
        return mMatrixValueToPx;
    }

    public Matrix getOffsetMatrix() {
        return mMatrixOffset;
    }
}
