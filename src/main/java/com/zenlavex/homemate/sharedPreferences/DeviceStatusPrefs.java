/*
 * Persists per-device and per-gateway state. Report and gateway timestamps live in a private file
 * named by deviceSpfName, under keys built by the small key helpers. Bed mode, infrared binding,
 * the selected device per uid, the newest family device and the gateway version go through
 * SharedPreferencesUtil. Methods that need a context take it from the application, so callers need
 * no setup. Reads given a blank id return 0 or an empty string, and writes given a blank id are
 * dropped. refreshGatewayVersion copies a gateway's system version from GatewayDao into one global
 * key.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Description:设备状态保存类
 */

public class DeviceStatusPrefs {

    /**
     * Only the timestamp methods and clearAll open this file directly.
     */
    private static final String deviceSpfName = "HOMEMATE_DEVICE_SPF_NAME";
    private static final String reportKeyPrefix = "DEVICESTATUS_REPORT";
    private static final String reportPhoneKeyPrefix = "DEVICESTATUS_REPORT_PHONE";
    private static final String gatewayKeyPrefix = "DEVICESTATUS_GATEWAY";
    private static final String irDeviceIdKey = "irDeviceId";
    private static final String selectedMixpadKey = "selected_mixpad";
    private static final String newDeviceKey = "new_device";
    private static final String bedModeKeyPrefix = "ble_bed_mode_key";
    private static final String placeholderKey = "p";
    /**
     * A single key shared by all gateways, so it holds whichever version was saved last.
     */
    private static final String gatewayVersionKey = "DEVICESTATUS_GATEWAY_" + "gateWay_version";

