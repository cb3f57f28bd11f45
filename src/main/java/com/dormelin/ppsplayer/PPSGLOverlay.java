/*
 * Describes one overlay drawn over the video: a resource id plus rotation, offset, size, scale and
 * a 4x4 transform matrix, all set through plain accessors. The static preset methods build
 * matrices that place a small overlay near one of the four corners of normalized device
 * coordinates, corrected for the view's aspect ratio.
 */
package com.dormelin.ppsplayer;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

/**
 * @Description: 渲染层
 */
public class PPSGLOverlay {
    private static final String TAG = "PPSGLOverlay";
    int overlayResId;
    private int rotate;
    private float offset;
    private int w;
    private int h;
    private float scale;
    private float[] matrix;

    @NonNull
    public static PPSGLOverlay create(int overlayResId) {
        PPSGLOverlay o = new PPSGLOverlay();
        o.overlayResId = overlayResId;
        return o;
    }

    /**
     * android.opengl.Matrix post-multiplies, so vertices are scaled, then rotated, then
     * translated. The -180 degree turn negates x and y, and the negative x scale flips x back. Net
     * effect: x is scaled by 0.2 and y by -0.2 divided by width/height, before the shift to (-0.7,
     * -0.7).
     */
    public static float[] getPresetMatrixLeftBottom(int width, int height) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, -0.7f, -0.7f, 0);

        Matrix.rotateM(matrix, 0, -180f, 0, 0, 1);


        float scale = 0.2f;
        float hwRatio = (width * 1.0f / height);
        Matrix.scaleM(matrix, 0, -scale, scale / hwRatio, 1);
        return matrix;
    }

    public static float[] getPresetMatrixLeftTop(int width, int height) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        Matrix.translateM(matrix, 0, -0.7f, 0.7f, 0);
        Matrix.rotateM(matrix, 0, -180, 0, 0, 1);

        float scale = 0.2f;
        float hwRatio = (width * 1.0f / height);
        Matrix.scaleM(matrix, 0, -scale, scale / hwRatio, 1);
        return matrix;
    }

    public static float[] getPresetMatrixRightBottom(int width, int height) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, 0.7f, -0.7f, 0);

        Matrix.rotateM(matrix, 0, -180, 0, 0, 1);


        float scale = 0.2f;
        float hwRatio = (width * 1.0f / height);
        Matrix.scaleM(matrix, 0, -scale, scale / hwRatio, 1);
        return matrix;
    }

    /**
     * Same recipe as the other corners; e.g. for 1920x1080 the ratio is about 1.78, so the corner
     * vertex (1, 1) lands near (0.9, 0.59).
     */
    public static float[] getPresetMatrixRightTop(int width, int height) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, 0.7f, 0.7f, 0);

        Matrix.rotateM(matrix, 0, -180, 0, 0, 1);


        float scale = 0.2f;
        float hwRatio = (width * 1.0f / height);
        Matrix.scaleM(matrix, 0, -scale, scale / hwRatio, 1);
        return matrix;
    }

    public int getH() {
        return h;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public float getOffset() {
        return offset;
    }

    public int getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public PPSGLOverlay setMatrix(float[] matrix) {
        this.matrix = matrix;
        return this;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setW(int w) {
        this.w = w;
    }
}
