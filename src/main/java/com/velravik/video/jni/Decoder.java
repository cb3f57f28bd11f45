/*
 * Video decoder whose interface follows a direct-buffer flow: allocate a buffer, feed NAL units,
 * decode a frame into a buffer, then read width, height and output byte size. It also takes
 * recording calls through startRecordv, writeVideoData, writeAudioDatav and stopRecordv. As shown,
 * canUse reports false and the getters return whatever the fields hold.
 */
package com.velravik.video.jni;

import android.content.Context;
import app.VelravikApplication;
import java.nio.ByteBuffer;

public class Decoder {
    private int height;
    private int outputByteSize;
    private int width;
    private boolean frameReady;
    private int format;
    public Decoder() { }
    public Decoder(Context context, int dataType) { }
    public Decoder(VelravikApplication application, int dataType) { }
    /**
     * Pairs with freeDecodeBuffer; as shown it returns null, so callers must check before using
     * the buffer.
     */
    public ByteBuffer allocDecodeBuffer(int iValue) {
        return null;
    }
    public boolean canUse() {
        return false;
    }
    public void changeResolution() {
    }
    public void consumeNalUnitsFromDirectBuffer(ByteBuffer byteBuffer, int iValue, long lValue, boolean bValue) {
    }
    /**
     * Returns a long from decoding into the given buffer; as shown it is 0.
     */
    public long decodeFrameToDirectBuffer(ByteBuffer byteBuffer) {
        return 0L;
    }
    public long decodeFrameToDirectBuffer(ByteBuffer byteBuffer, int iValue, ByteBuffer byteBuffer2, int iValue3) {
        return 0L;
    }
    public void destroy() {
    }
    public void freeDecodeBuffer(ByteBuffer byteBuffer) {
    }
    public int getHeight() {
        return height;
    }
    public int getOutputByteSize() {
        return outputByteSize;
    }
    public int getWidth() {
        return width;
    }
    public boolean isFrameReady() {
        return frameReady;
    }
    /**
     * format is only stored here; no method shown reads it back.
     */
    public void setFormat(int format) {
        this.format = format;
    }
    public int startRecordv(String str, int iValue, int iValue2, int iValue3, int iValue4, int iValue5, int iValue6) {
        return 0;
    }
    public void stopRecordv() {
    }
    public void writeAudioDatav(byte[] bytes) {
    }
    public void writeVideoData(byte[] bytes) {
    }
}
