/*
 * Sends decoded video frames and fisheye settings to one of two renderers, a single-view renderer
 * or a four-split proxy, and watches for the first frame within a timeout. Setting setters push
 * values to every attached renderer whatever the current FishMode. Getters and render use only the
 * renderer that matches the mode. startPlayTimeoutTask arms a Timer, and the first render call
 * sets the first-frame flag, notifies the listener and stops that timer. If the timer fires first,
 * a runnable posted to the main thread reports the timeout unless the stopped flag was set in
 * between.
 */
package com.velravik.video.sdk.helper;

import android.os.Handler;
import android.os.Looper;

import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.sdk.callback.OnFrameTimeOutListener;
import com.velravik.video.sdk.callback.OnPlayerStateChangeListener;
import com.velravik.video.sdk.player.FishMode;
import com.velravik.video.view.opengl.VelravikRenderer;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.view.FourSplitFishView;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Renderer帮助类，用于配置参数
 */

public class FisheyeRenderHelper {
    private static final long DEFAULT_PLAY_TIME_OUT_TIME = 30 * 1000;

    private OnPlayerStateChangeListener mListener = null;
    private OnFrameTimeOutListener mFrameOutListener = null;
    private boolean mIsFirstFrameRendered = false;
    private Timer mPlayTimeoutTimer = null;
    private VelravikRenderer mFisheyeRender;
    private FourSplitFishView.RenderProxy mFourSplitRenderProxy;
    private int mChannelNo = 0;
    private String mDeviceId;
    private int mVideoWidth, mVideoHeight;
    /**
     * False while a timeout task is armed; true after stopPlayTimeoutTask or once a timeout has
     * been reported. The posted main-thread runnable checks it so a late timeout is dropped.
     */
    private boolean mStopTimeoutTimer = false;

    //配置
    private FishMode mFishMode = FishMode.NORMAL;
    private FishEyeRender.CameraType mCameraType = FishEyeRender.CameraType.TYPE_AUTO;
    /**
     * Returned by getFishEyeOrientation when the current mode has no renderer attached, so it must
     * be kept in step by setFishEyeOrientation.
     */
    private FishEyeRender.DisplayScene mOrientation = FishEyeRender.DisplayScene.DOME_HORIZONTAL;


    /**
     * The four-split proxy starts null and the mode starts NORMAL, so frames go to this renderer
     * until setFisheyeFourSplitRender and setFishShowMode change that.
     */
    public FisheyeRenderHelper(VelravikRenderer fisheyeRender, String deviceId) {
        this.mFisheyeRender = fisheyeRender;
        this.mDeviceId = deviceId;
    }

    private boolean isStoppedTimeoutTimer() {
        return mStopTimeoutTimer;
    }

    private void setStoppedTimeoutTimer(boolean stopTimeoutTimer) {
        this.mStopTimeoutTimer = stopTimeoutTimer;
    }

    /**
     * Purge and cancel drop any queued task, and nulling the field makes the next
     * startPlayTimeoutTask create a new Timer. The stopped flag is set even when no timer existed,
     * so an already-posted runnable will not notify.
     */
    private void stopPlayTimeoutTask() {
        if (mPlayTimeoutTimer != null) {
            mPlayTimeoutTimer.purge();
            mPlayTimeoutTimer.cancel();
            mPlayTimeoutTimer = null;
        }
        setStoppedTimeoutTimer(true);
    }

    public boolean isFirstFrameRendered() {
        return mIsFirstFrameRendered;
    }

    public void setFisheyeRender(VelravikRenderer render) {
        this.mFisheyeRender = render;
    }

    public void setFisheyeFourSplitRender(FourSplitFishView.RenderProxy fourSplitRenderProxy) {
        this.mFourSplitRenderProxy = fourSplitRenderProxy;
    }

    public void setFishShowMode(FishMode mode) {
        this.mFishMode = mode;
    }

    public void setChannel(int channelNo) {
        this.mChannelNo = channelNo;
    }

    public void setFirstFrameRendered(boolean is) {
        mIsFirstFrameRendered = is;
    }

