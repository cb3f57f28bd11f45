/*
 * Routes decoded video frames from a device to one of three rendering paths and keeps the matching
 * views shown or hidden. Frames arrive through onFigureOutFrame, which, while the player is
 * running, posts a visibility update to the main thread and passes the buffer to render. render
 * dispatches by mShowMode to the NormalRenderHelper instances in mRenderHelperMap or to the
 * fisheye or Eapil helper. Callers set the show mode first, attach fisheye views with
 * addFisheyeView in a fisheye mode, call preStart with the device id, and then call setChannels,
 * which builds the helpers and marks the player running. stop clears both flags and releases the
 * helpers of the current mode; screenshots and timeouts use the same mode-specific helpers.
 */
package com.velravik.video.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velravik.video.callback.OnRecordInitResultCallback;
import com.velravik.video.controller.DevicePlayHelper;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.callback.OnFigureOutFrameListener;
import com.velravik.video.sdk.callback.VelravikSuraceHolderCallback;
import com.velravik.video.sdk.callback.VelravikTextureViewListener;
import com.velravik.video.sdk.callback.OnFrameTimeOutListener;
import com.velravik.video.sdk.callback.OnPlayerStateChangeListener;
import com.velravik.video.sdk.constant.ChannelMode;
import com.velravik.video.sdk.constant.RenderOrientation;
import com.velravik.video.sdk.helper.EapilRenderHelper;
import com.velravik.video.sdk.helper.FisheyeRenderHelper;
import com.velravik.video.sdk.helper.NormalRenderHelper;
import com.velravik.video.sdk.helper.ScreenShotHelper;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.view.opengl.VelravikRenderer;
import com.velravik.video.view.opengl.EapilRenderer;
import com.eapil.lib.EapilRender;
import com.galvotra.fisheye.view.FourSplitFishView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class VelravikPlayer implements OnFigureOutFrameListener {
    private static final String TAG = VelravikPlayer.class.getSimpleName();
    private OnPlayerStateChangeListener mListener;
    /**
     * Channel list from setChannels. More than one entry selects four-split mode, and in NORMAL
     * show mode that list must then hold exactly four channels.
     */
    private int[] mChannels;
    private String mDeviceId;
    private VelravikTextureViewListener mTextureViewListener;
    private FisheyeRenderHelper mFisheyeHelper;
    private EapilRenderHelper mEapiRendererHelper;
    private FourSplitFishView mFourSplitFishView;
    private TextureView mTextureView;
    private VelravikGlSurfaceView mFisheyeView;
    /**
     * Null until setChannels runs in NORMAL show mode, and null again after stop. In SINGLE mode
     * the one helper is stored under key 0 whatever its channel; in FOUR_SPLIT mode each helper is
     * keyed by its channel number.
     */
    private ConcurrentHashMap<Integer, NormalRenderHelper> mRenderHelperMap = null;
    private ChannelMode mChannelMode = ChannelMode.SINGLE;
    private VelravikRenderer mFisheyeRenderer;
    private Context mContext;
    private OnAudioDataCallback mAudioDataCallback = null;
    /**
     * Selects the rendering path for every frame, so it must be set before addFisheyeView,
     * preStart and setChannels, which all branch on it.
     */
    private ShowMode mShowMode = ShowMode.NORMAL;
    private OnFrameTimeOutListener mOnFrameTimeOutListener;
    private VelravikSuraceHolderCallback mSurfaceHolderCallback;
    /**
     * Gate for incoming frames: set true at the end of setChannels and false by stop;
     * onFigureOutFrame renders nothing while it is false.
     */
    private boolean mIsRunning = false;
    private FishMode mFishMode = FishMode.NORMAL;
    /**
     * Set true on every rendered frame and false by stop, so it reports whether frames have
     * reached a helper since the last stop.
     */
    private boolean mIsPlaying = false;

    private VelravikPlayer() {

    }

    /**
     * Binds the texture view's surface listener so that window size changes can reach the render
     * helpers built later by setChannels.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public VelravikPlayer(Context context, TextureView textureView) {
        mContext = context;
        mTextureView = textureView;
        bindTextViewListener(mTextureView);
    }

    /**
     * Only hides the given fisheye view; the player renders to fisheye views that are passed to
     * addFisheyeView.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public VelravikPlayer(Context context, TextureView textureView, VelravikGlSurfaceView fishEyeView) {
        mContext = context;
        mTextureView = textureView;
        bindTextViewListener(mTextureView);
        if (fishEyeView != null) {
            fishEyeView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the normal-mode helpers for the current mChannelMode. A null array returns early
     * and keeps the previous helpers; in SINGLE mode only the first element is read, so an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private void adjustRenderHelper(int[] mChannels) {
        if (mChannels == null) {
            return;
        }
        if (mChannelMode == ChannelMode.SINGLE) {
            if (mRenderHelperMap != null)
                mRenderHelperMap.clear();
            else
                mRenderHelperMap = new ConcurrentHashMap<>();

            NormalRenderHelper normalRenderHelper = new NormalRenderHelper(mTextureView, false, mDeviceId);
            normalRenderHelper.setRenderOrientation(RenderOrientation.FULL);
            normalRenderHelper.setOnPlayerStateChangeListener(mListener);
            normalRenderHelper.setChannel(mChannels[0]);
            if (mTextureViewListener != null) {
                // Drops the size listeners of earlier helpers so that only the new helper receives
                // window size changes.
                mTextureViewListener.removeAll();
                mTextureViewListener.addOnWindowSizeChangeListener(normalRenderHelper);
            }
            mRenderHelperMap.put(0, normalRenderHelper);
        } else if (mChannelMode == ChannelMode.FOUR_SPLIT) {
            if (mRenderHelperMap != null)
                mRenderHelperMap.clear();
            else
                mRenderHelperMap = new ConcurrentHashMap<>();

            // The map is cleared before this check, so a wrong channel count leaves it empty and
            // the exception propagates out of setChannels.
            if (mChannels.length != 4) {
                throw new IllegalArgumentException("Only support four split");
            }
            if (mTextureViewListener != null) {
                mTextureViewListener.removeAll();
            }
            // The array index fixes the quadrant: index 0 is top-left, 1 top-right, 2 bottom-left
            // and 3 bottom-right. For example, channels {1,2,3,4} put channel 3 in the bottom-left
            // quadrant.
            for (int i = 0; i < 4; i++) {
                int channel = mChannels[i];
                NormalRenderHelper normalRenderHelper = new NormalRenderHelper(mTextureView, true, mDeviceId);
                normalRenderHelper.setOnPlayerStateChangeListener(mListener);
                switch (i) {
                    case 0:
                        normalRenderHelper.setRenderOrientation(RenderOrientation.TOP_LEFT);
                        break;
                    case 1:
                        normalRenderHelper.setRenderOrientation(RenderOrientation.TOP_RIGHT);
                        break;
                    case 2:
                        normalRenderHelper.setRenderOrientation(RenderOrientation.BOTTOM_LEFT);
                        break;
                    case 3:
                        normalRenderHelper.setRenderOrientation(RenderOrientation.BOTTOM_RIGHT);
                        break;
                    default:
                        break;
                }

                normalRenderHelper.setChannel(channel);
                if (mTextureViewListener != null) {
                    mTextureViewListener.addOnWindowSizeChangeListener(normalRenderHelper);
                }
                // Keyed by channel, so a repeated channel number replaces the earlier helper in
                // the map, although both helpers stay registered as size listeners.
                mRenderHelperMap.put(channel, normalRenderHelper);
            }
        }
    }

    /**
     * Removes the callback from any earlier call before adding a new one, so repeated binding
     * never stacks callbacks on the holder.
     */
    private void bindSurfaceHolderCallback(VelravikGlSurfaceView fishEyeView) {
        if (fishEyeView == null || fishEyeView.getHolder() == null) return;
        if (mSurfaceHolderCallback != null) {
            fishEyeView.getHolder().removeCallback(mSurfaceHolderCallback);
        }
        mSurfaceHolderCallback = new VelravikSuraceHolderCallback();
        fishEyeView.getHolder().addCallback(mSurfaceHolderCallback);
        fishEyeView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void bindTextViewListener(TextureView textureView) {

        // A view without a listener gets a new VelravikTextureViewListener. If the view already has
        // a VelravikTextureViewListener, that listener is reused as mTextureViewListener. A
        // listener of any other type is replaced.
        if (textureView.getSurfaceTextureListener() == null) {
            mTextureViewListener = new VelravikTextureViewListener(VelravikPlayer.this);
            textureView.setSurfaceTextureListener(mTextureViewListener);
        } else {
            if (textureView.getSurfaceTextureListener() != null) {
                if (textureView.getSurfaceTextureListener() instanceof VelravikTextureViewListener) {
                    mTextureViewListener = (VelravikTextureViewListener) textureView.getSurfaceTextureListener();
                } else {
                    mTextureViewListener = new VelravikTextureViewListener(VelravikPlayer.this);
                    textureView.setSurfaceTextureListener(mTextureViewListener);
                }
            }
        }

    }

    /**
     * Visibility changes are posted to the main looper because frames arrive on another thread.
     * One post is made per frame, and each checks the current visibility before setting it, so
     * repeated posts change nothing. mShowMode is read when the runnable runs, not when it is
     * posted.
     */
    private void controlViewShowState() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mShowMode == ShowMode.NORMAL) {
                    normalViewShow();
                } else if (mShowMode == ShowMode.FISHEYE || mShowMode == ShowMode.EAPIL_FISHEYE) {
                    fisheyeViewShow();
                }
            }
        });
    }

    /**
     * The Eapil branch needs mEapiRendererHelper from addFisheyeView and a buffer that exposes a
     * backing array; data.array() throws UnsupportedOperationException for direct or read-only
     * buffers.
     */
    private void fisheyeRender(int channel, int w, int h, ByteBuffer data) {
        if (mShowMode == ShowMode.FISHEYE && mFisheyeHelper != null) {
            mFisheyeHelper.render(w, h, data);
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            byte[] array = data.array();
            mEapiRendererHelper.update(array, w, h);
        }
    }

    private void fisheyeViewShow() {
        if (mTextureView != null && mTextureView.getVisibility() != View.GONE) {
            mTextureView.setVisibility(View.GONE);
        }
        // FishMode.NORMAL shows the single fisheye view and hides the four-split view; any other
        // fish mode does the reverse.
        if (mFishMode == FishMode.NORMAL) {
            if (mFisheyeView != null && mFisheyeView.getVisibility() != View.VISIBLE) {
                mFisheyeView.setVisibility(View.VISIBLE);
            }
            if (mFourSplitFishView != null && mFourSplitFishView.getVisibility() == View.VISIBLE) {
                mFourSplitFishView.setFishViewVisibility(View.GONE);
            }
        } else {
            if (mFourSplitFishView != null && mFourSplitFishView.getVisibility() != View.VISIBLE) {
                mFourSplitFishView.setFishViewVisibility(View.VISIBLE);
            }
            if (mFisheyeView != null && mFisheyeView.getVisibility() == View.VISIBLE) {
                mFisheyeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In SINGLE mode the helper is always looked up under key 0, and the channel check then drops
     * frames of other channels. For example, after setChannels(5) a frame for channel 2 finds the
     * helper but is ignored, while a frame for channel 5 is sized and rendered.
     */
    private void normalRender(int channel, int w, int h, ByteBuffer data) {
        if (mRenderHelperMap != null) {
            NormalRenderHelper helper;
            if (mChannelMode == ChannelMode.SINGLE) {
                helper = mRenderHelperMap.get(0);
            } else {
                helper = mRenderHelperMap.get(channel);
            }
            if (helper != null && helper.getChannel() == channel) {
                helper.setVideoSize(w, h);
                helper.render(data);
            }
        }
    }

    private void normalViewShow() {
        if (mTextureView != null && mTextureView.getVisibility() != View.VISIBLE) {
            mTextureView.setVisibility(View.VISIBLE);
        }
        if (mFisheyeView != null && mFisheyeView.getVisibility() != View.GONE) {
            mFisheyeView.setVisibility(View.GONE);
        }
        if (mFourSplitFishView != null && mFourSplitFishView.getVisibility() != View.GONE) {
            mFourSplitFishView.setFishViewVisibility(View.GONE);
        }
    }

    private void render(int channel, int w, int h, ByteBuffer data) {
        // Marks the player as playing before dispatch, even when the frame is later dropped by a
        // channel mismatch.
        setIsPlaying(true);
        if (mShowMode == ShowMode.NORMAL) {
            normalRender(channel, w, h, data);
        } else {
            fisheyeRender(channel, w, h, data);
        }
    }

    private void setIsRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void unbindTextViewListener(TextureView textureView) {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            mTextureViewListener = null;
        }
    }

    /**
     * Acts only in FISHEYE or EAPIL_FISHEYE show mode and does nothing in NORMAL, so setShowMode
     * must be called first. Both views are dereferenced and must be non-null. Both start hidden,
     * and controlViewShowState reveals the right one when frames arrive.
     */
    public void addFisheyeView(VelravikGlSurfaceView fisheyeView, FourSplitFishView fourSplitFishView) {
        if (mShowMode == ShowMode.FISHEYE) {
            this.mFisheyeView = fisheyeView;
            this.mFourSplitFishView = fourSplitFishView;
            bindSurfaceHolderCallback(fisheyeView);
            mFisheyeRenderer = fisheyeView.getRenderer();
            mFisheyeView.setVisibility(View.GONE);
            mFourSplitFishView.setFishViewVisibility(View.GONE);
            // The helper gets both the single-view renderer and the four-split render proxy, so
            // setFishMode can switch the output later without rebuilding the helper.
            mFisheyeHelper = new FisheyeRenderHelper(mFisheyeRenderer, mDeviceId);
            mFisheyeHelper.setFisheyeRender(mFisheyeRenderer);
            mFisheyeHelper.setFishShowMode(mFishMode);
            mFisheyeHelper.setFisheyeFourSplitRender(mFourSplitFishView.getRenderProxy());
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            this.mFisheyeView = fisheyeView;
            this.mFourSplitFishView = fourSplitFishView;

            // Requires the view's renderer to be an EapilRenderer, otherwise the cast throws
            // ClassCastException.
            mEapiRendererHelper = new EapilRenderHelper(mContext, fisheyeView, ((EapilRenderer) fisheyeView.getRenderer()).getEapilRenderer());
            // The helper's surface callback is registered here and removed again by stop in
            // EAPIL_FISHEYE mode.
            mFisheyeView.getHolder().addCallback(mEapiRendererHelper.getSurfaceCallback());
            mFisheyeView.setVisibility(View.GONE);
            mFourSplitFishView.setFishViewVisibility(View.GONE);
            // The device id may not be known yet; preStart passes it to the helper again once it
            // is set.
            if (mDeviceId != null) {
                mEapiRendererHelper.setDeviceInfo(mDeviceId);
            }
        }

    }

    /**
     * Builds the path from the external storage directory, "video_", the channel and temp, so
     * channel 2 and temp 7 give ".../video_2_7". mFile is assigned only when the file did not
     * already exist and creation did not throw.
     */
    public void createFileIfNotExists(int channel, int temp) {
        String fileName = Environment.getExternalStorageDirectory() + File.separator + "video_" + channel + "_" + temp;
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
                mFile = file;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns false both when the file is missing and when the check itself throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public EapilRenderHelper getEapilHelper() {
        return mEapiRendererHelper;
    }

    public FishMode getFishMode() {
        return mFishMode;
    }

    public FisheyeRenderHelper getFisheyeHelper() {
        return mFisheyeHelper;
    }

    public void useBuffer(boolean useBuffer) {

    }

    public void fishEyeHide() {

    }

    /**
     * Returns null unless the player is running in NORMAL show mode. The lock is shared with
     * onFigureOutFrame and stop, so the capture never overlaps a frame render or teardown.
     */
    public Bitmap getScreenShotBitmap() {
        if (!isRunning()) return null;
        synchronized (this) {
            if (mShowMode != ShowMode.NORMAL) return null;
            return ScreenShotHelper.getScreenShotBitmap(mTextureView);
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onFigureOutFrame(String linkId, int channel, int dataType, int OpenGLrgb, ByteBuffer data, long ts, int w, int h) {
        // This lock is the one stop takes, so stop cannot release helpers while a frame is being
        // rendered.
        synchronized (this) {
            if (isRunning()) {
                controlViewShowState();
                render(channel, w, h, data);
            }
        }
    }

    public void pause() {

    }

    /**
     * In EAPIL_FISHEYE mode the helper from addFisheyeView must already exist because start is
     * called on it directly. In FISHEYE mode mFisheyeHelper must exist whenever DeviceCache knows
     * the device, because its cut radius is copied into the helper. The result is true on every
     * path.
     */
    public synchronized boolean preStart(boolean isFishEyeView, String deviceId) {
        mDeviceId = deviceId;
        if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            mEapiRendererHelper.start();
            if (mDeviceId != null) {
                mEapiRendererHelper.setDeviceInfo(mDeviceId);
            }
        } else if (mShowMode == ShowMode.FISHEYE) {
            Device device = DeviceCache.getInstance().getDevice(mDeviceId);
            if (device != null) {
                mFisheyeHelper.setFisheyeCutRadius(device.getFisheyeCutRadius());
            }
        }
        return true;
    }

    /**
     * Replaces mEapiRendererHelper with a new helper bound to the given view and renders a still
     * picture, whatever the current show mode.
     */
    public void renderEapilPictureByPath(Context context, GLSurfaceView glSurfaceView, String filePath) {
        EapilRender eapilRender = new EapilRender(context);
        mEapiRendererHelper = new EapilRenderHelper(context, glSurfaceView, eapilRender);
        mEapiRendererHelper.renderPicture(filePath);
    }

    public void resume() {

    }

    /**
     * In four-split normal mode each channel gets its own file, named from filePath plus the
     * channel and ".png"; filePath "/sdcard/shot_" and channel 3 give "/sdcard/shot_3.png". Files
     * that already exist are not overwritten. The watermark flag is passed on only in NORMAL mode,
     * and the Eapil path uses only the time flag.
     */
    public void screenShot(String filePath, boolean isShowTime, boolean addVelravikLogo, boolean warterMark) {
        if (mShowMode == ShowMode.NORMAL) {
            if (mTextureView != null) {
                if (mRenderHelperMap != null && mRenderHelperMap.size() > 0) {
                    if (mChannelMode == ChannelMode.SINGLE) {
                        ScreenShotHelper.screenShot(mRenderHelperMap.get(0), filePath, isShowTime, addVelravikLogo, warterMark);
                        // Logs the channel of the single helper, which is stored under key 0.
                        Log.d(TAG, "mRenderHelperMap: " + mRenderHelperMap.get(0).getChannel());
                    } else {
                        for (int channel : mChannels) {
                            Log.d(TAG, "mChannels: " + channel);
                            if (!fileIsExists(filePath + channel + ".png")) {
                                ScreenShotHelper.screenShot(mRenderHelperMap.get(channel), filePath + channel + ".png", isShowTime, addVelravikLogo, warterMark);
                                Log.d("zzq", "screenShot: filePath  :" + filePath + channel + ".png");
                            }
                        }
                    }
                }
            }
        } else if (mShowMode == ShowMode.FISHEYE) {
            if (mFishMode == FishMode.NORMAL) {
                if (mFisheyeRenderer != null) {
                    ScreenShotHelper.screenShot(mFisheyeRenderer, filePath, isShowTime, addVelravikLogo);
                }
            } else if (mFourSplitFishView != null) {
                ScreenShotHelper.screenShot(mFourSplitFishView.getRenderProxy(), filePath, isShowTime, addVelravikLogo);
            }
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            if (mEapiRendererHelper != null) {
                mEapiRendererHelper.screenShot(filePath, isShowTime);
            }
        }

    }

    /**
     * Any count above one selects FOUR_SPLIT. In NORMAL show mode adjustRenderHelper then demands
     * exactly four channels, so two channels throw IllegalArgumentException before the running
     * flag is set. The state listener must be set beforehand for it to reach the new helpers.
     */
    public void setChannels(int... channels) {
        this.mChannels = channels;
        if (channels.length > 1) {
            mChannelMode = ChannelMode.FOUR_SPLIT;
        } else {
            mChannelMode = ChannelMode.SINGLE;
        }
        if (mShowMode == ShowMode.NORMAL) {
            adjustRenderHelper(channels);
        } else if (mShowMode == ShowMode.FISHEYE) {
            if (mFisheyeHelper != null) {
                mFisheyeHelper.setOnPlayerStateChangeListener(mListener);
            }
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            if (mEapiRendererHelper != null) {
                mEapiRendererHelper.setOnPlayerStateChangeListener(mListener);
            }
        }
        // Only after this point does onFigureOutFrame render frames.
        setIsRunning(true);
    }

    /** Records the played video of this player's device to filePath until stopRecord. */
    public void startRecord(String filePath) {
        // Recording is handled by DevicePlayHelper under this player's device id, so the id must
        // be set first. Both callbacks only log the result.
        DevicePlayHelper.getInstance().startRecord(mDeviceId, filePath, new OnRecordInitResultCallback() {
            @Override
            public void onRecordInitFailure() {
                Log.w(TAG, "record init failed: " + filePath);
            }

            @Override
            public void onRecordInitSucess() {
                Log.d(TAG, "recording to " + filePath);
            }
        });
    }

    public void stopRecord() {
        DevicePlayHelper.getInstance().stopRecord(mDeviceId);
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * Drag and scale bounds apply only to the single helper under key 0, and four-split mode
     * ignores them.
     */
    public synchronized void setDragAndScaleBound(boolean isDrag, PointF p1, PointF p2, float canScaleTimes) {
        if (mRenderHelperMap != null && mChannelMode == ChannelMode.SINGLE) {
            mRenderHelperMap.get(0).setDragAndScaleBound(isDrag, p1, p2, canScaleTimes);
        }
    }

    /**
     * The view switch itself happens on the next frame, through controlViewShowState.
     */
    public void setFishMode(FishMode mode) {
        mFishMode = mode;
        if (mFisheyeHelper != null) {
            mFisheyeHelper.setFishShowMode(mode);
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    public void setOnFrameTimeOutListener(OnFrameTimeOutListener onFrameTimeOutListener) {
        mOnFrameTimeOutListener = onFrameTimeOutListener;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener mListener) {
        this.mListener = mListener;
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
    }

    /**
     * Arms an 8 second frame timeout on every helper of the current mode, each reporting to
     * mOnFrameTimeOutListener.
     */
    public void startOnFrameTimeOutAndTry() {
        if (mShowMode == ShowMode.NORMAL) {
            if (mChannelMode == ChannelMode.SINGLE) {
                if (mRenderHelperMap != null) {
                    NormalRenderHelper helper = mRenderHelperMap.get(0);
                    helper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                    helper.startPlayTimeoutTask(8 * 1000);
                }
            } else if (mChannelMode == ChannelMode.FOUR_SPLIT) {
                if (mRenderHelperMap != null) {
                    for (NormalRenderHelper helper : mRenderHelperMap.values()) {
                        helper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                        helper.startPlayTimeoutTask(8 * 1000);
                    }
                }
            }
        } else if (mShowMode == ShowMode.FISHEYE) {
            if (mFisheyeHelper != null) {
                mFisheyeHelper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                mFisheyeHelper.startPlayTimeoutTask(8 * 1000);
            }
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            if (mEapiRendererHelper != null) {
                mEapiRendererHelper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                mEapiRendererHelper.startPlayTimeoutTask(8 * 1000);
            }
        }
    }

    /**
     * In NORMAL mode the 25 second timeout runs with the frame listener cleared. FISHEYE uses 25
     * seconds and EAPIL_FISHEYE uses 8 seconds, both with the listener attached.
     */
    public void startOnPlayerTimeOut() {
        if (mShowMode == ShowMode.NORMAL && mChannelMode == ChannelMode.SINGLE) {
            if (mRenderHelperMap != null) {
                NormalRenderHelper helper = mRenderHelperMap.get(0);
                helper.setOnFrameTimeOutListener(null);
                helper.startPlayTimeoutTask(25000);
            }

        } else if (mShowMode == ShowMode.NORMAL && mChannelMode == ChannelMode.FOUR_SPLIT) {
            if (mRenderHelperMap != null) {
                for (NormalRenderHelper helper : mRenderHelperMap.values()) {
                    helper.setOnFrameTimeOutListener(null);
                    helper.startPlayTimeoutTask(25000);
                }
            }
        } else if (mShowMode == ShowMode.FISHEYE) {
            if (mFisheyeHelper != null) {
                mFisheyeHelper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                mFisheyeHelper.startPlayTimeoutTask(25 * 1000);
            }
        } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
            if (mEapiRendererHelper != null) {
                mEapiRendererHelper.setOnFrameTimeOutListener(mOnFrameTimeOutListener);
                mEapiRendererHelper.startPlayTimeoutTask(8 * 1000);
            }
        }
    }

    /**
     * Always paints the normal-mode helpers black on stop.
     */
    public void stop(boolean isDestroy) {
        stop(isDestroy, true);
    }

    private int writeTime;

    private File mFile;

    /**
     * writeTime is incremented before writing, so only the first call with a non-null file writes
     * data, and later calls return at once. FileOutputStream opens without append, so any earlier
     * content of the file is replaced.
     */
    public void writeDataIntoFile(File file, byte[] mData) {
        if (file == null || writeTime == 1) {
            return;
        }
        writeTime += 1;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            bos.write(mData);
            bos.flush();
            bos.close();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream here when the write threw before the close calls in the try block
            // ran.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both flags are cleared under the frame lock, so any frame that arrives afterwards is dropped
     * by onFigureOutFrame before it reaches a released helper.
     */
    public void stop(boolean isDestroy, boolean isDrawBlack) {
        synchronized (this) {
            setIsRunning(false);
            setIsPlaying(false);
            if (mShowMode == ShowMode.NORMAL) {
                if (mRenderHelperMap != null) {
                    Collection<NormalRenderHelper> helpers = mRenderHelperMap.values();
                    for (NormalRenderHelper helper : helpers) {
                        helper.stop();
                        if (isDrawBlack) {
                            helper.drawAllBlack();
                        }
                    }
                    mRenderHelperMap.clear();
                    // With the map null, normalRender, screenShot and the timeout methods skip
                    // normal mode until setChannels builds new helpers.
                    mRenderHelperMap = null;
                }
            } else if (mShowMode == ShowMode.FISHEYE) {
                if (mFisheyeHelper != null) {
                    mFisheyeHelper.release();
                    // A fisheye view is released only when it is visible; a view that is already
                    // hidden keeps its reference.
                    if (mFisheyeView != null && mFisheyeView.getVisibility() == View.VISIBLE) {
                        mFisheyeView.setVisibility(View.GONE);
                        mFisheyeView = null;
                    }
                    if (mFourSplitFishView != null && mFourSplitFishView.getVisibility() == View.VISIBLE) {
                        mFourSplitFishView.setFishViewVisibility(View.GONE);
                        mFourSplitFishView = null;
                    }
                }
            } else if (mShowMode == ShowMode.EAPIL_FISHEYE) {
                if (mFisheyeView != null && mFisheyeView.getHolder() != null) {
                    // Callbacks are removed from the holder before the helper is destroyed, so
                    // surface events do not reach a destroyed helper.
                    mFisheyeView.getHolder().removeCallback(mSurfaceHolderCallback);
                    if (mEapiRendererHelper != null) {
                        mFisheyeView.getHolder().removeCallback(mEapiRendererHelper.getSurfaceCallback());
                    }
                }
                if (mEapiRendererHelper != null) {
                    mEapiRendererHelper.destroy();
                }
                if (mFisheyeView != null && mFisheyeView.getVisibility() == View.VISIBLE) {
                    mFisheyeView.setVisibility(View.GONE);
                    mFisheyeView = null;
                }
                if (mFourSplitFishView != null && mFourSplitFishView.getVisibility() == View.VISIBLE) {
                    mFourSplitFishView.setFishViewVisibility(View.GONE);
                    mFourSplitFishView = null;
                }
            }
        }
    }
}
