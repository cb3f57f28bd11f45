/*
 * Stores Bluetooth lock data keyed by the lock's Bluetooth extended address. The queried
 * device-info response is kept as JSON through the inherited preference helpers under a cache key
 * built from the address plus an "info" suffix. The user update timestamp is kept elsewhere: it
 * lives as a "userUpdateTime" row in the device-settings table of the newest device record with
 * that address. A get for an address returns null until a save has stored info for it, and
 * clearBleKeys empties the "ble_key" preferences file as a whole.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StringUtil2;

public class BleKeyPrefs extends SharedPreferencesUtil {
    /**
     * Java interns string constants, so this literal is one shared object; any code that
     * synchronizes on the same literal "zenlavexBleKey" contends for the same monitor.
     */
    private static final String bleKeyLock = "zenlavexBleKey";
    private static final String bleKeyFileName = "ble_key";
    /**
     * Appended straight to the address before getCacheKey runs, e.g. address "AA:BB" becomes the
     * raw key "AA:BBinfo".
     */
    private static final String infoKeySuffix = "info";

    /**
     * 清空ble_key文件中保存的所有数据
     */
    public static void clearBleKeys(Context context) {
        // Holding the monitor keeps two clears from interleaving their edits; apply() only queues
        // the disk write and returns without waiting for it.
        synchronized (bleKeyLock) {
            SharedPreferences.Editor editor = context.getSharedPreferences(bleKeyFileName, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        }
    }

    public static BleQueryDeviceInfoResponse getBleDeviceInfo(String blueExtAddr) {
        // Uses the static context inherited from SharedPreferencesUtil; without it nothing can be
        // read, so the failure is logged and null returned.
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
            return null;
        }
        if (TextUtils.isEmpty(blueExtAddr)) {
            MyLogger.commLog().e("error.blueExtAddr = null");
            return null;
        }
        // A missing entry comes back as "", which the next check turns into null rather than
        // passing an empty string to the parser.
        String json = getString2(getCacheKey(blueExtAddr + infoKeySuffix), "");
        if (StringUtil2.isEmpty(json)) {
            return null;
        }

        return JsonParser2.getInstance().fromJson2(json, BleQueryDeviceInfoResponse.class);
    }

    /**
     * 获取updateTime
     */
    public static long getUpdateTime(String blueExtAddr) {
        MyLogger.hlog().i("getUpdateTime:" + blueExtAddr);
        // Returns 0 for an empty address, an unknown address, a device with no "userUpdateTime"
        // setting, or a value that ConvertUtils.toLong cannot turn into a number, since 0 is the
        // fallback passed to it.
        if (StringUtil2.isEmpty(blueExtAddr)) {
            return 0;
        }

        // Takes the most recent device row whose blueExtAddr column matches, so when several rows
        // share an address only that one is consulted.
        Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", blueExtAddr);
        long updateTime = 0;
        if (device != null) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "userUpdateTime");
            if (deviceSetting != null) {
                // The setting holds decimal text, e.g. "12345" read back as 12345L.
                updateTime = ConvertUtils.toLong(deviceSetting.getParamValue(), 0);
            }
        }
        return updateTime;
    }

    public static void saveBleDeviceInfo(String blueExtAddr, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
            return ;
        }
        if (TextUtils.isEmpty(blueExtAddr)) {
            MyLogger.commLog().e("error.blueExtAddr = null");
            return;
        }
        // Overwrites any JSON saved earlier for the same address, using the same key that
        // getBleDeviceInfo reads.
        putString(getCacheKey(blueExtAddr + infoKeySuffix), JsonParser2.getInstance().toJson2(bleQueryDeviceInfoResponse));
    }


    /**
     * 保存updateTime到设备设置
     *
     * @param timestamp 更新后的updateTime
     */
    public static void saveUpdateTime(String blueExtAddr, long timestamp) {
        MyLogger.hlog().i("saveUpdateTime:" + blueExtAddr + ",timestamp:" + timestamp);
        if (StringUtil2.isEmpty(blueExtAddr)) {
            return;
        }

        // If no device row has this address, nothing is written and the call returns silently.
        Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", blueExtAddr);
        if (device != null) {
            String deviceId = device.getDeviceId();
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "userUpdateTime");
            // A new row is built only when none exists yet, typed INT by ordinal; an existing row
            // is reused with its ids and type kept, and only its value changes.
            if (deviceSetting == null) {
                deviceSetting = new DeviceSetting();
                deviceSetting.setDeviceId(deviceId);
                deviceSetting.setParamId("userUpdateTime");
                deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            }
            // Stored as decimal text, e.g. 12345 becomes "12345", which getUpdateTime parses back
            // to a long.
            deviceSetting.setParamValue(timestamp + "");
            MyLogger.hlog().i("更新到数据库:" + deviceSetting);
            DeviceSettingDao.getInstance().save(deviceSetting);
        }
    }

}