    /**
     * Both renderers get the type so it still applies after the mode changes; a null renderer is
     * skipped.
     */
    public void setCameraType(FishEyeRender.CameraType type) {
        this.mCameraType = type;
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.setCameraType(mCameraType);
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.setCameraType(mCameraType);
        }
    }

    /**
     * Fans the text configuration out to both renderers, in the same way as the FishConfigure
     * overload at the end.
     */
    public void setFishConfigure(FishEyeRender.DataSourceType type, String text) {
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.setFishConfigure(type, text);
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.setFishConfigure(type, text);
        }
    }

    /**
     * 手持和壁装之间切换
     */
    public void setFishEyeOrientation(FishEyeRender.DisplayScene orientation) {
        this.mOrientation = orientation;
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.setFishEyeOrientation(orientation);
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.setFishEyeOrientation(orientation);
        }
    }

    public FishEyeRender.DisplayScene getFishEyeOrientation() {
        // Reads from the renderer of the current mode; with none attached returns the stored orientation.
        if (mFishMode == FishMode.FOUR_SPLIT) {
            if (mFourSplitRenderProxy != null) {
                return mFourSplitRenderProxy.getFishEyeOrientation();
            } else return mOrientation;
        } else {
            if (mFisheyeRender != null) {
                return mFisheyeRender.getFishEyeOrientation();

            } else return mOrientation;
        }
    }

    public void setFisheyeCutRadius(int radius) {
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.setCutRadiusPx(radius);
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.setCutRadiusPx(radius);
        }
    }

    /**
     * 仅四窗模式有效
     */
    public void setFourSplitAngleConfig(String text) {
        // In any other mode the text is ignored without notice.
        if (mFishMode == FishMode.FOUR_SPLIT) {
            if (mFourSplitRenderProxy != null) {
                mFourSplitRenderProxy.setCurrentAngleConfig(text);
            }
        }
    }

    /**
     * 仅四窗模式有效，否则返回空字符串
     */
    public String getFourSplitAngleConfig() {
        if (mFishMode == FishMode.FOUR_SPLIT) {
            if (mFourSplitRenderProxy != null) {
                return mFourSplitRenderProxy.getCurrentAngleConfig();
            }
        }
        return "";
    }

    public void setVideoSize(int width, int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Reports the width and height last given to setVideoSize; both are 0 until it is called.
     */
    public void notifyVideoSizeChange() {
        if (this.mListener != null) {
            mListener.onVideoSizeChange(this.mChannelNo, this.mVideoWidth, this.mVideoHeight);
        }
    }

    public void setOnFrameTimeOutListener(OnFrameTimeOutListener listener) {
        this.mFrameOutListener = listener;
    }

    /**
     * Does nothing, not even log, when no state listener is set.
     */
    public void notifyFirstFrameRendered() {
        if (mListener != null) {
            LogUtil.e("mRenderTargetRect", "notifyFirstFrameRendered ");
            mListener.onVideoPlaying(1);
        }
    }

    /**
     * Only one listener is told: the frame-timeout listener if set, otherwise onVideoTimout on the
     * state listener.
     */
    public void notifyPlayTimeout() {
        if (mFrameOutListener != null) {
            mFrameOutListener.onFrameTimeOut();
        } else {
            if (mListener != null) {
                LogUtil.e("mRenderTargetRect", "notifyPlayTimeout ");
                mListener.onVideoTimout();
            }
        }
    }

    /**
     * Nulling both renderers turns later setting and render calls into no-ops; the timeout task is
     * stopped last.
     */
    public void release() {
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.destory();
            mFourSplitRenderProxy = null;
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.destory();
            mFisheyeRender = null;
        }
        stopPlayTimeoutTask();
    }

    /**
     * 启动播放超时任务
     *
     * @param timeout
     */
    public void startPlayTimeoutTask(long timeout) {
        // An existing Timer is reused, so each call adds another one-shot task on the same timer
        // thread.
        if (mPlayTimeoutTimer == null) {
            mPlayTimeoutTimer = new Timer();
        }
        setStoppedTimeoutTimer(false);
        mPlayTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; only the first-frame check happens here
                // before switching to the main looper.
                if (!isFirstFrameRendered()) {
                    //调用到主线程
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks on the main thread because render or release may have
                            // stopped the task after it was posted. Setting the flag afterwards
                            // means at most one report until the task is armed again.
                            if (!isStoppedTimeoutTimer()) {
                                notifyPlayTimeout();
                                setStoppedTimeoutTimer(true);
                            }
                        }
                    });

                }
            }
        }, timeout);
    }

    /**
     * Returns null, not an empty string, when the current mode's renderer is missing.
     */
    public String getCurrConfigText() {
        String fishEyeConfig = null;
        if (mFishMode == FishMode.FOUR_SPLIT) {
            if (mFourSplitRenderProxy != null) {
                fishEyeConfig = mFourSplitRenderProxy.getCurrConfigText();
            }
        } else {
            if (mFisheyeRender != null) {
                fishEyeConfig = mFisheyeRender.getCurrConfigText();
            }
        }
        return fishEyeConfig;
    }

    public void render(int width, int height, ByteBuffer data) {
        // Resets the position to 0 so the renderer reads the whole frame even if the buffer was
        // read before.
        data.rewind();

        if (mFishMode == FishMode.FOUR_SPLIT) {
            if (mFourSplitRenderProxy != null) {
                mFourSplitRenderProxy.update(data, width, height);
            }
        } else {
            if (mFisheyeRender != null) {
                mFisheyeRender.update(data, width, height);
            }
        }

        // Only on the first frame after the flag was cleared. For example, with
        // startPlayTimeoutTask(5000) and a frame arriving at 1200 ms, this fires onVideoPlaying
        // and cancels the timer, so no timeout is reported.
        if (!isFirstFrameRendered()) {
            setFirstFrameRendered(true);
            notifyFirstFrameRendered();
            stopPlayTimeoutTask();
        }
    }

    public void setFishConfigure(FishEyeRender.DataSourceType type, FishEyeRender.FishConfigure config) {
        if (mFourSplitRenderProxy != null) {
            mFourSplitRenderProxy.setFishConfigure(type, config);
        }
        if (mFisheyeRender != null) {
            mFisheyeRender.setFishConfigure(type, config);
        }
    }
}
