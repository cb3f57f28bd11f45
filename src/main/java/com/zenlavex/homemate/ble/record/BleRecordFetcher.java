/*
 * Reads lock records over BLE in repeated batches and merges them into one list. startFetching
 * resets the state and sends a readRecord command carrying the largest record time seen so far.
 * Each successful response with records is checked for repeats, merged while skipping times
 * already held, and followed by another read from the new largest time. An empty response ends the
 * loop and passes the merged list to the callback. An error also ends it, reporting 0 when some
 * records were already gathered.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.BaseBleRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import app.ble.protocol.BleCommandBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁记录获取器，负责分批次读取锁记录
 */
public class BleRecordFetcher extends BaseBleRequest<BleRecordResponse> {
    /**
     * The callback receives this same list object, and the next startFetching clears it.
     */
    private List<BleLockRecord> allBleLockRecords = new ArrayList<>();
    private RecordCallback2 callback;
    private Device device;

    /**
     * Time bound sent with each read request; it never decreases during one fetch.
     */
    private int maxTime = 0;
    /**
     * Counts batches whose newest time does not pass the newest time already stored. It is reset
     * only by startFetching, so the count is cumulative across the whole fetch.
     */
    private volatile int sameRecordCount = 0;
    public static final int MAX_SAME_RECORD_COUNT = 3;

    /**
     * 添加新记录，去除重复项
     */
    private void addNewRecords(List<BleLockRecord> newRecords) {
        List<BleLockRecord> resultRecords = new ArrayList<>();
        for (BleLockRecord recordTemp : newRecords) {
            boolean newTime = true;
            for (BleLockRecord record : allBleLockRecords) {
                // Duplicates are matched by time alone, and only against stored records. Two
                // records with the same time inside one new batch are both kept.
                if (record.getTime() == recordTemp.getTime()) {
                    newTime = false;
                    break;
                }
            }
            if (newTime) {
                resultRecords.add(recordTemp);
            }
        }

        allBleLockRecords.addAll(resultRecords);
    }

    /**
     * 通知回调
     */
    private void notifyCallback(int result, List<BleLockRecord> records) {
        if (callback != null) {
            callback.onRecordsFetched(result, records);
        }
    }

    /**
     * 发送读取记录请求
     */
    private void requestRecords() {
        // computeMaxTime folds the stored times into the current maxTime. For example, stored
        // times 100 and 250 with maxTime 0 send readRecord(250).
        this.maxTime = computeMaxTime();
        doRequestAsync(BleRecordFetcher.this, BleCommandBuilder.readRecord(maxTime));
    }

    /**
     * 计算当前最大时间戳
     */
    private int computeMaxTime() {
        for (BleLockRecord record : allBleLockRecords) {
            maxTime = Math.max(maxTime, record.getTime());
        }
        return maxTime;
    }

    /**
     * 获取记录列表中的最大时间
     */
    private int maxTimeOf(List<BleLockRecord> records) {
        // Starts at 0, so an empty list yields 0.
        int max = 0;
        for (BleLockRecord record : records) {
            max = Math.max(record.getTime(), max);
        }
        return max;
    }

    /**
     * 判断是否收到重复记录（防止死循环）
     */
    private boolean isRepeatedRecords(List<BleLockRecord> bleLockRecords) {
        // A batch counts as a repeat when its newest time is not later than the newest stored
        // time. For example, a stored max of 250 and a batch max of 240 increments the count, and
        // the third such batch aborts the fetch.
        boolean isSameRecord = maxTimeOf(allBleLockRecords) >= maxTimeOf(bleLockRecords);
        if (isSameRecord) {
            sameRecordCount++;
            if (sameRecordCount >= MAX_SAME_RECORD_COUNT) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResponse(int result, BleRecordResponse response) {
        MyLogger.kLog().d("result:" + result + ",response:" + response);

        if (result == 0) {
            List<BleLockRecord> bleLockRecords = response.getBleLockRecords();

            // 如果响应数据为空，说明已经全部读取完毕
            if (CollectionUtil.isEmptyCollection(bleLockRecords)) {
                notifyCallback(result, allBleLockRecords);
                return;
            } else {
                // 防止死循环：检查是否收到重复记录
                if (isRepeatedRecords(bleLockRecords)) {
                    MyLogger.kLog().e("读取到相同记录的门锁.\nbleLockRecords:" + bleLockRecords +
                            "\nmAllBleLockRecords:" + allBleLockRecords);
                    // The abort reports 10505 with null records rather than the partial list.
                    notifyCallback(10505, null);
                    return;
                }

                // 合并新记录并继续读取
                addNewRecords(bleLockRecords);
                requestRecords();
            }
        } else {
            // 出现异常，根据已有记录数量判断返回成功或失败
            if (CollectionUtil.isEmptyCollection(allBleLockRecords)) {
                notifyCallback(result, allBleLockRecords);
            } else {
                notifyCallback(0, allBleLockRecords);
            }
        }
    }

    /**
     * 开始获取门锁记录
     *
     * @param device 门锁设备
     */
    public void startFetching(Device device) {
        this.device = device;
        // Clearing empties any list already passed to the callback, since it is the same object.
        allBleLockRecords.clear();
        this.maxTime = 0;
        sameRecordCount = 0;
        requestRecords();
    }

    /**
     * 设置记录回调
     */
    public void setCallback(RecordCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 数据获取回调接口
     */
    public interface RecordCallback2 {
        void onRecordsFetched(int result, List<BleLockRecord> records);
    }
}
