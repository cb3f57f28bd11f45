/*
 * Holds one audio or video frame's bytes with its flag, size and picture dimensions; everything
 * but the data is fixed at construction.
 */
package com.or.device;

/**
 * 一帧音视频数据
 */
public class IOTAVFrame {

    /**
     * Bit 0 of the flag marks a key (I) frame.
     */
    public static final int FLAG_IFRAME = 0x01;

    /**
     * Public and not final, so callers can replace or change the bytes after construction.
     */
    public byte[] frmData;
    private final int flag;
    private final int frmSize;
    private final int videoWidth;
    private final int videoHeight;

    public IOTAVFrame(byte[] data, int flag, int size, int videoWidth, int videoHeight) {
        this.frmData = data;
        this.flag = flag;
        this.frmSize = size;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getFrmSize() {
        return frmSize;
    }

    public int getFlag() {
        return flag;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Only bit 0 is tested: a flag of 0x03 is a key frame, 0x02 is not.
     */
    public boolean isIFrame() {
        return (flag & FLAG_IFRAME) == FLAG_IFRAME;
    }
}
