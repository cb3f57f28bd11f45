/*
 * Works out which safety problem a smart lock should show. getProblems reads the alarm-type status
 * records inside a time window, turns them into problems and orders them by type. getDeviceProblem
 * derives a single live-state problem from the online cache, the device status and the type-23
 * push setting. getHomeTipProblem combines the two with isBatteryLow and the door state to pick
 * one problem and its tip text and colours. Each checker instance holds a context and a device,
 * which the record and problem helpers read.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;

import app.ble.protocol.DeviceHelper2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 安全隐患检测类
 */
public class LockSafetyChecker {
    /**
     * Length of the alarm-record window: 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an
     * int.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private Context context;
    /**
     * Device whose records are read by getProblems. getDeviceProblem takes its own device argument
     * but still reads this field for the push-setting lookup and the OnlineCache uid.
     */
    private Device device;

    public LockSafetyChecker(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Picks the home-tip problem in order of precedence. The first sorted record problem wins
     * unless its type is 12; then comes the live-state problem from getDeviceProblem; otherwise a
     * placeholder is built. Every path returns a problem, not null, with both tip colours set.
     */
    public static LockSafetyProblem getHomeTipProblem(Context context, Device device, DeviceStatus
            deviceStatus) {
        LockSafetyChecker lockSafetyChecker = new LockSafetyChecker(context, device);
        List<LockSafetyProblem> lockSafetyProblemList = lockSafetyChecker.getProblems();
        LockSafetyProblem lockSafetyProblem;
        boolean isSubDevice = ProductManager.getInstance().isSubDeviceInList(device);
        boolean isSub401 = ProductManager.getInstance().isSub401(device);
        List<DevicePropertyStatus> list = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
        // Record problems come back already sorted, so index 0 is the highest-priority one. A
        // type-12 head is held back so that live state and battery can still take precedence; it
        // is reused further down only for some models, and only when the door is closed.
        if (CollectionUtils.isNotEmptyCollection(lockSafetyProblemList)
                && lockSafetyProblemList.get(0).getProblemType() != 12) {
            lockSafetyProblem = lockSafetyProblemList.get(0);
            if (lockSafetyProblem.getProblemType() == 12) {
                // 函数调用返回的是lockSafetyProblemList中的第一个元素，即lockSafetyProblem变量引用的是lockSafetyProblemList中的第一个元素
                lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                return lockSafetyProblem;
            }
            // Any other recorded problem is shown in the warning red colour.
            lockSafetyProblem.setHomeTiptextColorResId(R.color.t1_warn_red);
            lockSafetyProblem.setSecurityTiptextColorResId(R.color.t1_warn_red);
            return lockSafetyProblem;
        }
        lockSafetyProblem = lockSafetyChecker.getDeviceProblem(device, deviceStatus);
        if (lockSafetyProblem != null) {
            MyLogger.ylog().i("getHomeTip: lockSafetyProblem != null");
            // On a 401 sub-device, a type-4 problem keeps its text but is recoloured. Type 4 is
            // what getDeviceProblem adds when the door is reported not closed. A low battery
            // replaces the tip with the battery-low string in the highlight colour; otherwise the
            // muted grey colours are used.
            if (ProductManager.getInstance().isSub401(device) && lockSafetyProblem.getProblemType() == 4) {
                if (isBatteryLow(device, isSubDevice, deviceStatus, list)) {
                    lockSafetyProblem.setHomeTip(context.getResources().getString(R.string.battery_low));
                    lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                    lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                    return lockSafetyProblem;
                } else {
                    lockSafetyProblem.setHomeTiptextColorResId(R.color.gray);
                    lockSafetyProblem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
                    return lockSafetyProblem;
                }
            } else {
                lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                return lockSafetyProblem;
            }
        }
        // lockSafetyProblem == null
        lockSafetyProblem = new LockSafetyProblem(context, DeviceHelper2.isLockOffline(device) ? 0 : -2, device, deviceStatus);
        lockSafetyProblem.setHomeTiptextColorResId(R.color.gray);
        lockSafetyProblem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
        //临时记录第一次没有隐患的锁的问题,后面如果有也没有的话,就返回这个;
        lockSafetyProblem.setHomeTip("");
        if (null != deviceStatus) {
            // Models matched by isFlag3Str skip the door check and only test the battery. For the
            // other models, the door check runs only when the type-23 push record exists and its
            // isPush is 0.
            if (!ProductManager.getInstance().isFlag3Str(device.getModel())) {
                MessagePush messagePush = new MessagePushDao().findOrCreateForDevice(FamilyHelper.getCurrentFamilyId(), device, 23);
                if (null != messagePush && messagePush.getIsPush() == 0) {
                    boolean doorLockIsClosed = false;
                    // For locks that are not sub-devices, value1 == 1 means closed. Sub-devices
                    // overwrite this with their reported door property, read from the property
                    // list for device type 300 and from the object model otherwise.
                    if (deviceStatus.getValue1() == 1) {
                        doorLockIsClosed = true;
                    }

                    if (isSubDevice) {
                        if (device.getDeviceType() == 300) {
                            doorLockIsClosed = !PropertyRegistry.isSwitchOnFromList(PropertyRegistry.DOOR_STATUS_SWITCH, list);
                        } else {
                            doorLockIsClosed = !ObjectModelPropertyMap.doorLockDoorState.isOn(device.getDeviceId());
                        }
                        if (ProductManager.getInstance().isSub401(device) && !doorLockIsClosed) {
                            lockSafetyProblem.setHomeTiptextColorResId(R.color.gray);
                            lockSafetyProblem.setSecurityTiptextColorResId(R.color.room_manager_drag_tip);
                        }
                    }
                    // With a closed door, a low battery wins first. Next, for sub400 or O8/Q8
                    // models, comes a held-back type-12 record. Otherwise the tip reads "closed",
                    // using the 401 sub-device string when that applies.
                    if (doorLockIsClosed) {
                        if (isBatteryLow(device, isSubDevice, deviceStatus, list)) {
                            lockSafetyProblem.setHomeTip(context.getResources().getString(R.string.battery_low));
                            lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                            lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                            return lockSafetyProblem;
                        }
                        if ((ProductManager.getInstance().isSub400(device)
                                || ProductManager.getInstance().isO8OrQ8(device))
                                && CollectionUtils.isNotEmptyCollection(lockSafetyProblemList) && lockSafetyProblemList.get(0).getProblemType() == 12) {
                            lockSafetyProblem = lockSafetyProblemList.get(0);
                            lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                            lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                            return lockSafetyProblem;
                        }
                        lockSafetyProblem.setHomeTip(context.getResources().getString((isSub401) ? R.string.lock_closed_olock : R.string.t1_closed));
                    } else {
                        MyLogger.kLog().e("error");
                    }
                }
            } else {
                if (isBatteryLow(device, isSubDevice, deviceStatus, list)) {
                    lockSafetyProblem.setHomeTip(context.getResources().getString(R.string.battery_low));
                    lockSafetyProblem.setHomeTiptextColorResId(R.color.stroke_auth_code);
                    lockSafetyProblem.setSecurityTiptextColorResId(R.color.stroke_auth_code);
                }
            }
        }
        return lockSafetyProblem;
    }

    /**
     * Keeps the records that isAlarmUnlock accepts, judged on the authorized id in value2, the
     * type in value4 and the device id. Each kept record becomes a problem whose type comes from
     * BleLockSecurityState. Used for devices outside the sub-device range.
     */
    private List<LockSafetyProblem> getRecordProblems(List<StatusRecord> recordList) {
        List<LockSafetyProblem> problemList = new ArrayList<>();
        for (StatusRecord statusRecord : recordList) {
            if (LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(),
                    statusRecord.getDeviceId())) {
                problemList.add(new LockSafetyProblem(context,
                        BleLockSecurityState.getProblemType(statusRecord), device, statusRecord));
            }
        }
        return problemList;
    }

