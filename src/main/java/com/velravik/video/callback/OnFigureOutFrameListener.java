/*
 * Receives one frame per call: link id, channel, data type, the OpenGLrgb value, buffer, time
 * stamp, width and height.
 */
package com.velravik.video.callback;

import java.nio.ByteBuffer;

public interface OnFigureOutFrameListener {
    void onFigureOutFrame(String linkId, int channel, int dataType, int OpenGLrgb, ByteBuffer data, long ts, int w, int h);
}