    //清除所有数据
    public static void clearAll() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).edit();
                // Removes every key in this file, including all gateway and report timestamps.
                // apply updates memory at once and writes to disk in the background.
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                // Exceptions are logged and swallowed, so callers get no failure signal.
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }


    //获取床模式
    public static int getBedMode(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // The key is prefix, underscore, device id, e.g. "ble_bed_mode_key_d1". 0 is returned
            // when no mode was stored.
            return SharedPreferencesUtil.getInt2(bedModeKeyPrefix + '_' + deviceId, 0);
        }
        return 0;
    }

    /**
     * 获取附属设备绑定主设备的信息
     *
     * @param deviceId
     * @return
     */
    public static String getIrDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // Reads the binding saved by setIrDeviceId under the same concatKey pair.
            return SharedPreferencesUtil.getString3(SharedPreferencesUtil.concatKey(deviceId, irDeviceIdKey));
        }
        return "";
    }

    /**
     * 上次保存的网关时间
     *
     * @param gatewayId
     * @return
     */
    public static long getGatewayTime(String gatewayId) {
        Context context = ViHomeApplication.getAppContext();
        // With no context or no gateway id it logs both inputs and returns 0, the same value as
        // "never saved".
        if (context == null || StringUtil2.isEmpty(gatewayId)) {
            MyLogger.kLog().e(context + ",uid:" + gatewayId);
            return 0;
        }
        return context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).getLong(gatewayKey(gatewayId), 0);
    }


    private static String gatewayKey(String uid) {
        // No separator: gateway "g1" gives "DEVICESTATUS_GATEWAYg1".
        return gatewayKeyPrefix + uid;
    }

    private static String reportKey(String uid, String deviceId) {
        // Prefix, uid and device id are joined with no separators, so uid "u1" and device "d2"
        // give "DEVICESTATUS_REPORTu1d2".
        return reportKeyPrefix + uid + deviceId;
    }

    private static String reportPhoneKey(String uid, String deviceId) {
        // Same layout with the phone prefix, giving "DEVICESTATUS_REPORT_PHONEu1d2".
        return reportPhoneKeyPrefix + uid + deviceId;
    }

    /**
     * 上次手机上报状态成功的时间
     *
     * @param deviceId
     * @return
     */
    public static long getReportPhoneTime(String uid, String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        // Both ids are required. Without them the inputs are logged and 0 is returned.
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
            return 0;
        }
        return context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).getLong(reportPhoneKey(uid, deviceId), 0);
    }


    /**
     * 上次上报状态成功的时间
     *
     * @return
     */
    public static long getReportTime(String uid, String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        // Same guards as getReportPhoneTime, but nothing is logged.
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {
            return 0;
        }
        return context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).getLong(reportKey(uid, deviceId), 0);
    }

    /**
     * 获得被选中的MixPad设备id
     *
     * @param uid
     * @return
     */
    public static String getSelectedMixpad(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            return SharedPreferencesUtil.getString3(SharedPreferencesUtil.concatKey(uid, selectedMixpadKey));
        }
        return "";
    }

    //获得网关的系统版本
    public static String getGatewayVersion() {
        // Empty string until refreshGatewayVersion has found a gateway.
        return SharedPreferencesUtil.getString2(gatewayVersionKey, "");
    }


    //保存床的模式
    public static void setBedMode(String deviceId, int mode) {
        // Logged before the id check, so calls with an empty id are still logged but not saved.
        MyLogger.wulog().i("deviceId=" + deviceId + " mode=" + mode);
        if (!TextUtils.isEmpty(deviceId)) {
            // Written under the key that getBedMode reads.
            SharedPreferencesUtil.putInt(bedModeKeyPrefix + '_' + deviceId, mode);
        }
    }


    /**
     * 保存附属设备绑定主设备的信息
     *
     * @param deviceId
     */
    public static void setIrDeviceId(String deviceId, String irDeviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // A blank deviceId drops the write. irDeviceId itself is stored unchecked.
            SharedPreferencesUtil.putString(SharedPreferencesUtil.concatKey(deviceId, irDeviceIdKey), irDeviceId);
        }
    }

    /**
     * 保存当前时间为网关时间
     *
     * @param gatewayId
     */
    public static void setGatewayTime(String gatewayId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(gatewayId)) {
            MyLogger.kLog().e(context + ",uid:" + gatewayId);
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).edit();
            // The stored value is the current wall-clock time plus 10 milliseconds, not a
            // caller-supplied time, so each call records when it ran.
            editor.putLong(gatewayKey(gatewayId), System.currentTimeMillis() + 10);
            // commit writes synchronously, so a getGatewayTime right after sees the new value.
            // Exceptions are only logged.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 上次手机上报状态成功的时间
     *
     * @param uid
     * @param deviceId
     * @param time
     */
    public static void setReportPhoneTime(String uid, String deviceId, long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).edit();
            // The caller's time is stored as given, with no check that it is newer than the saved
            // one.
            editor.putLong(reportPhoneKey(uid, deviceId), time);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 上次上报状态成功的时间
     *
     * @param time
     */
    public static void setReportTime(String uid, String deviceId, long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(deviceSpfName, Context.MODE_PRIVATE).edit();
            // Stored under reportKey, separate from the phone report time.
            editor.putLong(reportKey(uid, deviceId), time);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 保存家庭新添加的设备id (the device added last in the family)
     *
     * @param familyId
     * @param deviceId
     */
    public static void saveNewDevice(String familyId, String deviceId) {
        if (!TextUtils.isEmpty(familyId)) {
            // Only the last device per family is kept; each call overwrites the previous id.
            SharedPreferencesUtil.putString(SharedPreferencesUtil.concatKey(familyId, newDeviceKey), deviceId);
        }
    }

    /**
     * 保存选中的MixPad设备id
     *
     * @param uid
     * @param deviceId
     */
    public static void setSelectedMixpad(String uid, String deviceId) {
        if (!TextUtils.isEmpty(uid)) {
            // One selection per uid; later calls replace it.
            SharedPreferencesUtil.putString(SharedPreferencesUtil.concatKey(uid, selectedMixpadKey), deviceId);
        }
    }

    /**
     * Delegates to updateGatewayVersion, so device must be non-null.
     */
    public static void refreshGatewayVersion(Device device) {
        updateGatewayVersion(device);
    }

    /**
     * 保存网关版本
     */
    private static void updateGatewayVersion(Device device) {
        // Looks up the gateway by the device's uid, which requires a non-null device.
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
        // If no gateway matches, the previously saved version is left in place.
        if (gateway != null) {
            SharedPreferencesUtil.putString(gatewayVersionKey, gateway.getSystemVersion());
        }
    }
}