    /**
     * 校验大范围配置设备隐患列表
     */
    private List<LockSafetyProblem> getAlertRecordProblems(List<StatusRecord> recordList) {
        // Tests only the value4 type with isAlarmUnlockType(…, true). This is the same filter
        // getStatusRecords applies when called with true, which is how getProblems calls it for
        // range devices.
        List<LockSafetyProblem> problemList = new ArrayList<>();
        for (StatusRecord statusRecord : recordList) {
            if (LockAuthTextUtil.isAlarmUnlockType(statusRecord.getValue4(), statusRecord.getDeviceId(), true)) {
                problemList.add(new LockSafetyProblem(context, BleLockSecurityState.getProblemType(statusRecord), device, statusRecord));
            }
        }
        return problemList;
    }

    /**
     * 获取当前日期大于上次解除隐患时间的StatusRecord
     */
    private List<StatusRecord> getStatusRecords(boolean isSubInList) {
        // The window starts at the latest of three times: when problems were last cleared, 24
        // hours ago, and device creation. Example: cleared 30 h ago and created 10 h ago gives
        // alarmTime = now − 10 h; cleared 2 h ago gives now − 2 h.
        long unsafeLatestTime = SmartLockCache.getUnsafeLatestTime(device.getDeviceId());
        long curTime = new Date().getTime();
        long preDayTime = curTime - ONE_DAY_MILLIS;
        long alarmTime = Math.max(unsafeLatestTime, preDayTime);
        long deviceCreateTime = DeviceTypeUtil.getDeviceCreateTime(device);
        alarmTime = Math.max(alarmTime, deviceCreateTime);

        List<StatusRecord> statusRecords = StatusRecordDao.getInstance().listSinceByFamily(FamilyHelper.getCurrentFamilyId(), device, alarmTime);
        List<StatusRecord> records = new ArrayList<>();
        for (StatusRecord record : statusRecords) {
            boolean isDeadLock = false;
            // For range sub-devices, only value4 types 25, 26 and 27 go through the bound-user
            // check below; their other alarm types are kept without it. For all other devices,
            // every alarm record is checked.
            if (isSubInList) {
                if (record.getValue4() == 26
                        || record.getValue4() == 27
                        || record.getValue4() == 25) {
                    isDeadLock = true;
                }
            }
            boolean isAlarmLock;
            if (isSubInList) {
                isAlarmLock = LockAuthTextUtil.isAlarmUnlockType(record.getValue4(), record.getDeviceId(), true);
            } else {
                isAlarmLock = LockAuthTextUtil.isAlarmUnlock(record.getValue2(), record.getValue4(), record.getDeviceId());
            }
            if (isAlarmLock) {
                // A checked record whose value2 is not 65535 must match a door user bound to this
                // device's extAddr, created no later than the record. The record is dropped when
                // no such user exists, or when the user was created after the record.
                if (record.getValue2() != 65535 && device != null && (!isSubInList || isDeadLock)) {
                    BaseBo doorUserBind = DoorUserBindDao.getInstance().
                            findByExtAddrAndAuthorizedId(device.getExtAddr(), record.getValue2());
                    if (doorUserBind == null) {
                        MyLogger.kLog().w("doorUserBind is null");
                        continue;
                    } else {
                        if (doorUserBind.getCreateTime() > record.getCreateTime()) {
                            MyLogger.kLog().w("Door user create time large than record time," +
                                    "so the record is no use for user.");
                            continue;
                        }
                    }
                }
                records.add(record);
            }
        }

        return records;
    }

