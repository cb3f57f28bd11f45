package com.velravik.video.callback;

import java.nio.ByteBuffer;

/**
 * Receives decoded frames: channel, time stamp, codec code, output format, the frame buffer, width
 * and height.
 */
public interface OnDecodedDataCallback {
    void onDecodedData(int channel, long timeStamp, int codec, int format, ByteBuffer buffer, int width, int height);
}
