// Stand-in for the ppsplayer SDK's hardware decoder core (not served): H.264/H.265 through android.media.MediaCodec onto a Surface.
package com.dormelin.ppsplayer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class PPSStreamDecoderCore {

    private static final String TAG = "PPSStreamDecoderCore";
    private static final long TIMEOUT_US = 10000;

    /**
     * Codec index forced by the caller (-1: pick by format).
     */
    public static int forceIndex = -1;

    public MediaCodec mCodec;
    public volatile boolean isPlaying;
    public volatile boolean isEndSent;
    /**
     * 0 until the first frame was queued.
     */
    public int isFirstRender;
    public int availableSize;

    private final Surface surface;
    private int width;
    private int height;
    private String glRender;
    private PPSDecodeFrameAvailableListener frameAvailableListener;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public PPSStreamDecoderCore(Surface surface) {
        this.surface = surface;
    }

    public void setFrameAvailableListener(PPSDecodeFrameAvailableListener listener) {
        this.frameAvailableListener = listener;
    }

    public void setwidth(int width) {
        this.width = width;
    }

    public void setheight(int height) {
        this.height = height;
    }

    public void setGlRenderStr(String glRender) {
        this.glRender = glRender;
    }

    /**
     * @param format 0 for H.264, anything else for H.265
     * @return true when the decoder was created and started
     */
    public boolean createCodec2(int format) {
        String mime = format == 0 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC;
        try {
            mCodec = MediaCodec.createDecoderByType(mime);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, Math.max(width, 1), Math.max(height, 1));
            mCodec.configure(mediaFormat, surface, null, 0);
            mCodec.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createCodec2 failed: " + e);
            mCodec = null;
            return false;
        }
    }

    public int feedforfirstrender(ByteBuffer buffer, int length, long timestamp, boolean end) {
        int result = queueinputbuffer(buffer, length, timestamp, end);
        if (result == 0) {
            isFirstRender = 1;
        }
        return result;
    }

    /**
     * @return 0 when queued, -1 when no input buffer was free or the decoder failed
     */
    public int queueinputbuffer(ByteBuffer buffer, int length, long timestamp, boolean end) {
        if (mCodec == null) {
            return -1;
        }
        try {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return -1;
            }
            ByteBuffer input = mCodec.getInputBuffer(index);
            input.clear();
            ByteBuffer src = buffer.duplicate();
            src.position(0);
            src.limit(Math.min(length, src.capacity()));
            input.put(src);
            mCodec.queueInputBuffer(index, 0, length, timestamp, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (end) {
                isEndSent = true;
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "queueinputbuffer failed: " + e);
            return -1;
        }
    }

    /**
     * @return 0 when a frame was released (rendered if asked), 1 when none was ready, -1 on error
     */
    public int drainoutputbuffer(boolean render) {
        if (mCodec == null) {
            return -1;
        }
        try {
            int index = mCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index < 0) {
                return 1;
            }
            mCodec.releaseOutputBuffer(index, render);
            if (frameAvailableListener != null) {
                frameAvailableListener.onFrameAvailable(bufferInfo.presentationTimeUs);
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "drainoutputbuffer failed: " + e);
            return -1;
        }
    }

    public int flush() {
        if (mCodec == null) {
            return -1;
        }
        try {
            mCodec.flush();
            isFirstRender = 0;
            isEndSent = false;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int end() {
        if (mCodec == null) {
            return -1;
        }
        isEndSent = true;
        return 0;
    }

    public void stop2() {
        isPlaying = false;
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception ignored) {
            }
            mCodec.release();
            mCodec = null;
        }
    }
}
