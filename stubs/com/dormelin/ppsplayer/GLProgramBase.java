// Stand-in for the ppsplayer SDK's GL programs (not served): shared state of the YUV and MediaCodec programs; no shader is built here.
package com.dormelin.ppsplayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLProgramBase extends AbsPPSGLExtRender {

    public boolean enableFishEye;
    public FishEyePramsTranslator fishEyeParams;
    /**
     * false while the fisheye view draws the frame instead of this program.
     */
    public boolean draw_flag = true;
    public int screenWidth;
    public int screenHeight;

    protected int rotation;
    protected boolean drawTime;
    protected TimestampTranslator timestampTranslator;
    protected float scale = 1f;
    protected float offsetX;
    protected float offsetY;
    protected final float[] extMatrix = new float[16];

    public void setFishParams(FishEyePramsTranslator params) {
        this.fishEyeParams = params;
    }

    public void enableDrawTime(boolean enable, TimestampTranslator translator) {
        this.drawTime = enable;
        this.timestampTranslator = enable ? translator : null;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void glDeleteProgram() {
        onExtDeInit();
    }

    /**
     * Moves the picture by a fraction of the view; 0 when moved, -1 when the view has no size.
     */
    protected int move(float deltaX, float deltaY, float width, float height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        float limit = Math.max(0f, scale - 1f);
        offsetX = clamp(offsetX + 2f * deltaX / width, -limit, limit);
        offsetY = clamp(offsetY + 2f * deltaY / height, -limit, limit);
        return 0;
    }

    /**
     * Scales the picture between 1x and 4x; 0 when scaled, -1 when the view has no size.
     */
    protected int zoom(float factor, float width, float height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        scale = clamp(scale * factor, 1f, 4f);
        float limit = scale - 1f;
        offsetX = clamp(offsetX, -limit, limit);
        offsetY = clamp(offsetY, -limit, limit);
        return 0;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Reads the current frame buffer into a bitmap (GL rows are bottom-up).
     */
    public Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) {
        int[] buffer = new int[w * h];
        int[] source = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(buffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            for (int i = 0; i < h; i++) {
                int offset1 = i * w;
                int offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = buffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    source[offset2 + j] = (texturePixel & 0xff00ff00) | red | blue;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return Bitmap.createBitmap(source, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void drawExt() {
        onExtDraw();
    }

    @Override
    public void setExtMatrix(@NonNull float[] mtx) {
        System.arraycopy(mtx, 0, extMatrix, 0, Math.min(mtx.length, extMatrix.length));
    }
}
