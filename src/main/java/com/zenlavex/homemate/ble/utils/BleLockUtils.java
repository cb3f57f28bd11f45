/*
 * Static helpers that interpret a lock's status numbers, format its gateway version and delete its
 * local data. Status and security type 107 marks the lock throughout. In reports, value1 separates
 * lock status, alarm, reset and timed authorization events. value4 carries the battery level,
 * which feeds the warning check.
 */
package com.zenlavex.homemate.ble.utils;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.sharedPreferences.AppCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.MathUtil;

public class BleLockUtils {

    private static String[] SIMPLE_PWDS = {
    };



    // -------------------------------------状态--------------------------------------
    /**
     * 获取锁状态
     */
    public static int getLockStatus(int value2) {
        // Extracts the range (30, 32) of value2 as MathUtil.getIntByBinaryString counts positions;
        // the next two methods read the adjacent ranges (29, 30) and (28, 29).
        return MathUtil.getIntByBinaryString(30, 32, value2);
    }

    public static int getReverseLockStatus(int value2) {

        return MathUtil.getIntByBinaryString(29, 30, value2);

    }

    public static int getProtectMode(int value2) {
        return MathUtil.getIntByBinaryString(28, 29, value2);
    }

    /**
     * 是否已报警
     */
    public static boolean isWaning(DeviceStatus deviceStatus){
        // Warns when any one of these holds: the gateway is offline in the cache, the device is
        // offline, value1 is 0, or the battery flag is 0. A null status never warns.
        return deviceStatus!=null&&(!GatewayOnlineCache.isOnline(ViHomeApplication.getContext(),deviceStatus.getUid())
                                   ||!deviceStatus.isOnline()
                                   ||deviceStatus.getValue1()==0
                                   ||getBatteryFlag(deviceStatus)==0) ;
    }

    public static int getPower(int value4) {
        return value4;
    }

    public static int getBatteryFlag(DeviceStatus deviceStatus){
        if (deviceStatus != null) {
            int value=deviceStatus.getValue4();
            return getBatteryFlag(value);

        }
        // A null status is handled like an unknown level and gives the normal flag 2.
        return 2;
    }

    /**
     * 获取电池标志
     * @param value4 电池电量，-1表示不知道
     */
    public static int getBatteryFlag(int value4){
        // Flag 2 for above 50 or the unknown value -1, 1 for 11 to 50, and 0 for 10 and below; for
        // example 30 gives 1 and 8 gives 0. Any other negative value also gives 0.
        if (value4 != -1) {
            if (value4 > 50) {
                return 2;
            } else {
                if (value4 <= 10) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 2;
    }

    /**
     * 上报门锁状态
     */
    public static boolean isReportLockStatus(int statusType, int value1, int authoritedId) {
        // For value1 below 10, an authorized id of 0xFFFF marks an alarm and any other id a lock
        // status report; isReportAlarm is the exact complement of this check.
        return statusType == 107 && value1 < 10 && authoritedId !=0xFFFF;
    }

    /**
     * 上报告警状态
     */
    public static boolean isReportAlarm(int statusType, int value1, int authoritedId) {
        return statusType == 107 && value1 < 10 && authoritedId ==0xFFFF;
    }

    /**
     * 门锁复位通知
     */
        public static boolean isReportLockReset(int statusType, int value1) {
        // value1 values 10, 12 and 11 mark reset, authorization cancel and authorization arrival
        // in the checks that follow.
        return statusType == 107 && value1 == 10;
    }

    /**
     * 到时权限撤销
     */
    public static boolean isReportAuthCanceled(int statusType, int value1) {
        return statusType == 107 && value1 == 12;
    }


    /**
     * 到时权限到来
     */
    public static boolean isReportAuthArrived(int statusType, int value1) {
        return statusType == 107 && value1 == 11;
    }




    /**
     * 版本
     */
    public static String getVerFormat(String blueExtAddr) {
        Gateway gateway = GatewayDao.getInstance().selGatewayByUid(blueExtAddr);
        String softVer = "";
        if (gateway != null) {
            // Joins system, software and hardware versions with underscores, then strips every
            // upper and lower case V; for example V1.2, v3 and V4 give 1.2_3_4. Gives an empty
            // string when no gateway matches.
            softVer = gateway.getSystemVersion()
                    + "_"
                    + gateway.getSoftwareVersion()
                    + "_"
                    + gateway.getHardwareVersion();
            softVer = softVer.replaceAll("V", "");
            softVer = softVer.replaceAll("v", "");
            MyLogger.wulog().i("ver=" + softVer);
        }
        return softVer;
    }

    public static void delBleLock(Context context,String familyId,String deviceId,String extAddr,String bleExtAddr){
        // Both the lock address and its BLE address are removed as devices, followed by the door
        // users, authorizations, status records, current secret key and cached state of the lock.
        GatewayTool.deleteWifiDeviceOrHub(context,familyId,extAddr);
        GatewayTool.deleteWifiDeviceOrHub(context,familyId,bleExtAddr);

        DoorUserBindDao.getInstance().deleteByColumn("extAddr", extAddr);
        AuthUnlockDao.getInstance().delAuthUnlock(deviceId, false);
        StatusRecordDao.getInstance()
                .delStatusRecordByDeviceId(deviceId);
        BleSecretkey.clearCurrentKey();
        AppCache.clear(deviceId);
    }

    public static boolean isBleLock(Security security){
        // Same type code 107 as the status report checks.
        return security!=null&&security.getSecType()== 107;
    }

}
