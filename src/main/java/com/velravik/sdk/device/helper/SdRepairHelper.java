/*
 * Watches timestamps reported during SD-card playback and restarts playback when they jump. start
 * records the device, channel and start second, kept internally in milliseconds. handleData then
 * tracks the playing position as the start time plus the time elapsed since the first timestamp. A
 * jump of more than two minutes from the previous timestamp posts a delayed message to a
 * main-thread handler, which stops playback and then requests it again one second past the last
 * good position. Separately, a start time and a disconnect time are held, and their difference is
 * reported as the SD playing time.
 */
package com.velravik.sdk.device.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.StopPlayRecordRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 回放SD卡时，如果设备传来的时间戳与前一次相差超过2分钟，
 * 则停止回放，并从当前播放的时间戳重新请求回放。
 */
public class SdRepairHelper {

    public static final String TAG = "SdRepairHelper";

    private String mDevId = null;
    private int mChannel = -1;
    private long mStartTime = -1;
    private long mTimeLength = -1;
    /**
     * Current playback position in milliseconds, derived from mStartTime; -1 means no timestamp
     * has arrived since the last reset.
     */
    private long mNowPlayingTime = -1;
    /**
     * First device timestamp after a reset; it is the origin for computing mNowPlayingTime.
     */
    private long mFirstSdTimeStamp = -1;
    private long mPreSdTimeStamp = -1;
    /**
     * True while a repair message is pending on the handler.
     */
    private boolean mReadyToRepair = false;
    private boolean mHasStarted = false;
    private CmdDeviceInfo mInfo = null;

    private static SdRepairHelper mInstance;

    private long sdStartPlayingTime = 0;
    private long sdDisConnectPlayingTime = 0;


    private SdRepairHelper() {

    }

    public static SdRepairHelper getInstance() {
        if (mInstance == null) {
            synchronized (SdRepairHelper.class) {
                if (mInstance == null) {
                    mInstance = new SdRepairHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears only timestamp tracking and keeps device, channel and start time, so the next
     * handleData call re-anchors on its timestamp.
     */
    private void resetTime() {
        mFirstSdTimeStamp = -1;
        mPreSdTimeStamp = -1;
        mReadyToRepair = false;
        mNowPlayingTime = -1;
    }

    private void startSdPlay(long playTime) {
        PlayRecordRequest req = new PlayRecordRequest();
        req.setCh_no(mChannel);
        req.setTime_stamp(playTime);
        SdkManager.get()
                .command()
                .playRecord(mInfo, req)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BaseCmdResponse>() {
                            @Override
                            public void call(BaseCmdResponse response) {

                            }
                        }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
    }

    private void stopSdPlay() {
        StopPlayRecordRequest req = new StopPlayRecordRequest();
        req.setCh_no(mChannel);
        SdkManager.get()
                .command()
                .stopPlayRecord(mInfo, req)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        // Resume one second past the last good position, e.g. mNowPlayingTime
                        // 60000 gives mStartTime 61000 and a request for second 61. resetTime must
                        // come after this line because it clears mNowPlayingTime.
                        mStartTime = mNowPlayingTime + 1000;
                        resetTime();
                        startSdPlay(mStartTime / 1000);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error path restarts the same way, so a failed stop request still
                        // leads to a new play request.
                        mStartTime = mNowPlayingTime + 1000;
                        resetTime();
                        startSdPlay(mStartTime / 1000);
                    }
                });
    }

    private void uninit() {
        mDevId = null;
        mChannel = -1;
        mStartTime = -1;
        mTimeLength = -1;
        mNowPlayingTime = -1;
        mFirstSdTimeStamp = 1;
        mInfo = null;
    }

    /**
     * Bound to the main looper; message 1 is the only one posted, so any message is treated as a
     * repair trigger and stops playback.
     */
    private Handler mHanlder = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            stopSdPlay();
            return false;
        }
    });

    public long getSdCardPlayingTime() {
        // A negative difference is reported as 0, e.g. a start time of 5000 with the disconnect
        // time still 0 gives -5000, which is returned as 0.
        long mSdCardPlayingTime = sdDisConnectPlayingTime - sdStartPlayingTime;
        Log.e(TAG, "getSdCardPlayingTime time = " + mSdCardPlayingTime);
        if (mSdCardPlayingTime >= 0) {
            return mSdCardPlayingTime;
        } else {
            return 0;
        }
    }

    public void handleData(String id, long timeStamp) {
        //如果当前正在纠错，则取消纠错，可能是上一次timeStamp导致的。
        if (mReadyToRepair) {
            mReadyToRepair = false;
            mHanlder.removeMessages(1);
        }
        //初始化数据
        if (mNowPlayingTime == -1) {
            mNowPlayingTime = mStartTime;
            mFirstSdTimeStamp = timeStamp;
            mPreSdTimeStamp = timeStamp;
        } else if (Math.abs(timeStamp - mPreSdTimeStamp) > 2 * 60 * 1000) {
            mReadyToRepair = true;
            mHanlder.sendMessageDelayed(mHanlder.obtainMessage(1), 1000);
        } else {
            // Position is start plus elapsed, e.g. start 60000, first timestamp 1000 and current
            // 31000 give 90000.
            mNowPlayingTime = mStartTime + timeStamp - mFirstSdTimeStamp;
            mPreSdTimeStamp = timeStamp;
        }
    }

    public boolean isStarted(String devId) {
        // devId must be non-null because equals is called on it; only the device is compared, not
        // the channel.
        if (devId.equals(mDevId)) {
            return mHasStarted;
        } else {
            return false;
        }
    }

    public void resetSdCardPlayTime() {
        sdStartPlayingTime = 0;
        sdDisConnectPlayingTime = 0;
    }

    public void setSdCardDisConnectPlayingTime(long connectTime) {
        sdDisConnectPlayingTime = connectTime;
        Log.e(TAG, "setSdCardDisConnectPlayingTime time = " + connectTime);
    }

    public void setSdCardStartPlayingTime(long startTime) {
        sdStartPlayingTime = startTime;
        Log.e(TAG, "setSdCardStartPlayingTime time = " + startTime);
    }

    public void start(String devId, int channel, long startTime
            , long timeLength, CmdDeviceInfo info) {
        mDevId = devId;
        mChannel = channel;
        // Seconds are converted to milliseconds, e.g. startTime 60 becomes 60000, to match the
        // device timestamps used in handleData.
        mStartTime = startTime * 1000;
        mTimeLength = timeLength * 1000;
        mInfo = info;
        resetTime();
        // Drops any repair still pending from a previous session so it cannot stop the new
        // playback.
        mHanlder.removeMessages(1);
        mHasStarted = true;
    }

    public void stop(String devId, int channel) {
        // Ignored unless both the device and the channel match those passed to start.
        if (devId.equals(mDevId) && channel == mChannel) {
            uninit();
            mHanlder.removeMessages(1);
            mHasStarted = false;
        }
    }
}
