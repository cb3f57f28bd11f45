/*
 * Buffers frames from a producer and hands them, on one worker thread, to a DistributeCallback.
 * sendVideoData fills a bounded queue. Once the queue is full it drops frames until a key frame
 * arrives. run, started by start, polls the queue, maps the codec code, optionally paces delivery
 * to the frame timestamps and calls onDistributeAvData. pause and resume block and release the
 * worker through mPauseLock, while stop ends the loop, shuts the executor down, releases the
 * callback and clears the queue. Accepted timestamps also feed a FrameRateCalculateHelper, which
 * getVideoFps reads.
 */
package com.velravik.video.controller;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.video.callback.DistributeCallback;
import com.velravik.video.callback.OnRecordCmdCallback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DistributeController implements Runnable {
    private int mChannel;
    private BlockingQueue<AvData> mCacheQueue;
    private DistributeCallback mCallback;
    private String mDeviceId;
    private ExecutorService mExecutor;
    /**
     * Written by start and stop on the caller's thread and read by the worker loop in run, hence
     * volatile.
     */
    private volatile boolean mIsRunning;
    private OnRecordCmdCallback mOnRecordCmdCallback;
    private long mPreDistributeTime;
    /**
     * Static, so every instance shares one counter and worker threads are named
     * DistributeController#0, DistributeController#1 and so on.
     */
    private static final ThreadFactory THREADFACTORY;
    private boolean mLimitSpeed = false;
    private boolean mUseBufferCache = false;
    private int mCacheFrameSize = 0;
    /**
     * Capacity of mCacheQueue; it only takes effect if set before the first sendVideoData, because
     * the queue is created once with the value current at that moment.
     */
    private int mMaxSize = 80;
    /**
     * Timestamp of the last paced frame and the wall-clock time it was handled; a zero
     * preSystemTimeStamp means there is no pacing reference yet.
     */
    private long preFrameTimeStamp = 0;
    private long preSystemTimeStamp = 0;
    /**
     * Counts paced frames so that every other sleep is shortened by 1 ms.
     */
    private long sleepControlCount = 0;
    private Object mPauseLock = new Object();
    /**
     * Set when sendVideoData finds the queue full; while set, only key frames are accepted, and
     * only into a nearly empty queue.
     */
    private boolean mDropMode = false;
    /**
     * When true, sendVideoData blocks on a full queue instead of entering drop mode, so no frame
     * is discarded.
     */
    private boolean mNeverNotDrop = false;
    private FrameRateCalculateHelper mFrameRateCalculateHelper;
    private volatile boolean mIsPausing = false;

    private static final String TAG = "DistributeController";

    static {
        THREADFACTORY = new ThreadFactory() {
            private AtomicInteger mThreadCount = new AtomicInteger(0);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, TAG + "#" + mThreadCount.getAndIncrement());
            }
        };
    }

    public DistributeController(String deviceId, int channel) {
        mDeviceId = deviceId;
        mChannel = channel;

        // Keeps up to 50 timestamps for the frame-rate estimate.
        mFrameRateCalculateHelper = new FrameRateCalculateHelper(channel, 50, 15);
    }

    /**
     * Changes the passed object in place and returns it; only H265_HISILICON is remapped, to H265.
     */
    public AvData adjustDataCode(AvData avData) {
        if (avData.getData_code() == DataCode.H265_HISILICON) {
            avData.setData_code(DataCode.H265);
        }
        return avData;
    }

    /**
     * Reads the NAL header at index 4, so data must hold at least 5 bytes; the object is changed
     * in place. For H264, types 5 (IDR), 7 (SPS) and 8 (PPS) are marked as a key frame. For
     * H265, type 32 (VPS) is marked.
     */
    public AvData adjustKeyFrame(AvData avData) {
        if (avData.getData_code() == DataCode.H264) {
            int nalType = avData.getData()[4] & 0x1F;
            if (nalType == 5 || nalType == 7 || nalType == 8) {
                avData.setKey_frame(1);
            }
        } else if (avData.getData_code() == DataCode.H265) {
            if (avData.getKey_frame() != 1 && (avData.getData()[4] & 0x7E) >> 1 == 32) {
                avData.setKey_frame(1);
            }
        }
        return avData;
    }

    public int getCacheFrameSize() {
        return mCacheFrameSize;
    }

    public OnRecordCmdCallback getOnRecordCmdCallback() {
        return mOnRecordCmdCallback;
    }

    public int getVideoFps() {
        if (mFrameRateCalculateHelper != null) {
            return mFrameRateCalculateHelper.getFrameRate();
        }
        return FrameRateCalculateHelper.DEFAULT_FRAME_RATE;
    }

    public boolean isDropMode() {
        return mDropMode;
    }

    public boolean isLimitSpeed() {
        return this.mLimitSpeed;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isUseBufferCache() {
        return mUseBufferCache;
    }

    public void pause() {
       mIsPausing = true;
    }

    public void resume() {
        mIsPausing = false;
        // Clearing the reference makes the first frame after resume a new pacing start instead of
        // being measured against the frame before the pause.
        preFrameTimeStamp = 0;
        preSystemTimeStamp = 0;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    private boolean mIsFirst = true;
    /**
     * Set by start and whenever the queue empties under buffer cache; while set, run does not poll
     * until the queue holds getCacheFrameSize frames.
     */
    private boolean mIsCaching = false;

    @Override
    public void run() {
        long sleepTime;
        while (isRunning()) {
            if (this.mCacheQueue != null) {
                if (isUseBufferCache()) {
                    // While caching and below the target size, the loop restarts at once without
                    // polling or waiting.
                    if (this.mCacheQueue.size() < getCacheFrameSize()) {
                        if (mIsCaching) {
                            continue;
                        }
                    }
                    if (mCacheQueue.size() >= getCacheFrameSize()) {
                        mIsCaching = false;
                    }
                }
                // Pause is checked before every poll; the while loop re-checks the flag after a
                // wakeup, and an interruption is only printed, so waiting goes on.
                synchronized (mPauseLock) {
                    while (mIsPausing) {
                        try {
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // The 300 ms timeout lets the loop re-check isRunning even when no frames
                    // arrive.
                    AvData avData = mCacheQueue.poll(300, TimeUnit.MILLISECONDS);
                    if (avData != null) {
                        adjustDataCode(avData);
                        if (isLimitSpeed()) {
                            // The first frame, or the first after resume, only records the
                            // reference pair and is sent without delay.
                            if (preSystemTimeStamp == 0) {
                                preFrameTimeStamp = avData.getTime_stamp();
                                preSystemTimeStamp = System.currentTimeMillis();
                            } else {
                                long systemTimeStamp = System.currentTimeMillis();
                                // A timestamp earlier than the previous one skips sleeping, but
                                // the reference pair is still moved to this frame.
                                if (avData.getTime_stamp() >= preFrameTimeStamp) {
                                    long timeStampGapTime = avData.getTime_stamp() - preFrameTimeStamp;

                                    long systemGapTime = systemTimeStamp - preSystemTimeStamp;
                                    // Sleeps for the part of the media gap not yet spent: frames
                                    // 40 ms apart with 15 ms elapsed sleep 25 ms, or 24 ms on even
                                    // counts. Gaps over 2000 ms are not slept.
                                    if (systemGapTime < timeStampGapTime && timeStampGapTime <= 2000) {
                                        sleepTime = timeStampGapTime - systemGapTime;
                                        if (sleepControlCount % 2 == 0) {
                                            sleepTime = sleepTime - 1;
                                        }

                                        if (sleepTime < 0) {
                                            sleepTime = 0;
                                        }
                                        SystemClock.sleep(sleepTime);
                                    }

                                }
                                preFrameTimeStamp = avData.getTime_stamp();
                                preSystemTimeStamp = System.currentTimeMillis();

                                sleepControlCount++;
                            }

                        }

                        // Read once into a local so that stop setting mCallback to null between
                        // the check and the call cannot lead to a call on null.
                        DistributeCallback callback = mCallback;
                        if (callback != null) {
                            callback.onDistributeAvData(mDeviceId, avData);
                            mPreDistributeTime = System.currentTimeMillis();
                        }
                    }


                    // An emptied queue puts buffer cache back into its filling phase.
                    if (isUseBufferCache() && mCacheQueue.size() <= 0) {
                        mIsCaching = true;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only after setIsRunning(false); leftover frames and timestamps are dropped.
        if (mCacheQueue != null) {
            mCacheQueue.clear();
        }
        if (mFrameRateCalculateHelper != null) {
            mFrameRateCalculateHelper.clear();
        }
    }

    public void sendVideoData(AvData avData) {

        if (mCacheQueue == null) {
            // Created lazily, on the first frame, as a fixed-capacity queue.
            mCacheQueue = new ArrayBlockingQueue<>(mMaxSize);
        }

        try {
            if (mIsFirst) {
                mIsFirst = false;
            }
            if (mNeverNotDrop) {
                mCacheQueue.put(avData);
                mFrameRateCalculateHelper.offer(avData.getTime_stamp());
            } else {
                // The frame that finds the queue full is itself discarded, and drop mode begins.
                if (mCacheQueue.size() == mMaxSize) {
                    setDropMode(true);
                } else if (!isDropMode()) {
                    mCacheQueue.put(avData);
                    mFrameRateCalculateHelper.offer(avData.getTime_stamp());
                } else {
                    avData = adjustKeyFrame(avData);
                    if (avData.getKey_frame() == 1) {
                        // In drop mode a key frame is queued only when at most one frame is left,
                        // which also ends drop mode. Non-key frames, and key frames arriving while
                        // two or more frames remain, are discarded.
                        if (mCacheQueue.size() < 2) {
                            mCacheQueue.put(avData);
                            setDropMode(false);
                            mFrameRateCalculateHelper.offer(avData.getTime_stamp());
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setCacheFrameSize(int mCacheFrameSize) {
        this.mCacheFrameSize = mCacheFrameSize;
    }

    public void setDistributeCallback(DistributeCallback distributeCallback) {
        mCallback = distributeCallback;
    }

    public void setDropMode(boolean isDropMode) {
        this.mDropMode = isDropMode;
    }

    public void setIsRunning(boolean isRunning) {
        this.mIsRunning = isRunning;
    }

    public void setIslimitSpeed(boolean isLimitSpeed) {
        this.mLimitSpeed = isLimitSpeed;
    }

    public void setMaxSize(int size) {
        this.mMaxSize = size;
    }

    public void setNeverNotDrop(boolean neverNotDrop) {
        mNeverNotDrop = neverNotDrop;
    }

    public void setOnRecordCmdCallback(OnRecordCmdCallback onRecordCmdCallback) {
        this.mOnRecordCmdCallback = onRecordCmdCallback;
    }

    public void setUseBufferCache(boolean mUseBufferCache) {
        this.mUseBufferCache = mUseBufferCache;
    }

    /**
     * mIsCaching is set even when already running. A new single-thread executor is made only when
     * there is none or the old one was shut down.
     */
    public void start() {
        mIsCaching = true;
        if (!isRunning()) {
            if (this.mExecutor == null || this.mExecutor.isShutdown()) {
                this.mExecutor = Executors.newFixedThreadPool(1, THREADFACTORY);
            }
            setIsRunning(true);
            this.mExecutor.execute(this);
        }
    }

    /**
     * resume runs first so that a worker blocked in pause wakes; it then leaves the loop after its
     * current poll returns.
     */
    public void stop() {
        if (isRunning()) {
            resume();
            setIsRunning(false);
            if (this.mExecutor != null) {
                this.mExecutor.shutdown();
            }
        }
        // The callback is released and cleared even if the worker was never started.
        if (this.mCallback != null) {
            this.mCallback.release();
        }
        mCallback = null;
        if (mCacheQueue != null) {
            mCacheQueue.clear();
        }
        if (mFrameRateCalculateHelper != null) {
            mFrameRateCalculateHelper.clear();
        }
    }
}
