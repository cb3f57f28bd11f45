/*
 * Estimates a video frame rate from the most recent frame timestamps, which are treated as
 * milliseconds. offer keeps a sliding window of strictly increasing timestamps, capped at the size
 * given to the constructor. getFrameRate turns the mean gap between them into frames per second,
 * falling back to DEFAULT_FRAME_RATE when the window is too short or the result is out of range.
 */
package com.velravik.video.controller;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class FrameRateCalculateHelper {
    public static final int DEFAULT_FRAME_RATE = 15;
    private LinkedList<Long> mCacheList;//save the fram timestamps
    private int mChannel = -1;
    private int mFrameRate = -1;
    private int mTotalSize;

    public FrameRateCalculateHelper(int channel, int maxSize, int frameRate) {
        this.mTotalSize = maxSize;
        this.mCacheList = new LinkedList();
        this.mChannel = channel;
    }

    /**
     * Sums consecutive gaps and divides by the entry count, not the gap count: 50 stamps 40 ms
     * apart give 1960 / 50 = 39 ms, so 1000 / 39 = 25 fps.
     */
    private synchronized int calculateFrameRate() {
        if (this.mCacheList == null || this.mCacheList.size() <= 1) {
            return DEFAULT_FRAME_RATE;
        }
        Long temp = Long.valueOf(0);
        int allDetal = 0;
        Iterator it = this.mCacheList.iterator();
        while (it.hasNext()) {
            Long time = (Long) it.next();
            // A timestamp of zero is treated as "no previous value", so the gap into that entry is
            // not counted and pairing starts from it.
            if (temp == 0) {
                temp = time;
            } else {
                allDetal = (int) (((long) allDetal) + (time.longValue() - temp.longValue()));
                temp = time;
            }
        }
        int mVideoFrameTime = allDetal / this.mCacheList.size();
        if (mVideoFrameTime == 0) {
            return DEFAULT_FRAME_RATE;
        }
        int frameRate = 1000 / mVideoFrameTime;
        // Estimates of 40 fps or more, or of 5 fps or less, are replaced by the default of 15.
        if (frameRate >= 40 || frameRate <= 5) {
            return DEFAULT_FRAME_RATE;
        }
        return frameRate;
    }

    private synchronized boolean isUsefulTime(long timeStamp) {
        if (this.mCacheList == null) {
            return false;
        }
        if (this.mCacheList.size() == 0) {
            return true;
        }
        // Only timestamps strictly greater than the newest one pass; duplicates and older values
        // are dropped.
        if (this.mCacheList.getLast().longValue() < timeStamp) {
            return true;
        }
        return false;
    }

    public synchronized void clear() {
        if (this.mCacheList != null) {
            this.mCacheList.clear();
        }
        this.mFrameRate = -1;
        this.mChannel = -1;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public int getFrameRate() {
        this.mFrameRate = calculateFrameRate();
        Log.e("frameRate", "frameRate = " + this.mFrameRate);
        return this.mFrameRate;
    }

    public synchronized void offer(long timeStamp) {
        if (this.mCacheList != null) {
            if (isUsefulTime(timeStamp)) {
                // At capacity, the oldest timestamp is evicted before the new one is appended.
                if (this.mCacheList.size() < this.mTotalSize) {
                    this.mCacheList.add(Long.valueOf(timeStamp));
                } else {
                    if (this.mCacheList.size() > 0) {
                        this.mCacheList.removeFirst();
                    }
                    this.mCacheList.addLast(Long.valueOf(timeStamp));
                }
            }
        }
    }
}
