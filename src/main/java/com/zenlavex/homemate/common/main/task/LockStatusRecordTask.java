/*
 * Syncs status records for each device the current family owns. execute works out a starting
 * sequence per device from the latest local record and two SharedPreferences values. It then sends
 * one request per device through a single shared StatusRecordRequest. That request's callback
 * counts replies and finishes the task once the count reaches the device count; with no devices
 * the task finishes immediately.
 */
package com.zenlavex.homemate.common.main.task;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;

/**
 * 门锁状态记录同步
 */

public class LockStatusRecordTask extends TimedTask {

    /**
     * Count passed as the last argument of each requestStatusRecords call; being public and
     * static, it is shared by every instance.
     */
    public static int maxCount = 20;
    private int deviceCount;
    /**
     * Incremented once per callback and compared with deviceCount to tell when every device has
     * answered.
     */
    private int processedCount = 0;

    StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();

    @Override
    public void execute() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        List<Device> allDevices = DeviceDao2.getInstance().queryOwnedDevices(familyId);
        if (allDevices != null && allDevices.size() > 0) {
            MyLogger.ylog().i("execute: 当前家庭门锁数量 -> " + allDevices.size());
            deviceCount = allDevices.size();
            for (Device mDevice : allDevices) {
                StatusRecord statusRecord = statusRecordDao.findLatestRecord(familyId, mDevice);
                // deviceSequence starts from the int stored under familyId:deviceId and is
                // replaced by the deleted-record sequence when that value is positive.
                long deviceSequence = SharedPreferencesUtil.getInt3(familyId + ":" + mDevice.getDeviceId());
                long delDevSequence = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId, mDevice.getDeviceId()));
                long sequence = -1;
                if (delDevSequence > 0) {
                    deviceSequence = delDevSequence;
                }
                // sequence stays -1 unless a rule applies. With a deleted sequence of 100: a
                // latest local record of 120 gives 120, no local record gives 100, and a local
                // record of 80 leaves -1.
                if (statusRecord != null && statusRecord.getSequence() > deviceSequence) {
                    sequence = statusRecord.getSequence();
                } else if (statusRecord == null && deviceSequence != 0) {
                    sequence = deviceSequence;
                }
                MyLogger.ylog().i("已删除的状态记录sequence=" + deviceSequence);
                MyLogger.ylog().i("本地能查询到的状态记录sequence=" + (statusRecord != null ? statusRecord.getSequence() : "statusRecord is null"));
                statusRecordRequest.requestStatusRecords(mDevice.getUid(), familyId, UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()),
                        mDevice.getDeviceId(), -1, sequence, maxCount);
            }
        } else {
            MyLogger.ylog().i("execute: 当前家庭没有门锁");
            finish();
        }
    }

    /**
     * Created with the task, before any execute; this one object serves every device's request, so
     * each reply lands in this callback.
     */
    StatusRecordRequest statusRecordRequest = new StatusRecordRequest(ViHomeProApp.getAppContext()) {
        @Override
        public void onStatusRecordResult(int actionResult, List<StatusRecord> statusRecordList, long sequence) {
            MyLogger.ylog().i("onStatusRecordRequestResult: " + actionResult + "," + (statusRecordList == null ? 0 : statusRecordList.size()));
            processedCount++;
            if (actionResult == 0 && statusRecordList != null && statusRecordList.size() > 0) {
                ViewEvent.postViewEvent("device");
            }
            // deviceCount is set before the first request goes out, so a reply cannot finish the
            // task while later requests are still being sent.
            if (processedCount >= deviceCount) {
                stopRequest();
                finish();
            }
        }
    };

}
