// Stand-in for the ppsplayer SDK's MediaCodec (external texture) GL program (not served): owns the SurfaceTexture the decoder renders into.
package com.dormelin.ppsplayer;

import android.graphics.SurfaceTexture;

public class GLProgramMediacodec extends GLProgramBase {

    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private long timestamp;

    public SurfaceTexture createSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(textureId);
        }
        return surfaceTexture;
    }

    public int getProgram() {
        return program;
    }

    public void initTexture() {
        program = 1;
        onExtInit();
    }

    public void updateTexImage() {
        if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
                timestamp = surfaceTexture.getTimestamp();
            } catch (RuntimeException e) {
                timestamp = 0;
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void draw(boolean render) {
        if (render && enableExtDraw) {
            drawExt();
        }
    }

    @Override
    public void glDeleteProgram() {
        super.glDeleteProgram();
        program = 0;
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public int move3(float deltaX, float deltaY, float width, float height) {
        return move(deltaX, deltaY, width, height);
    }

    public int zoom3(float factor, float width, float height) {
        return zoom(factor, width, height);
    }
}
