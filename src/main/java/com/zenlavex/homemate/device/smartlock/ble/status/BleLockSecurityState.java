/*
 * Computes the security summary shown for a Bluetooth lock. It collects unresolved problems from
 * locally stored status records and from live checks of gateway and lock state. From the first
 * problem it derives a title, tip, icon, header image and a state code of 0, 1 or 2. All of this
 * work happens once in the constructor, so an instance is a snapshot and must be rebuilt to
 * reflect new records or status. Record-based problems are placed before live ones, so a record
 * problem, when present, decides the displayed state.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;

import java.util.ArrayList;
import java.util.List;

import app.ble.protocol.DeviceHelper2;

public class BleLockSecurityState {
    /**
     * Set to the size of the full problem list, which includes live problems as well as records.
     */
    private int unsafeCount;//不安全记录数量
    private String stateTitle;
    private int iconRes;
    private int headerRes;
    private String stateTip;
    /**
     * 0 when there are no problems, 1 when the first problem's security state is 1, otherwise 2.
     */
    private int blelockState;
    /**
     * Replaced as a whole by refreshProblems; the getter returns this same list.
     */
    private ArrayList<LockSafetyProblem> safetyProblems = new ArrayList<>();
    private Context context;
    private Device device;

    public BleLockSecurityState(Context context, Device device, DeviceStatus deviceStatus) {
        this.context = context;
        this.device = device;
        loadSecurityState(deviceStatus);
    }

    /**
     * Builds one problem per record that passes isAlarmUnlock, typed by getProblemType, and keeps
     * the records' order.
     */
    private List<LockSafetyProblem> problemsFromRecords(List<StatusRecord> unsafeStatusRecords) {
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        for (StatusRecord unsafeStatusRecord : unsafeStatusRecords) {
            if (LockAuthTextUtil.isAlarmUnlock(unsafeStatusRecord.getValue2(), unsafeStatusRecord.getValue4(), unsafeStatusRecord.getDeviceId())) {
                LockSafetyProblem lockSafetyProblem = new LockSafetyProblem(context, getProblemType(unsafeStatusRecord), device, unsafeStatusRecord);
                lockSafetyProblems.add(lockSafetyProblem);
            }
        }
        return lockSafetyProblems;
    }

    /**
     * Checks live conditions only, without records. An offline gateway adds problems of types 0
     * and 1. An online gateway with an offline lock adds type 2. When both are online, it may add
     * type 4 (push setting with isPush 0 and value1 of 0) and type 3 (battery level 0). These
     * three cases exclude each other, so an offline gateway never yields a battery problem.
     */
    public static List<LockSafetyProblem> checkSafetyProblems(Context context, Device device, DeviceStatus deviceStatus) {
        List<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        boolean gatewayOnline = OnlineCache.isOnline(context, device.getUid());

        if (!gatewayOnline) {
            LockSafetyProblem gatewayUnReachable = new LockSafetyProblem(context, 0, device, deviceStatus);
            lockSafetyProblems.add(gatewayUnReachable);

            LockSafetyProblem bleUnReachable = new LockSafetyProblem(context, 1, device, deviceStatus);
            lockSafetyProblems.add(bleUnReachable);
        }

        if (gatewayOnline && !deviceStatus.isOnline()) {
            LockSafetyProblem lockSafetyProblem = new LockSafetyProblem(context, 2, device, deviceStatus);
            lockSafetyProblems.add(lockSafetyProblem);
        }

        if (gatewayOnline && deviceStatus.isOnline()) {
            // The switch check runs only when findOrCreateForDevice returns a push setting whose
            // isPush is 0.
            MessagePush bleLockPush = new MessagePushDao().findOrCreateForDevice(FamilyHelper.getCurrentFamilyId(), device, 23);
            if (bleLockPush != null && bleLockPush.getIsPush() == 0) {
                int switchType = 0;
                if (deviceStatus.getValue1() == switchType) {
                    LockSafetyProblem switchState = new LockSafetyProblem(context, 4, device, deviceStatus);
                    lockSafetyProblems.add(switchState);
                }
            }

            // Family-model locks derive the level from value4 through toSignalLevel; other models
            // use getBatteryLevel on the whole status. Only a level of exactly 0 counts as a
            // problem.
            int batteryLevel = ProductManager.getInstance().isFamilyModel(device.getModel()) ? DeviceHelper2.toSignalLevel(deviceStatus.getValue4()) : DeviceHelper2.getBatteryLevel(deviceStatus);
            if (batteryLevel == 0) {
                LockSafetyProblem battery = new LockSafetyProblem(context, 3, device, deviceStatus);
                lockSafetyProblems.add(battery);
            }
        }

        return lockSafetyProblems;
    }

    //在LockAuthTextUtil的基础上再进一步区分
    public static int getProblemType(StatusRecord unsafeStatusRecord) {
        // Maps the record source from LockAuthTextUtil to a finer problem type, and unlisted
        // sources fall back to 5. Sources 5 and 19 share type 6, and sources 25, 26 and 27 give
        // the same types as source 2's subtypes.
        int recordSource = LockAuthTextUtil.getRecordSource(unsafeStatusRecord);
        switch (recordSource) {
            case 2: {
                // 根据value4的24~32位再区分
                int subType = ConvertUtil.getBits(24, 32, unsafeStatusRecord.getValue4());
                // Example: subtype 1 yields 8, subtype 3 yields 11, and any other subtype, such as
                // 0 or 2, yields 7.
                if (subType == 1) {
                    return 8;
                }
                if (subType == 3) {
                    return 11;
                }
                return 7;
            }
            case 12:
                return 10;
            case 5:
                return 6;
            case 19:
                return 6;
            case 20:
                return 9;
            case 23:
                return 12;
            case 24:
                return 13;
            case 25:
                return 7;
            case 26:
                return 8;
            case 27:
                return 11;

            default:
                return 5;
        }
    }

    /**
     * Rebuilds the problem list with record problems first and live problems after, stores it in
     * safetyProblems and returns its size. That order lets loadSecurityState pick a record problem
     * ahead of any live one.
     */
    private int refreshProblems(List<StatusRecord> unsafeStatusRecords, DeviceStatus deviceStatus) {
        ArrayList<LockSafetyProblem> lockSafetyProblems = new ArrayList<>();
        // 当前存在的异常(记录方式)
        if (unsafeStatusRecords.size() > 0) {
            List<LockSafetyProblem> problems = problemsFromRecords(unsafeStatusRecords);
            lockSafetyProblems.addAll(problems);
        }
        // 当前存在的异常(直接感应)
        List<LockSafetyProblem> problemsNow = checkSafetyProblems(context, device, deviceStatus);
        lockSafetyProblems.addAll(problemsNow);

        this.safetyProblems = lockSafetyProblems;
        return lockSafetyProblems.size();
    }

    private void loadSecurityState(DeviceStatus deviceStatus) {
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        //查找锁的不安全记录
        List<StatusRecord> statusRecords = StatusRecordDao.getInstance().listRecordsSince(currentFamilyId, device, SmartLockCache.getUnsafeLatestTime(deviceStatus.getDeviceId()));

        // Only records listed after the cached unsafe-latest time for this device are examined.
        // Alarm unlocks are kept, except one whose value2 is not 65535 and that has no door user
        // binding for the lock's extended address; such a record is skipped with a warning.
        List<StatusRecord> unsafeStatusRecords = new ArrayList<>();
        for (StatusRecord statusRecord : statusRecords) {
            boolean alarmUnlock = LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(), statusRecord.getDeviceId());
            if (alarmUnlock) {
                if (statusRecord.getValue2()!=65535 && device!=null && DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), statusRecord.getValue2())==null){
                    MyLogger.kLog().w("doorUserBind is null");
                    continue;
                }
                unsafeStatusRecords.add(statusRecord);
            }
        }
        MyLogger.kLog().d("unsafeStatusRecords:" + unsafeStatusRecords);

        // 计算问题数量，有问题则显示第一个问题，没有的话显示安全
        int unHandledCount = refreshProblems(unsafeStatusRecords, deviceStatus);
        this.unsafeCount = unHandledCount;
        // Any problem at all, live or from records, switches the screen away from the no-problem
        // look.
        if (unHandledCount > 0) {
            LockSafetyProblem lockSafetyProblem = safetyProblems.get(0);
            stateTip = lockSafetyProblem.getTip();
            // A first problem with security state 1 gives the warning strings, images and state 1;
            // any other value gives the alarm strings, images and state 2.
            if (lockSafetyProblem.getSecurityState() == 1) {
                stateTitle = context.getString(R.string.lock_state_warn);
                iconRes = R.drawable.icon_ble_lock_warn;
                headerRes = R.drawable.ble_lock_header_status_warn;
                blelockState = 1;
            } else {
                stateTitle = context.getString(R.string.sensor_alarm);
                iconRes = R.drawable.icon_ble_lock_danger;
                headerRes = R.drawable.ble_lock_header_status_danger;
                blelockState = 2;
            }
        } else {
            MessagePush bleLockPush = new MessagePushDao().findOrCreateForDevice(FamilyHelper.getCurrentFamilyId(), device, 23);
            // With no problems, the title depends on the same push setting as in
            // checkSafetyProblems. isPush 0 together with value1 of 1 picks one string, and
            // anything else, including a missing setting, picks the other.
            if (bleLockPush != null && bleLockPush.getIsPush() == 0 && deviceStatus.getValue1() == 1) {
                stateTitle = context.getString(R.string.safe);
            } else {
                stateTitle = context.getString(R.string.sensor_normal);
            }
            iconRes = R.drawable.icon_ble_lock_safe;
            headerRes = R.drawable.ble_lock_header_status_safe;
            // The tip is filled with the number of days since the lock was added, for example 12
            // placed into the resource's format placeholder.
            int daysSinceAdded = SmartLockUtils.getDaysSinceAdded(device);
            stateTip = String.format(context.getString(R.string.ble_lock_safe_tip), daysSinceAdded);
            blelockState = 0;
        }
    }

    public int getBlelockState() {
        return blelockState;
    }

    public ArrayList<LockSafetyProblem> getSafetyProblems() {
        return safetyProblems;
    }

    public int getHeaderRes() {
        return headerRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getStateTip() {
        return stateTip;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public int getUnsafeCount() {
        return unsafeCount;
    }

    @Override
    public String toString() {
        return "BleLockSecurityState{" +
                "stateTitle='" + stateTitle + '\'' +
                ", stateTip='" + stateTip + '\'' +
                ", unsafeCount=" + unsafeCount +
                ", blelockState=" + blelockState +
                '}';
    }
}
