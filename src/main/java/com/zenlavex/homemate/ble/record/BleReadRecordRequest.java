/*
 * Reads lock records over BLE in repeated batches, each command asking from the latest record time
 * collected so far. Results arrive through onMainThreadResult: each non-empty batch is merged into
 * mAllBleLockRecords, skipping records whose time is already held, and another read follows. An
 * empty batch ends the read and reports everything collected, and a failure after some records
 * still reports 0 with what was collected. The read gives up with an error code once three batches
 * bring no newer time.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.BleBaseRequest;
import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取门锁记录请求
 */
public class BleReadRecordRequest extends BleBaseRequest<BleRecordResponse> {
    /**
     * Number of batches whose newest time is not above the collected maximum that ends a read; the
     * count is reset only by readRecord.
     */
    public static final int READ_SAME_RECORD_TIME_NUM = 3;
    private Device mDevice;
    private OnBleLockReadRecordListener mOnBleLockReadRecordListener;
    // 最新读取的门锁记录
    private List<BleLockRecord> mAllBleLockRecords = new ArrayList<>();

    /**
     * Starts at 0 and only grows within one read, since getLatestTime takes the maximum with its
     * current value.
     */
    private int mLatestTime = 0;
    private volatile int mSameRecordTimeNum = 0;

    /**
     * Resets all state, so calling it again restarts the read from time 0.
     */
    public void readRecord(Device device) {
        this.mDevice = device;
        mAllBleLockRecords.clear();
        mLatestTime = 0;
        mSameRecordTimeNum = 0;
        doRequest();
    }

    private void doRequest() {
        mLatestTime = getLatestTime();
        LockCommand command = BleCmdUtil.getReadRecordCmd(mLatestTime);
        doRequestAsync(this, command);
    }

    @Override
    protected void onMainThreadResult(int result, BleRecordResponse response) {
        MyLogger.kLog().d("result:" + result + ",response:" + response);
        if (result == 0) {
            List<BleLockRecord> bleLockRecords = response.getBleLockRecords();
            if (CollectionUtils.isEmpty(bleLockRecords)) {
                // Success with an empty batch ends the read and reports the whole collected list,
                // which may itself be empty.
                callback(result, mAllBleLockRecords);
            } else {
                if (isNeedStopRead(bleLockRecords)) {
                    MyLogger.kLog().e("读取到相同记录的门锁.\nbleLockRecords:" + bleLockRecords + "\nmAllBleLockRecords:" + mAllBleLockRecords);
                    // The collected records are not passed on in this case; the listener gets
                    // null.
                    callback(10505, null);
                } else {
                    addToRecordList(bleLockRecords);
                    doRequest();
                }
            }
        } else {
            // A failure with nothing collected reports the failure code; with records collected it
            // reports 0 so those records can still be used.
            if (CollectionUtils.isEmpty(mAllBleLockRecords)) {
                callback(result, mAllBleLockRecords);
            } else {
                callback(0, mAllBleLockRecords);
            }
        }
    }

    private int getLatestTime() {
        for (BleLockRecord bleLockRecord : mAllBleLockRecords) {
            // Example: collected times 100 and 250 with mLatestTime 0 give 250, the value put into
            // the next read command.
            mLatestTime = Math.max(mLatestTime, bleLockRecord.getTime());
        }
        return mLatestTime;
    }

    private void addToRecordList(List<BleLockRecord> bleLockRecords) {
        List<BleLockRecord> tmpRecords = new ArrayList<>();
        for (BleLockRecord record : bleLockRecords) {
            boolean hasSameRecord = false;
            for (BleLockRecord bleLockRecord : mAllBleLockRecords) {
                //找到相同记录
                if (bleLockRecord.getTime() == record.getTime()) {
                    hasSameRecord = true;
                    break;
                }
            }
            if (!hasSameRecord) {
                tmpRecords.add(record);
            }
        }
        mAllBleLockRecords.addAll(tmpRecords);
    }

    /**
     * 获取记录最大的时间
     *
     * @return
     */
    private int getMaxRecordTime(List<BleLockRecord> bleLockRecords) {
        // Returns 0 for an empty list, so the first batch counts as newer unless all its times are
        // 0.
        int maxTime = 0;
        //取时间戳最大的
        for (BleLockRecord bleLockRecord : bleLockRecords) {
            maxTime = Math.max(bleLockRecord.getTime(), maxTime);
        }
        return maxTime;
    }

    /**
     * 是否需要停读
     *
     * @param bleLockRecords
     * @return
     */
    private boolean isNeedStopRead(List<BleLockRecord> bleLockRecords) {
        boolean isStop = false;
        int localMaxTime = getMaxRecordTime(mAllBleLockRecords);
        int maxTime = getMaxRecordTime(bleLockRecords);
        //如果本地的最大时间比读取到的最大时间大，说明已经读取到相同的
        if (localMaxTime >= maxTime) {
            mSameRecordTimeNum++;
            if (mSameRecordTimeNum >= READ_SAME_RECORD_TIME_NUM) {
                isStop = true;
            }
        }
        return isStop;
    }


    private void callback(int result, List<BleLockRecord> bleLockRecords) {
        if (mOnBleLockReadRecordListener != null) {
            mOnBleLockReadRecordListener.onReadRecordResult(result, bleLockRecords);
        }
    }

    public void setOnBleLockReadRecordListener(OnBleLockReadRecordListener onBleLockReadRecordListener) {
        this.mOnBleLockReadRecordListener = onBleLockReadRecordListener;
    }

    public interface OnBleLockReadRecordListener {
        /**
         * 读取蓝牙门锁记录结果
         *
         * @param result
         * @param bleLockRecords 门锁记录集合
         */
        void onReadRecordResult(int result, List<BleLockRecord> bleLockRecords);
    }
}
