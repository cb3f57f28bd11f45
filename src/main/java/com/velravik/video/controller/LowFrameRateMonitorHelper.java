/*
 * Watches how many frames arrive each second for one device and reports switches between LOW and
 * NORMAL to a listener. addFrame increments a counter. An Rx interval on the main thread takes and
 * resets that counter each second and keeps a short history of the counts. The state is then
 * decided from two thresholds, each of which must hold for a set number of seconds. The four
 * thresholds come from the setters, default to zero, and are read on every tick.
 */
package com.velravik.video.controller;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LowFrameRateMonitorHelper {


    private String mDeviceId;

    public LowFrameRateMonitorHelper(String deviceId) {
        mDeviceId = deviceId;
    }

    private boolean isStarted() {
        return mIsStarted;
    }

    private void setIsStarted(boolean isStarted) {
        mIsStarted = isStarted;
    }

    public enum FrameRateStatus {
        //当前状态 正常  卡顿
        LOW, NORMAL
    }

    private FrameRateStatus mFrameRateState = FrameRateStatus.NORMAL;

    /**
     * Returns the new state without storing it; the tick handler assigns it and compares it with
     * the old one.
     */
    private synchronized FrameRateStatus statisticsFrameRate() {
        int count = tempCount;
        tempCount = 0;
        if (this.mRateRecordQueue != null) {
            this.mRateRecordQueue.offer(count);
        }
        thinCacheQueue();
        if (count <= mAlertLowFrameRate) {
            // Goes LOW only if the newest mAlertLastTime counts, the current one included, are all
            // at or below the alert rate. With rate 5 and length 3, the counts 4, 3, 5 switch
            // NORMAL to LOW.
            if (this.mRateRecordQueue.size() >= mAlertLastTime) {
                boolean isLastLowFrame = true;
                for (int i = this.mRateRecordQueue.size() - 1; i > this.mRateRecordQueue.size() - 1 - mAlertLastTime; i--) {
                    if (this.mRateRecordQueue.get(i) > mAlertLowFrameRate) {
                        isLastLowFrame = false;
                        break;
                    }
                }
                if (isLastLowFrame) {
                    if (mFrameRateState == FrameRateStatus.NORMAL) {
                        return FrameRateStatus.LOW;
                    }
                }
            }

        } else if (count >= mSafeNormalFrameRate) {
            if (this.mRateRecordQueue.size() >= mSafeLastTime) {
                boolean isNormalFrame = true;
                for (int i = this.mRateRecordQueue.size() - 1; i > this.mRateRecordQueue.size() - 1 - mSafeLastTime; i--) {
                    if (this.mRateRecordQueue.get(i) < mSafeNormalFrameRate) {
                        isNormalFrame = false;
                        break;
                    }
                }
                if (isNormalFrame) {
                    if (mFrameRateState == FrameRateStatus.LOW) {
                        return FrameRateStatus.NORMAL;
                    }
                }
            }
        }

        return mFrameRateState;
    }

    private long mLastTime = 0;
    private int mAlertLowFrameRate;
    private int mAlertLastTime;
    private int mSafeNormalFrameRate;
    private int mSafeLastTime;
    private Subscription mSubscription = null;
    private boolean mIsStarted = false;
    private OnLowFrameRateListener mOnLowFrameRateListener = null;
    private LinkedList<Integer> mRateRecordQueue = new LinkedList<>();
    private int tempCount = 0;

    /**
     * Keeps only as many counts as the longer of the two windows needs, dropping the oldest first.
     */
    private void thinCacheQueue() {
        int maxSize = Math.max(mAlertLastTime, mSafeLastTime);
        if (this.mRateRecordQueue != null) {
            while (this.mRateRecordQueue.size() > maxSize) {
                this.mRateRecordQueue.poll();
            }
        }
    }

    /**
     * Frames count only after the first tick has set mIsStarted, so arrivals during the first
     * three seconds are ignored.
     */
    public synchronized void addFrame(String deviceId) {
        if (isStarted()) {
            tempCount++;
        }
    }


    public void setAlertLastTime(int alertLastTime) {
        mAlertLastTime = alertLastTime;
    }

    public void setAlertLowFrameRate(int alertLowFrameRate) {
        mAlertLowFrameRate = alertLowFrameRate;
    }

    public void setOnLowFrameRateListener(OnLowFrameRateListener onLowFrameRateListener) {
        mOnLowFrameRateListener = onLowFrameRateListener;
    }

    public void setSafeLastTime(int safeLastTime) {
        mSafeLastTime = safeLastTime;
    }

    public void setSafeNormalFrameRate(int safeNormalFrameRate) {
        mSafeNormalFrameRate = safeNormalFrameRate;
    }

    public void startMonitor() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        Log.e("LowFrame", "startMonitor");
        // First tick after 3 s, then one per second; each tick's count is therefore frames per
        // second.
        mSubscription = Observable.interval(3000, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        // The first tick only zeroes the counter and turns counting on, and no
                        // state is evaluated.
                        if (!isStarted()) {
                            synchronized (LowFrameRateMonitorHelper.this) {
                                tempCount = 0;
                                setIsStarted(true);
                            }
                            return;
                        }
                        FrameRateStatus oldState = mFrameRateState;
                        mFrameRateState = statisticsFrameRate();
                        Log.e("LowFrame", "onFrameRateStatusChanged mFrameState = " + mFrameRateState);
                        if (oldState != mFrameRateState) {
                            Log.e("LowFrame", "onFrameRateStatusChanged");
                            if (mOnLowFrameRateListener != null) {
                                mOnLowFrameRateListener.onFrameRateStatusChanged(mDeviceId, mFrameRateState);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors reach this empty handler, which ends the subscription without any
                    // report.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * mFrameRateState and the count history are kept, so a restarted monitor resumes from the last
     * state, again after one setup tick.
     */
    public void stopMonitor() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        Log.e("LowFrame", "stopMonitor");
        mSubscription = null;
        setIsStarted(false);
    }

    public interface OnLowFrameRateListener {
        void onFrameRateStatusChanged(String deviceId, FrameRateStatus state);
    }
}
