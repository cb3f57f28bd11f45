/*
 * Draws RGBA video frames onto a TextureView through its software Canvas, either across the whole
 * view or in one quadrant chosen by the render orientation. Each frame buffer is copied into a
 * bitmap sized by setVideoSize. adjustRenderRect turns the view size into a target rect, and the
 * bitmap is drawn into it, optionally cropped by a clip rect that a GestureHandler supplies for
 * drag and zoom. A timer started by startPlayTimeoutTask reports a timeout on the main thread
 * unless a render call comes first; that first render cancels the timer and reports playing.
 * stop() makes later render calls return early and releases the bitmap.
 */
package com.velravik.video.sdk.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.sdk.callback.OnFrameTimeOutListener;
import com.velravik.video.sdk.callback.OnPlayerStateChangeListener;
import com.velravik.video.sdk.callback.OnWindowSizeChangeListener;
import com.velravik.video.sdk.constant.RenderOrientation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class NormalRenderHelper implements OnWindowSizeChangeListener {
    private static final long DEFAULT_PLAY_TIME_OUT_TIME = 30 * 1000L;
    private static final RenderOrientation DEFALUT_ORIENTATION = RenderOrientation.FULL;
    /**
     * Source area of the bitmap passed to drawBitmap; while null the whole bitmap is drawn. It is
     * written from the gesture callback and read in render, and volatile makes the latest write
     * visible to the rendering thread.
     */
    private volatile Rect mClipBoundRect;
    private Bitmap mRenderBitmap;
    /**
     * Video and window sizes start at -1 and stay there until setVideoSize, updateRenderWindowSize
     * or adjustRenderRect set them.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private int mRenderWindowWidth = -1;
    private int mRenderWindowHeight = -1;
    /**
     * Area of the view that frames are drawn into. It stays null until an orientation is set and
     * the window size is non-zero.
     */
    private Rect mRenderTargetRect = null;
    private RenderOrientation mOrientation = null;
    private TextureView mTextureView;
    private int mChannel = 0;
    private OnPlayerStateChangeListener mListener = null;
    private OnFrameTimeOutListener mFrameOutListener = null;
    private boolean mIsFirstFrameRendered = false;
    private Timer mPlayTimeoutTimer = null;
    private boolean mIsStopped = false;
    /**
     * Set to true once the timeout has been cancelled or already reported, so a runnable posted to
     * the main thread afterwards does nothing.
     */
    private boolean mStopTimeoutTimer = false;
    private File mFile = null;
    /**
     * Counts writes, so writeDataIntoFile acts at most once per instance.
     */
    private int writeTime = 0;
    /**
     * Reused dirty rect for lockCanvas. It is refilled from mRenderTargetRect before each lock, so
     * lockCanvas never receives the target rect itself.
     */
    private Rect mLocakcanvasRest = null;
    private boolean mIsMutilChannel;
    private String mDevId;
    private GestureHandler mGestureHandler;
    public NormalRenderHelper(TextureView mTextureView, boolean mIsMutilChannel, String devId) {
        this.mTextureView = mTextureView;
        this.mIsMutilChannel = mIsMutilChannel;
        this.mDevId = devId;
    }

    /**
     * Reads the view's current size, overriding any size stored earlier, then picks the target for
     * the orientation. For a 1080x720 view, TOP_RIGHT gives Rect(540, 0, 1080, 360). A null
     * orientation or zero size leaves the previous target in place, but the gesture handler still
     * gets the size.
     */
    public void adjustRenderRect() {
        if (mTextureView != null) {
            mRenderWindowWidth = mTextureView.getWidth();
            mRenderWindowHeight = mTextureView.getHeight();
        }

        if (mOrientation != null && mRenderWindowHeight != 0 && mRenderWindowWidth != 0) {
            switch (mOrientation) {
                case FULL:
                    mRenderTargetRect = new Rect(0, 0, mRenderWindowWidth, mRenderWindowHeight);
                    break;
                case TOP_LEFT:
                    mRenderTargetRect = new Rect(0, 0, mRenderWindowWidth >> 1, mRenderWindowHeight >> 1);
                    break;
                case TOP_RIGHT:
                    mRenderTargetRect = new Rect(mRenderWindowWidth >> 1, 0, mRenderWindowWidth, mRenderWindowHeight >> 1);
                    break;
                case BOTTOM_LEFT:
                    mRenderTargetRect = new Rect(0, mRenderWindowHeight >> 1, mRenderWindowWidth >> 1, mRenderWindowHeight);
                    break;
                case BOTTOM_RIGHT:
                    mRenderTargetRect = new Rect(mRenderWindowWidth >> 1, mRenderWindowHeight >> 1, mRenderWindowWidth, mRenderWindowHeight);
                    break;
            }
        }
        if (mGestureHandler != null) {
            mGestureHandler.updateRenderSize(mRenderWindowWidth, mRenderWindowHeight);
        }
    }

    private boolean isStopped() {
        return mIsStopped;
    }

    private boolean isStoppedTimeoutTimer() {
        return mStopTimeoutTimer;
    }

    private void setStoppedTimeoutTimer(boolean isStopedTimeoutTimer) {
        mStopTimeoutTimer = isStopedTimeoutTimer;
    }

    /**
     * purge and cancel drop the pending task, and the flag stops a runnable the timer has already
     * posted from reporting.
     */
    private void stopPlayTimeoutTask() {
        if (mPlayTimeoutTimer != null) {
            mPlayTimeoutTimer.purge();
            mPlayTimeoutTimer.cancel();
            mPlayTimeoutTimer = null;
        }
        setStoppedTimeoutTimer(true);
    }

    /**
     * Builds a path such as video_2_5.png, for channel 2 and index 5, under external storage.
     * mFile is set only when the file is newly created here, not when it already exists or
     * creation fails.
     */
    public void createFileIfNotExists(int iChannel, int i) {
        File videoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "video_" + iChannel + "_" + i + ".png");
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
                mFile = videoFile;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Locks the whole view with a null dirty rect and fills it black, whatever the orientation.
     * The canvas is posted in finally only if it was locked, and any exception is logged before a
     * 5 ms pause.
     */
    public synchronized void drawAllBlack() {
        Canvas mCanvas = null;
        try {
            if (mTextureView != null) {
                mCanvas = mTextureView.lockCanvas(null);
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            LogUtil.e("TextureTest", "e ;  " + e.getMessage());
            e.printStackTrace();
            SystemClock.sleep(5);
        } finally {
            if (mCanvas != null) {
                try {
                    mTextureView.unlockCanvasAndPost(mCanvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *		去画黑
     */
    public synchronized void drawBlack() {
        Canvas mCanvas = null;
        try {
            if (mRenderTargetRect == null) {
                adjustRenderRect();
            }
            if (mRenderTargetRect != null && mTextureView != null) {
                if( mLocakcanvasRest == null ) {
                    mLocakcanvasRest = new Rect() ;
                }
                mLocakcanvasRest.set(mRenderTargetRect);
                mCanvas = mTextureView.lockCanvas(mLocakcanvasRest);
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            LogUtil.e("TextureTest", "e ;  " + e.getMessage());
            e.printStackTrace();
            SystemClock.sleep(5);
        } finally {
            if (mCanvas != null) {
                try {
                    mTextureView.unlockCanvasAndPost(mCanvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getChannel() {
        return mChannel;
    }

    public synchronized Bitmap getRenderBitmap() {
        return mRenderBitmap;
    }

    public boolean isFirstFrameRendered() {
        return mIsFirstFrameRendered;
    }

    /**
     * Only the state listener hears of the first frame; the frame timeout listener is not told.
     */
    public void notifyFirstFrameRendered() {
        if (mListener != null) {
            mListener.onVideoPlaying(mChannel);
        }
    }

    /**
     * The frame timeout listener takes priority. When it is set, the state listener is never told
     * of the timeout.
     */
    public void notifyPlayTimeout() {
        if (mFrameOutListener != null) {
            mFrameOutListener.onFrameTimeOut();
            return;
        }
        if (mListener != null) {
        	LogUtil.e("dwj12345","normalRender:notifyPlaytimeout");
            mListener.onVideoTimout();
        }
    }

    public void notifyVideoSizeChange() {
        if (mListener != null) {
            mListener.onVideoSizeChange(mChannel, mVideoWidth, mVideoHeight);
        }
    }

    @Override
    public void onWindowSizeChange(int width, int height) {
        updateRenderWindowSize(width, height);
    }

    /**
     * The buffer is rewound so copyPixelsFromBuffer reads from position 0. Copying fails if it
     * holds fewer than width*height*4 bytes, which is 8,294,400 bytes for 1920x1080. A null buffer
     * redraws the last bitmap, as the gesture callback does. Errors are logged and swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public synchronized void render(ByteBuffer rgbaBuffer) {
        if(isStopped()) {
            return;
        }
        Canvas mCanvas = null;
        try {
            if (rgbaBuffer != null) {
                rgbaBuffer.rewind();
                // 把 buffer rgb数据转成 bitmap
                if (mRenderBitmap != null) {
                    mRenderBitmap.copyPixelsFromBuffer(rgbaBuffer);
                }
            }

            if (mRenderTargetRect == null) {
                adjustRenderRect();
            }

            if (mRenderBitmap != null && mRenderTargetRect != null && mTextureView != null) {
                if( mLocakcanvasRest == null ) {
                    mLocakcanvasRest = new Rect() ;
                }
                mLocakcanvasRest.set(mRenderTargetRect);
                mCanvas = mTextureView.lockCanvas(mLocakcanvasRest);
                if (mCanvas != null) {
                    mCanvas.drawBitmap(mRenderBitmap, mClipBoundRect, mRenderTargetRect, null);
                }
            }
        } catch (Exception e) {
            LogUtil.e("TextureTest", "e ;  " + e.getMessage());
            e.printStackTrace();
            SystemClock.sleep(5);
        } finally {
            if (mCanvas != null) {
                try {
                    mTextureView.unlockCanvasAndPost(mCanvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after the canvas is posted, even when nothing was drawn because the bitmap or
        // target was null or an exception occurred. The first call that isn't stopped therefore
        // always ends the timeout.
        if (!isFirstFrameRendered()) {
            setFirstFrameRendered(true);
            notifyFirstFrameRendered();
            LogUtil.e("dwj-cloud-speedup","云录像出图成功!");
            stopPlayTimeoutTask();
        }
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    /**
     * The handler is created on the first call, using the sizes known then; later sizes reach it
     * through setVideoSize and adjustRenderRect. Its callback stores the new clip rect and
     * redraws. If the callback fires inside drag or scale, render re-enters this object's lock,
     * which Java permits.
     */
    public synchronized void setDragAndScaleBound(boolean drag, PointF dragPoint, PointF scalePoint, float factor) {
        if(mGestureHandler == null) {
            mGestureHandler = new GestureHandler(mVideoWidth,mVideoHeight,mRenderWindowWidth,mRenderWindowHeight);
            mGestureHandler.setGestureResultCallback(new GestureHandler.GestureResultCallback() {
                @Override
                public void dragOrScale(Rect rect) {
                    mClipBoundRect = rect;
                    render(null);
                }
            });
        }
        if(drag) {
            mGestureHandler.drag(dragPoint,factor);
        } else {
            mGestureHandler.scale(scalePoint,factor);
        }
    }

    public void setFirstFrameRendered(boolean isFirstFrameRendered) {
        mIsFirstFrameRendered = isFirstFrameRendered;
    }

    public void setOnFrameTimeOutListener(OnFrameTimeOutListener listener) {
        this.mFrameOutListener = listener;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Recomputes the target at once, so the next frame lands in the new area.
     */
    public void setRenderOrientation(RenderOrientation orientation) {
        this.mOrientation = orientation;
        adjustRenderRect();
    }

    /**
     * A new bitmap is allocated only if the size differs from the current bitmap's, and the
     * gesture handler is kept in step.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        adjustRenderBitmap(mVideoWidth, mVideoHeight);
        if(mGestureHandler != null) {
            mGestureHandler.updateVideoSize(mVideoWidth,mVideoHeight);
        }
    }

    /**
     * An existing Timer is reused, so repeated calls schedule extra tasks on the same thread. The
     * task runs on the timer thread and checks for a first frame, then posts to the main looper.
     * There it checks the stop flag again, so nothing is reported after stopPlayTimeoutTask and a
     * timeout is reported only once. With 30000 the check runs after 30 seconds.
     */
    public void startPlayTimeoutTask(long time) {
        LogUtil.e("dwj12345","normalRender:startPlayTimeoutTask,timeout = " + time);
        if (mPlayTimeoutTimer == null) {
            mPlayTimeoutTimer = new Timer();
        }
        setStoppedTimeoutTimer(false);
        mPlayTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isFirstFrameRendered()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStoppedTimeoutTimer()) {
                                notifyPlayTimeout();
                                setStoppedTimeoutTimer(true);
                            }
                        }
                    });
                }
            }
        }, time);
    }

    /**
     * mIsStopped is only ever set to true in this class, so render stays disabled for this
     * instance afterwards. Clearing the listener silences later playing, timeout and size
     * callbacks.
     */
    public synchronized void stop() {
        mIsStopped = true;
        mListener = null;
        stopPlayTimeoutTask();
        if (mRenderBitmap != null && !mRenderBitmap.isRecycled()) {
            mRenderBitmap.recycle();
        }
        mRenderBitmap = null;
        System.gc();
    }

    /**
     * Skips the work when the size is unchanged. Note that adjustRenderRect then replaces these
     * values with the view's own size whenever a view is present.
     */
    public void updateRenderWindowSize(int width, int height) {
        if(mRenderWindowWidth == width && mRenderWindowHeight == height) {
            return;
        }
        mRenderWindowWidth = width;
        mRenderWindowHeight = height;
        adjustRenderRect();
    }

    /**
     * writeTime is raised before writing, so a failed write still uses up the single attempt. PNG
     * is lossless, so the quality value of 100 has no effect.
     */
    public void writeDataIntoFile(File file, Bitmap bitmap) {
        if (file == null || writeTime == 1) {
            return ;
        }
        writeTime++;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On OutOfMemoryError the old bitmap is recycled and a collection is requested before one
     * retry; a second failure propagates to the caller. The size change is reported only after a
     * new bitmap exists.
     */
    private synchronized void adjustRenderBitmap(int videoWidth, int videoHeight) {
        if(mRenderBitmap != null && mRenderBitmap.getWidth() == videoWidth && mRenderBitmap.getHeight() == videoHeight) {
            return;
        }
        try {
            mRenderBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            if (mRenderBitmap != null) {
                mRenderBitmap.recycle();
            }
            mRenderBitmap = null;
            System.gc();
            mRenderBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        }
        notifyVideoSizeChange();
    }
}
