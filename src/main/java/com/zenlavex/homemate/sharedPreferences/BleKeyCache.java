/*
 * Keeps Bluetooth device info as JSON per blueExtAddr in the cache, and a per-device
 * "userUpdateTime" value in the DeviceSetting database table. The device is found by matching its
 * blueExtAddr column. The info methods need BaseCache's context and a non-empty address; otherwise
 * they log an error and skip. clear empties the whole "ble_key" preferences file.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.util.ConverterUtils;
import com.zenlavex.homemate.util.StringUtil;

public class BleKeyCache extends BaseCache {
    private final static String SHAREDPREFERENCES_KEY = "ble_key";
    private static final String KEY = "zenlavexBleKey";
    private static final String INFO = "info";

    /**
     * Locks on the shared KEY string constant, so concurrent clear calls run one after another.
     * apply persists the emptied file asynchronously.
     */
    public static void clear(Context context) {
        synchronized (KEY) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_KEY, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * The key is the address with INFO appended; for example, address "A1" is looked up as
     * getKey("A1info"). Returns null for a missing context, an empty address or no stored JSON.
     */
    public static BleQueryDeviceInfoResponse getBleDeviceInfo(String blueExtAddr) {
        BleQueryDeviceInfoResponse response = null;
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
        } else if (TextUtils.isEmpty(blueExtAddr)) {
            MyLogger.commLog().e("error.blueExtAddr = null");
        } else {
            String info = getString(getKey(blueExtAddr + INFO), "");
            if (!StringUtil.isEmpty(info)) {
                response = Json.get().toObject(info, BleQueryDeviceInfoResponse.class);
            }
        }
        return response;
    }

    public static void saveBleDeviceInfo(String blueExtAddr, BleQueryDeviceInfoResponse info) {
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
        } else if (TextUtils.isEmpty(blueExtAddr)) {
            MyLogger.commLog().e("error.blueExtAddr = null");
        } else {
            // Overwrites any earlier entry for the same address with the newly serialized info.
            putString(getKey(blueExtAddr + INFO), Json.get().toJson(info));
        }
    }

    /**
     * Returns 0 when the address is empty, no device matches, the device has no "userUpdateTime"
     * setting, or the stored value fails ConverterUtils.toLong, which uses the 0L default.
     */
    public static long getUpdateTime(String blueExtAddr) {
        long result = 0;
        MyLogger.hlog().i("getUpdateTime:" + blueExtAddr);
        if (!StringUtil.isEmpty(blueExtAddr)) {
            //通过blueExtAddr查找设备
            Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getDeviceSetting(device.getDeviceId(), "userUpdateTime");
                if (deviceSetting != null) {
                    result = ConverterUtils.toLong(deviceSetting.getParamValue(), 0L);
                }
            }
        }
        return result;
    }

    /**
     * When no setting exists yet, a new one is built with paramType set to the INT ordinal. The
     * timestamp is stored as a decimal string, so 1700 becomes "1700". Nothing is written when no
     * device matches the address.
     */
    public static void saveUpdateTime(String blueExtAddr, long timestamp) {
        MyLogger.hlog().i("saveUpdateTime:" + blueExtAddr + ",timestamp:" + timestamp);
        if (!StringUtil.isEmpty(blueExtAddr)) {
            //通过blueExtAddr查找设备
            Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getDeviceSetting(device.getDeviceId(), "userUpdateTime");
                if (deviceSetting == null) {//没有保存过
                    deviceSetting = new DeviceSetting();
                    deviceSetting.setDeviceId(device.getDeviceId());
                    deviceSetting.setParamId("userUpdateTime");
                    deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                }
                deviceSetting.setParamValue(timestamp + "");
                MyLogger.hlog().i("更新到数据库:" + deviceSetting);
                DeviceSettingDao.getInstance().insertData(deviceSetting);
            }
        }
    }
}
