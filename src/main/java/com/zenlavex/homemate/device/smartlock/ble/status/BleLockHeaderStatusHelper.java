/*
 * Works out which status tip the smart lock header shows. It draws on three sources: the cached
 * gateway online state, the lock's DeviceStatus, and recent StatusRecord history. getHomeTip is
 * the entry point. It first asks getT1DangerProblems, which loads records inside a time window,
 * keeps alarm unlocks, wraps each in a LockSafetyProblem and orders them by type. With no danger
 * it falls back to getWarnProblem, and then to a neutral problem with an empty tip. Instance
 * methods share mContext and mDevice; getLockWarnProblems is a static variant that collects every
 * warning rather than the first.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.utils.BleLockUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : Status helper of ble smart lock.
 */
public class BleLockHeaderStatusHelper {

    private Context mContext;
    private Device mDevice;

    public BleLockHeaderStatusHelper(Context context, Device device) {
        mContext = context;
        mDevice = device;
    }

    /**
     * Returns every warning as a list, and an empty list when nothing applies. When the hub is
     * offline, types 0 and 1 are added and the device checks are skipped, because both later
     * branches require isHubOnline. Example: hub online, device online, a push setting for code 23
     * with isPush 0, value1 0 and battery flag 0 give types [4, 3]. deviceStatus is dereferenced
     * only when the hub is online.
     */
    public static List<LockSafetyProblem> getLockWarnProblems(Context context, Device device, DeviceStatus deviceStatus) {
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        //1.1 检查网关的状态
        boolean isHubOnline = GatewayOnlineCache.isOnline(context, device.getUid());
        if (!isHubOnline) {
            lockSafetyProblems.add(new LockSafetyProblem(context, 0, device, deviceStatus));
            lockSafetyProblems.add(new LockSafetyProblem(context, 1, device, deviceStatus));
        }
        //1.2 检查设备状态
        if (isHubOnline && !deviceStatus.isOnline()) {
            lockSafetyProblems.add(new LockSafetyProblem(context, 2, device, deviceStatus));
        }
        if (isHubOnline && deviceStatus.isOnline()) {
            //3. 检查门锁状态
            MessagePush messagePush = new MessagePushDao().getMessagePush(FamilyManager.getCurrentFamilyId(), device, 23);
            // A missing push row for code 23, or one with a nonzero isPush, suppresses type 4
            // whatever value1 says.
            if (messagePush != null && messagePush.getIsPush() == 0 && deviceStatus.getValue1() == 0) {
                lockSafetyProblems.add(new LockSafetyProblem(context, 4, device, deviceStatus));
            }
            //4. 检查电量
            if (BleLockUtils.getBatteryFlag(deviceStatus) == 0) {
                lockSafetyProblems.add(new LockSafetyProblem(context, 3, device, deviceStatus));
            }
        }
        return lockSafetyProblems;
    }

