/*
 * Connects a hardware stream decoder (PPSStreamDecoderCore) to a PPSGLSurfaceView and drives it
 * frame by frame. The usual order is setGLsurfaceView, then setwidth, setheight and setFormat,
 * then startStream2, which builds a decoder on the view's surface. After that the caller copies
 * each encoded frame into the shared direct buffer and calls feedframe, calls renderframe to drain
 * decoded output, and ends with stopstream2. Stream calls check streamplayingFlag and return -1
 * when no stream is running, and most are synchronized on this object so feeding, draining and
 * restarting do not interleave. Decoder callbacks arrive in onFrameAvailable, which asks the view
 * to redraw.
 */
package com.dormelin.ppsplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

public class PPSMediaCodec implements PPSDecodeFrameAvailableListener

{
    private static final boolean NO_ZERO_TS = true;
    private static final String TAG = "mrsdk-MediaCodec-j";
    private PPSGLSurfaceView glSurfaceView = null;
    private int width;
    private int mheight;
    private int mformat;
    PPSStreamDecoderCore streamdecoder = null;
    boolean streamplayingFlag = false;
    /**
     * Copied from the static flag when the object is built. Hardware checks require both this
     * value and the current static flag to be true.
     */
    private boolean enable = globalEnable;
    /**
     * Overwritten with the name of the last decoder that passed a support check.
     */
    public static String codecinfo = "ffmeg3.1.0";
    private static boolean globalEnable = true;

    public static boolean isGlobalEnable() {
        return globalEnable;
    }

    public static void setGlobalEnable(boolean globalEnable) {
        PPSMediaCodec.globalEnable = globalEnable;
    }

    private boolean realEnableHard() {
        return isGlobalEnable() && isEnable();
    }