    /**
     * Reports a low battery. Non-sub locks and device type 300 map the raw level through
     * toSignalLevel and count level 0 as low. Other sub-devices test two object-model battery
     * managers, each only if set up, against its low-power threshold, which defaults to 20 when
     * negative. Example: level 18 with threshold -1 gives 18 <= 20, so low. The first manager can
     * only return true; the second decides otherwise, and false is returned when neither is set
     * up.
     */
    public static boolean isBatteryLow(Device device, boolean isSubDevice, DeviceStatus
            deviceStatus, List<DevicePropertyStatus> list) {
        if (isSubDevice) {
            if (device.getDeviceType() == 300) {
                int batteryLevel = PropertyRegistry.getIntValueFromList(PropertyRegistry.BATTERY_POWER, list);
                int level = DeviceHelper2.toSignalLevel(batteryLevel);
                return level == 0;
            } else {
                int level;
                if (ObjectModelPropertyMap.batteryManager1IsSetupBattery.isOn(device.getDeviceId())) {
                    level = ObjectModelPropertyMap.batteryManager1Level.getObjectValue(device.getDeviceId());
                    int threshold = ObjectModelPropertyMap.batteryManager1LowPowerThreshold.getObjectValue(device.getDeviceId());
                    if (threshold < 0) {
                        // 无阀值点,使用默认
                        threshold = 20;
                    }
                    if (level <= threshold) {
                        return true;
                    }
                }
                if (ObjectModelPropertyMap.batteryManagerIsSetupBattery.isOn(device.getDeviceId())) {
                    level = ObjectModelPropertyMap.batteryManagerLevel.getObjectValue(device.getDeviceId());
                    int threshold = ObjectModelPropertyMap.batteryManagerLowPowerThreshold.getObjectValue(device.getDeviceId());
                    if (threshold < 0) {
                        // 无阀值点,使用默认
                        threshold = 20;
                    }
                    return level <= threshold;
                }
                return false;
            }
        } else {
            // This branch reads deviceStatus directly, so it must not be null for non-sub devices.
            return DeviceHelper2.toSignalLevel(deviceStatus.getValue4()) == 0;
        }
    }