    /**
     * Always returns a non-null problem, taken from the sorted danger list, else the single
     * warning, else a neutral type 0 entry. Each branch sets its own pair of text colours for the
     * home and security screens.
     */
    public static LockSafetyProblem getHomeTip(Context context, Device device, DeviceStatus deviceStatus) {
        BleLockHeaderStatusHelper bleLockHeaderStatusHelper = new BleLockHeaderStatusHelper(context, device);
        List<LockSafetyProblem> alarmProblems = bleLockHeaderStatusHelper.getT1DangerProblems();
        LockSafetyProblem lockSafetyProblem;
        //1. 优先显示报警信息
        if (CollectionUtils.isNotEmpty(alarmProblems)) {
            // Index 0 is the highest-priority danger, since sortProblems puts force unlocks first.
            lockSafetyProblem = alarmProblems.get(0);
            //设置首页和安防页面报警文字颜色
            lockSafetyProblem.setHomeTiptextColorResId(R.color.t1_warn_red);
            lockSafetyProblem.setSecurityTiptextColorResId(R.color.t1_warn_red);
        } else {
            // 2. 如果没有报警 则显示警告信息
            lockSafetyProblem = bleLockHeaderStatusHelper.getWarnProblem(deviceStatus);
            if (lockSafetyProblem != null) {
                //设置首页和安防页面警告文字颜色
                lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
            } else {
                // 3. 正常状态;
                lockSafetyProblem = new LockSafetyProblem(context, 0, device, deviceStatus);
                lockSafetyProblem.setHomeTiptextColorResId(R.color.gray);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
                lockSafetyProblem.setHomeTip("");
                if (deviceStatus != null) {
                    // Protect mode is derived from value2; mode 1 shows the leave-home text and
                    // skips the door check entirely.
                    int protectMode = BleLockUtils.getProtectMode(deviceStatus.getValue2());
                    if (protectMode == 1) {
                        lockSafetyProblem.setHomeTip(context.getResources().getString(R.string.t1_protecting_when_leave_home));
                    } else {
                        MessagePush messagePush = new MessagePushDao().getMessagePush(FamilyManager.getCurrentFamilyId(), device, 23);
                        if (messagePush != null && messagePush.getIsPush() == 0) {
                            // Only value1 equal to 1 produces the closed text; any other value
                            // leaves the tip empty and logs an error.
                            if (deviceStatus.getValue1() == 1) {
                                lockSafetyProblem.setHomeTip(context.getResources().getString(R.string.t1_closed));
                            } else {
                                MyLogger.kLog().e("error");
                            }
                        }
                    }
                }
            }
        }
        return lockSafetyProblem;
    }

    public void setDevice(Device device) {
        // Later instance calls use this device; getHomeTip builds its own helper, so it is
        // unaffected.
        this.mDevice = device;
    }

    public boolean isLockClosed(DeviceStatus deviceStatus) {
        return false;
    }

    /**
     * Returns an empty list, never null, when there are no unsafe records. Problems whose type
     * falls outside 5 to 10 are dropped by sortProblems.
     */
    public List<LockSafetyProblem> getT1DangerProblems() {
        List<LockSafetyProblem> problems = new ArrayList<>();
        List<StatusRecord> unsafeStatusRecords = getUnsafeRecords();
        if (CollectionUtils.isNotEmpty(unsafeStatusRecords)) {
            //把StatusRecord -> LockSafetyProblem
            List<LockSafetyProblem> lockSafetyProblems = getLockSafetyProblems(unsafeStatusRecords);
            //优先级排序
            problems = sortProblems(lockSafetyProblems);

        }
        return problems;
    }