    /**
     * 判断解码器是否支持相应宽高的mimeType格式
     */
    private int IsSupportMimeTypeAndSizeDecoder(@NonNull String mimeType, int width, int height) {
        // When hardware decoding is disabled globally or for this instance, every format reports 0
        // (unsupported) without querying the codec list.
        if (!realEnableHard()) {
            Log.w(TAG, "force :IsSupportMimeTypeAndSizeDecoder false");
            return 0;
        }
        // Returns 1 at the first decoder (encoders are skipped) that lists the MIME type, ignoring
        // case, and whose video capabilities accept the exact size. For example, asking for
        // video/hevc at 3840x2160 stops at the first HEVC decoder whose isSizeSupported says yes,
        // and records its name.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (mci.isEncoder()) {
                continue;
            }
            String[] types = mci.getSupportedTypes();
            if (types != null) {

                for (String type : types) {
                    if (!mimeType.equalsIgnoreCase(type)) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities capabilities = mci.getCapabilitiesForType(type);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

                    if (videoCapabilities != null) {
                        boolean bS = videoCapabilities.isSizeSupported(width, height);
                        if (bS) {
                            fenrofenLog.getInstance().print(1, TAG, "codecName:" + mci.getName() + "\tisEncoder:" + mci.isEncoder()
                                    + " " + width + "x" + height + ":" + (bS));
                            codecinfo = mci.getName();
                            return 1;
                        }
                    }

                }
            }
        }

        return 0;
    }

    private int setVideoInfo(int width, int height, int format) {
        this.width = width;
        this.mheight = height;
        this.mformat = format;
        glSurfaceView.setHardDecVideoWH(width, height);
        return 0;
    }

    /**
     * 判断解码器H264解码能力
     */
    public int IsSupportH264Size(int width, int height) {
        return IsSupportMimeTypeAndSizeDecoder("video/avc", width, height);
    }

    /**
     * 判断解码器H265解码能力
     */
    public int IsSupportHevcSize(int width, int height) {
        return IsSupportMimeTypeAndSizeDecoder("video/hevc", width, height);
    }

    public void destroy() {
        // Only drops the view reference; a running stream is not stopped here. Afterwards move3
        // and zoom3 return -1 and onFrameAvailable does nothing.
        glSurfaceView = null;
    }




    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized int end() {
        if (streamplayingFlag) {
            return streamdecoder.end();
        }
        Log.e(TAG, "invalid call renderframe():");
        return -1;
    }

    /**
     * Shared 1 MiB input area: callers put an encoded frame here and pass its byte length to
     * feedframe, which hands this buffer to the decoder.
     */
    public ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized int feedframe(int length, long timestamp, boolean end) {
        int result = 0;

        if (NO_ZERO_TS) {
            // A zero timestamp becomes 1, in line with the setNoZeroTsHardFrame call made on the
            // view in setGLsurfaceView.
            if (timestamp == 0) {
                timestamp = 1;
            }
        }

        if (streamplayingFlag) {
            // Until the decoder reports its first render, frames go through feedforfirstrender;
            // after that they are queued normally.
            if (streamdecoder.isFirstRender == 0)
                result = streamdecoder.feedforfirstrender(buffer, length, timestamp, end);
            else
                result = streamdecoder.queueinputbuffer(buffer, length, timestamp, end);
            return result;
        }

        Log.e(TAG, "invalid call update():" + length);
        result = -1;

        return result;
    }

    public synchronized int flush() {
        if (streamplayingFlag) {
            return streamdecoder.flush();
        }
        Log.e(TAG, "invalid call renderframe():");
        return -1;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Forwards to the view's renderer and returns its result, or -1 when there is no view or
     * renderer yet; zoom3 works the same way.
     */
    public synchronized int move3(float x, float y, float z, float speed) {
        if (glSurfaceView != null) {
            if (glSurfaceView.renderer != null) {
                return glSurfaceView.renderer.move3(x, y, z, speed);
            }
        }

        return -1;
    }

    @Override
    public void onFrameAvailable(long timestamp) {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    public synchronized int renderframe(boolean render) {
        int result = 0;

        if (streamplayingFlag) {
            // Once end of stream has been sent, output is drained whatever the first-render state.
            // Otherwise nothing is drained (-1) until the first render has happened.
            if (streamdecoder.isEndSent) {
                return streamdecoder.drainoutputbuffer(render);
            } else {
                if (streamdecoder.isFirstRender == 0)

                    result = -1;
                else
                    result = streamdecoder.drainoutputbuffer(render);
            }
            return result;
        }
        Log.e(TAG, "invalid call renderframe():");
        return -1;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFormat(int format) {
        this.mformat = format;
        if (this.glSurfaceView != null) {
            this.glSurfaceView.resetRender();
        }
    }

    public synchronized int setGLsurfaceView(@NonNull PPSGLSurfaceView glSurfaceView) {
        glSurfaceView.codec = this;
        this.glSurfaceView = glSurfaceView;
        this.glSurfaceView.resetRender();
        this.glSurfaceView.setNoZeroTsHardFrame();
        fenrofenLog.getInstance().print(1, TAG, "setGLsurfaceView:" + this.glSurfaceView);

        // If a stream is already running, the decoder's output is switched to the new view's
        // surface without a restart; any exception from that switch is ignored.
        if (streamplayingFlag) {
            fenrofenLog.getInstance().print(1, TAG, "【Dynamically】 setGLsurfaceView:" + this.glSurfaceView);
            try {
                streamdecoder.mCodec.setOutputSurface(this.glSurfaceView.surface);
            } catch (Exception e) {
                ;
            }
        }
        return 0;
    }

    public void setheight(int height) {
        // Requires setGLsurfaceView first, because the view is updated directly.
        this.mheight = height;
        glSurfaceView.setVideoHeight(height);
    }

    public void setwidth(int width) {
        this.width = width;
        glSurfaceView.setVideoWidth(width);
    }

    public synchronized int startStream2() {
        int result = 0;

        fenrofenLog.getInstance().print(1, TAG, "startStream2");

        // -2 means there is no view yet or the width or height is not positive, so setwidth and
        // setheight must come before this call.
        if ((glSurfaceView == null) || (width <= 0) || (mheight <= 0)) {
            result = -2;
            fenrofenLog.getInstance().e(TAG, "startStream2-PPSStreamDecoderCore. ret=[" + result);
            return result;
        }
        // Any earlier decoder is stopped and discarded before a new one is built, so calling this
        // again restarts the stream.
        if (streamdecoder != null) {
            fenrofenLog.getInstance().print(1, TAG, "startStream2-stop2");
            streamdecoder.stop2();
            streamdecoder = null;
            streamplayingFlag = false;
        }
        streamdecoder = new PPSStreamDecoderCore(this.glSurfaceView.surface);
        streamdecoder.setFrameAvailableListener(this);
        streamdecoder.setheight(mheight);
        streamdecoder.setwidth(width);
        streamdecoder.setGlRenderStr(glSurfaceView.getGlRender());
        // If codec creation for the stored format fails, the result is -1 and streamplayingFlag
        // stays false, so later stream calls return -1.
        boolean resultb = streamdecoder.createCodec2(mformat);
        if (resultb) {
            streamplayingFlag = true;
            streamdecoder.isPlaying = true;
        }
        result = resultb ? 0 : -1;

        if (result < 0) {
            fenrofenLog.getInstance().e(TAG, "startStream2-PPSStreamDecoderCore. ret=[" + result);
            return result;
        }

        result = 0;
        return result;
    }

    synchronized public void stopstream2() {
        try {
            fenrofenLog.getInstance().print(1, TAG, "stopstream2");
            // Only a running stream is stopped. If stop2 throws, the exception is logged and the
            // flag and decoder reference are left unchanged.
            if (streamplayingFlag) {
                fenrofenLog.getInstance().print(1, TAG, "stopstream2-stop2");
                streamdecoder.stop2();
                streamplayingFlag = false;
                streamdecoder = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public synchronized int zoom3(float x, float y, float z) {
        if (glSurfaceView != null) {
            if (glSurfaceView.renderer != null) {
                return glSurfaceView.renderer.zoom3(x, y, z);
            }
        }
        return -1;
    }

}