    /**
     * 把隐患列表排序
     */
    private List<LockSafetyProblem> sortProblems(List<LockSafetyProblem> lockSafetyProblemList) {
        // Groups problems by type while keeping input order inside each group: 10, then 7/8/11,
        // then 9, 6, 5, and finally 12/13. Any other type is left out of the result. Example:
        // types [5, 12, 10, 8] become [10, 8, 5, 12].
        List<LockSafetyProblem> sortLockSafetyProblemList = new ArrayList<>();
        List<LockSafetyProblem> type10List = new ArrayList<>();
        List<LockSafetyProblem> type7_11List = new ArrayList<>();
        List<LockSafetyProblem> type9List = new ArrayList<>();
        List<LockSafetyProblem> type6List = new ArrayList<>();
        List<LockSafetyProblem> type5List = new ArrayList<>();
        List<LockSafetyProblem> type12_13List = new ArrayList<>();

        for (LockSafetyProblem lockSafetyProblem : lockSafetyProblemList) {
            int type = lockSafetyProblem.getProblemType();
            switch (type) {
                case 10:
                    type10List.add(lockSafetyProblem);
                    break;
                case 7:
                case 8:
                case 11:
                    type7_11List.add(lockSafetyProblem);
                    break;
                case 9:
                    type9List.add(lockSafetyProblem);
                    break;
                case 6:
                    type6List.add(lockSafetyProblem);
                    break;
                case 5:
                    type5List.add(lockSafetyProblem);
                    break;
                case 12:
                case 13:
                    type12_13List.add(lockSafetyProblem);
                    break;
                default:
                    break;
            }
        }
        sortLockSafetyProblemList.addAll(type10List);
        sortLockSafetyProblemList.addAll(type7_11List);
        sortLockSafetyProblemList.addAll(type9List);
        sortLockSafetyProblemList.addAll(type6List);
        sortLockSafetyProblemList.addAll(type5List);
        sortLockSafetyProblemList.addAll(type12_13List);

        return sortLockSafetyProblemList;
    }

    /**
     * 获取单个锁记录的隐患
     */
    public LockSafetyProblem getStatusProblem(Device curDevice, DeviceStatus deviceStatus) {
        // First match wins. Offline too long gives type 1; otherwise a zero signal level from
        // value4 gives type 3; null when neither applies. The second check reads deviceStatus
        // directly.
        List<LockSafetyProblem> lockSafetyProblemList = new ArrayList<>();
        if (DeviceHelper2.isLockOfflineTooLong(deviceStatus)) {
            lockSafetyProblemList.add(new LockSafetyProblem(context, 1, curDevice, deviceStatus));
        } else if (DeviceHelper2.toSignalLevel(deviceStatus.getValue4()) == 0) {
            lockSafetyProblemList.add(new LockSafetyProblem(context, 3, curDevice, deviceStatus));
        }
        return CollectionUtils.isNotEmptyCollection(lockSafetyProblemList) ? lockSafetyProblemList.get(0) : null;
    }