    /**
     * 获取最近的不安全日志
     */
    private List<StatusRecord> getUnsafeRecords() {
        // The window starts at the largest of three values: the last-read time from
        // SmartLockCache, now minus 24 hours, and the device creation time. Example: read two
        // hours ago, device created a week ago, so only records from the last two hours are
        // loaded.
        long latestTime = SmartLockCache.getReadLockUnsafeMsgLatestTime(mDevice.getDeviceId());
        // i.	判断24小时内
        Date date = new Date();
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, computed in int and within its range.
        long before24HoursTime = date.getTime() - 1000 * 60 * 60 * 24;

        // 取最大值
        long maxTime = Math.max(latestTime, before24HoursTime);
        // 至少第一次使用时间为标准决策
        maxTime = Math.max(maxTime, mDevice.getCreateTime());

        List<StatusRecord> statusRecords = StatusRecordDao.getInstance().selStatusRecords(FamilyManager.getCurrentFamilyId(), mDevice, maxTime);

        List<StatusRecord> unsafeStatusRecords = new ArrayList<>();
        for (StatusRecord statusRecord : statusRecords) {
            // 1. 如果是安全日志
            if (LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(), statusRecord.getDeviceId())) {
                // 取出不安全的日志
                // 2. 非APP开锁的记录，忽略门锁用户创建之前的记录
                if (statusRecord.getValue2() != 65535 && mDevice != null) {
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getDoorUser(mDevice.getExtAddr(), statusRecord.getValue2());
                    if (doorUserBind == null) {
                        MyLogger.kLog().w("doorUserBind is null");
                        continue;
                    }
                    if (doorUserBind.getCreateTime() > statusRecord.getCreateTime()) {
                        MyLogger.kLog().w("Door user create time large than record time,so the record is no use for user.");
                        continue;
                    }
                }
                unsafeStatusRecords.add(statusRecord);
            }
        }
        return unsafeStatusRecords;
    }

    /**
     * 危险状态优先级: 强制开锁 > 紧急开锁 > 安防模式下的开锁 > 蓝牙密钥开锁 > 连续多次开锁
     */
    private List<LockSafetyProblem> sortProblems(List<LockSafetyProblem> problems) {
        // Sorts problems into buckets in one pass, so items in the same bucket keep their input
        // order; types 7 and 8 share a bucket and any other type is discarded. Example: types [5,
        // 10, 8, 5] become [10, 8, 5, 5].
        List<LockSafetyProblem> sortProblems = new ArrayList<>();
        List<LockSafetyProblem> forceUnlockProblems = new ArrayList<>();
        List<LockSafetyProblem> urgentUnlockProblems = new ArrayList<>();
        List<LockSafetyProblem> unlockOnProtectingProblems = new ArrayList<>();
        List<LockSafetyProblem> keyUnlockProblems = new ArrayList<>();
        List<LockSafetyProblem> unlockManyTimesProblems = new ArrayList<>();

        for (LockSafetyProblem problem : problems) {
            int pType = problem.getProblemType();
            switch (pType) {
                case 10:
                    forceUnlockProblems.add(problem);
                    break;
                case 7:
                case 8:
                    urgentUnlockProblems.add(problem);
                    break;
                case 9:
                    unlockOnProtectingProblems.add(problem);
                    break;
                case 6:
                    keyUnlockProblems.add(problem);
                    break;
                case 5:
                    unlockManyTimesProblems.add(problem);
                    break;
                default:
                    break;
            }
        }

        // The order of these appends is what sets the priority; reordering them changes which
        // danger getHomeTip shows.
        sortProblems.addAll(forceUnlockProblems);
        sortProblems.addAll(urgentUnlockProblems);
        sortProblems.addAll(unlockOnProtectingProblems);
        sortProblems.addAll(keyUnlockProblems);
        sortProblems.addAll(unlockManyTimesProblems);
        return sortProblems;
    }

    private List<LockSafetyProblem> getLockSafetyProblems(List<StatusRecord> unsafeStatusRecords) {
        // Each record yields one problem whose type comes from
        // BleLockSecurityState.getProblemType. The problem carries the StatusRecord instead of a
        // DeviceStatus.
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        for (StatusRecord statusRecord : unsafeStatusRecords) {
            if (LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(), statusRecord.getDeviceId())) {
                lockSafetyProblems.add(new LockSafetyProblem(mContext, BleLockSecurityState.getProblemType(statusRecord), mDevice, statusRecord));
            }
        }
        return lockSafetyProblems;
    }

    /**
     * 警告状态优先级: 网关离线 > 设备离线 > 门未关好
     */
    public LockSafetyProblem getWarnProblem(DeviceStatus deviceStatus) {
        // The if/else-if chain adds at most one problem, so the method returns that problem or
        // null. Example: with the hub offline it returns type 0 even when the door reports open.
        // Unlike getLockWarnProblems, it has no battery check and no type 1.
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        //1.1 检查网关的状态
        if (!GatewayOnlineCache.isOnline(mContext, mDevice.getUid())) {
            lockSafetyProblems.add(new LockSafetyProblem(mContext, 0, mDevice, deviceStatus));
        }
        //1.2 检查设备状态
        else if (!deviceStatus.isOnline()) {
            lockSafetyProblems.add(new LockSafetyProblem(mContext, 2, mDevice, deviceStatus));
        } else {
            //3. 检查门锁状态
            MessagePush messagePush = new MessagePushDao().getMessagePush(FamilyManager.getCurrentFamilyId(), mDevice, 23);
            if (messagePush != null && messagePush.getIsPush() == 0 && deviceStatus.getValue1() == 0) {
                lockSafetyProblems.add(new LockSafetyProblem(mContext, 4, mDevice, deviceStatus));
            }
        }
        return CollectionUtils.isNotEmpty(lockSafetyProblems) ? lockSafetyProblems.get(0) : null;
    }

}
