// Stand-in for the ppsplayer SDK's YUV GL program (not served): keeps the frame state; nothing is drawn.
package com.dormelin.ppsplayer;

import java.nio.ByteBuffer;

public class GLProgramYuv extends GLProgramBase {

    private boolean programBuilt;
    private int frameWidth;
    private int frameHeight;
    private long lastTimestamp;

    public boolean isProgramBuilt() {
        return programBuilt;
    }

    public void buildProgram() {
        programBuilt = true;
        onExtInit();
    }

    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void drawFrame(boolean render, long timestamp) {
        lastTimestamp = timestamp;
        if (render && enableExtDraw) {
            drawExt();
        }
    }

    @Override
    public void glDeleteProgram() {
        super.glDeleteProgram();
        programBuilt = false;
    }

    public int move2(float deltaX, float deltaY, float width, float height) {
        return move(deltaX, deltaY, width, height);
    }

    public int zoom2(float factor, float width, float height) {
        return zoom(factor, width, height);
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }
}