    /**
     * Returns this device's record problems, sorted. Range devices use the type-only filter and
     * return early; other devices use the authorized-id filter. The list is empty when no
     * qualifying record falls in the window.
     */
    public List<LockSafetyProblem> getProblems() {
        List<LockSafetyProblem> lockSafetyProblemList = new ArrayList<>();
        // 大范围配置设备隐患列表校验
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            List<StatusRecord> recordList = getStatusRecords(true);
            if (CollectionUtils.isNotEmptyCollection(recordList)) {
                return sortProblems(getAlertRecordProblems(recordList));
            }
        } else {
            List<StatusRecord> recordList = getStatusRecords(false);
            if (CollectionUtils.isNotEmptyCollection(recordList)) {
                List<LockSafetyProblem> problemList = getRecordProblems(recordList);
                lockSafetyProblemList = sortProblems(problemList);
            }
        }
        return lockSafetyProblemList;
    }

    /**
     * 获取单个锁记录的隐患问题
     */
    public LockSafetyProblem getDeviceProblem(Device device, DeviceStatus deviceStatus) {
        // First match wins, and null is returned when nothing applies. isFlag3Str models delegate
        // to getStatusProblem. J6 and sub-devices give type 1 when offline too long, else type 4
        // when push 23 is off and the door is reported open. Others give type 0 when OnlineCache
        // says offline, type 2 when the status is offline, else type 4 when value1 is 0 and push
        // is off. device must be non-null once past the first check, because its id is read next.
        List<LockSafetyProblem> lockSafetyProblemList = new ArrayList<>();
        if (null != device) {
            if (ProductManager.getInstance().isFlag3Str(device.getModel())) {
                return getStatusProblem(device, deviceStatus);
            }
        }
        boolean isTempSubDevice = ProductManager.getInstance().isSubDeviceInList(device);
        List<DevicePropertyStatus> list = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
        if (ProductManager.getInstance().isJ6Device(device) || isTempSubDevice) {//隐私锁 j6
            if (DeviceHelper2.isLockOfflineTooLong(deviceStatus)) {
                lockSafetyProblemList.add(new LockSafetyProblem(context, 1, device, deviceStatus));
            } else {
                MessagePush messagePush = new MessagePushDao().findOrCreateForDevice(FamilyHelper.getCurrentFamilyId(), this.device, 23);
                if (null != messagePush && messagePush.getIsPush() == 0) {
                    if (isTempSubDevice) {
                        boolean isReportNotClose = false;
                        if (device.getDeviceType() == 300) {
                            isReportNotClose = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.DOOR_STATUS_SWITCH, list);
                        } else {
                            isReportNotClose = ObjectModelPropertyMap.doorLockDoorState.isOn(device.getDeviceId());
                        }
                        if (isReportNotClose) {
                            // 显示锁未关
                            lockSafetyProblemList.add(new LockSafetyProblem(context, 4, device, deviceStatus));
                        }
                    } else if (deviceStatus.getValue1() == 0) {//状态为开
                        lockSafetyProblemList.add(new LockSafetyProblem(context, 4, device, deviceStatus));
                    }
                }
            }
        } else {
            if (!OnlineCache.isOnline(context, this.device.getUid())) {
                lockSafetyProblemList.add(new LockSafetyProblem(context, 0, device, deviceStatus));
            } else if (deviceStatus != null) {
                if (!deviceStatus.isOnline()) {
                    lockSafetyProblemList.add(new LockSafetyProblem(context, 2, device, deviceStatus));
                } else {
                    MessagePush messagePush = new MessagePushDao().findOrCreateForDevice(FamilyHelper.getCurrentFamilyId(), this.device, 23);
                    if (null != messagePush && messagePush.getIsPush() == 0) {
                        if (deviceStatus.getValue1() == 0) {//状态为开
                            lockSafetyProblemList.add(new LockSafetyProblem(context, 4, device, deviceStatus));
                        }
                    }
                }
            }
        }
        return CollectionUtils.isNotEmptyCollection(lockSafetyProblemList) ? lockSafetyProblemList.get(0) : null;
    }

    /**
     * Replaces the device read by getProblems, the push lookup and the online check.
     * getHomeTipProblem is unaffected because it builds its own checker.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean hasSafetyIssue(DeviceStatus deviceStatus) {
        return false;
    }
}
