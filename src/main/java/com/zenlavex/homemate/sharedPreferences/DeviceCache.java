/*
 * Keeps per-user, per-device status report timestamps in its own preferences file, separate from
 * the "ViHome_SPF" files, plus an IR device id mapping stored through BaseCache. Keys are formed
 * by joining a prefix with the uid and device id, and both methods of each save/get pair use the
 * same key helper. Saves commit synchronously and log exceptions instead of throwing them. Getters
 * return 0 when nothing is stored or the inputs are missing, and clear() empties the whole
 * timestamp file at once.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.util.StringUtil;

public class DeviceCache {
    private static final String SPF_NAME = "HOMEMATE_DEVICE_SPF_NAME";
    private static final String DEVICE_STATUS_REPORT = "DEVICESTATUS_REPORT";
    private static final String DEVICE_STATUS_REPORT_PHONE = "DEVICESTATUS_REPORT_PHONE";
    private static final String DEVICE_STATUS_GATEWAY = "DEVICESTATUS_GATEWAY";

    private static final String KEY_IR_DEVICE_ID = "irDeviceId";
    private static final String TAG = DeviceCache.class.getSimpleName();

    /**
     * Removes every timestamp in SPF_NAME for all users and devices; apply() writes in the
     * background and failures are only logged.
     */
    public static void clear() {
        Context context = ViHomeApplication.getAppContext();
        SharedPreferences m_shareData;
        if (context != null) {
            try {
                m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = m_shareData.edit();
                ed.clear();
                ed.apply();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        }
    }

    /**
     * Stores the time exactly as passed. A null context or an empty uid or deviceId skips the save
     * silently, while the phone and gateway variants log it.
     */
    public static void saveDeviceStatusReportTime(String uid, String deviceId, long value) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = m_shareData.edit();
                ed.putLong(getDeviceStatusReportKey(uid, deviceId), value);
                ed.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 获取设备设备状态上报的时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusReportTime(String uid, String deviceId) {
        // Returns 0 when no report time is recorded or the inputs are invalid, so callers cannot
        // tell those cases apart.
        long value = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            value = m_shareData.getLong(getDeviceStatusReportKey(uid, deviceId), 0);
        }
        return value;
    }

    public static void saveDeviceStatusReportPhoneTime(String uid, String deviceId, long value) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = m_shareData.edit();
                ed.putLong(getDeviceStatusReportPhoneKey(uid, deviceId), value);
                ed.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            // Logs the context and ids so that a skipped save can be traced.
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
        }
    }

    /**
     * 获取APP上报给服务器的设备状态时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusReportPhoneTime(String uid, String deviceId) {
        long value = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            value = m_shareData.getLong(getDeviceStatusReportPhoneKey(uid, deviceId), 0);
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
        }
        return value;
    }


    /**
     * Records the current time plus 10 milliseconds rather than a value from the caller, under a
     * key that depends only on the uid.
     */
    public static void saveDeviceStatusGatewayTime(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid)) {
            try {
                SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = m_shareData.edit();
                ed.putLong(getDeviceStatusGatewaytKey(uid), System.currentTimeMillis() + 10);
                ed.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid);
        }
    }

    /**
     * 获取 通过网关获取设备状态 时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusGatewayTime(String uid) {
        // Returns the time saved by saveDeviceStatusGatewayTime, or 0 if none was saved; invalid
        // input is logged.
        long value = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences m_shareData = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            value = m_shareData.getLong(getDeviceStatusGatewaytKey(uid), 0);
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid);
        }
        return value;
    }

    /**
     * Plain concatenation with no separators: uid "u1" and deviceId "d1" give
     * "DEVICESTATUS_REPORTu1d1".
     */
    private static String getDeviceStatusReportKey(String uid, String deviceId) {
        return DEVICE_STATUS_REPORT + uid + deviceId;
    }

    /**
     * Same ids give "DEVICESTATUS_REPORT_PHONEu1d1", kept apart from the report key by the longer
     * prefix.
     */
    private static String getDeviceStatusReportPhoneKey(String uid, String deviceId) {
        return DEVICE_STATUS_REPORT_PHONE + uid + deviceId;
    }

    /**
     * Depends only on the uid, e.g. "DEVICESTATUS_GATEWAYu1", so each user has one gateway time
     * across all devices.
     */
    private static String getDeviceStatusGatewaytKey(String uid) {
        return DEVICE_STATUS_GATEWAY + uid;
    }

    //保存设备对应的irDeviceId
    public static void saveDeviceIrDeviceId(String deviceId, String irDeviceId) {
        // An empty device id stores nothing; the key comes from BaseCache.getKey with the device
        // id and the irDeviceId tag.
        if (!TextUtils.isEmpty(deviceId)) {
            BaseCache.putString(BaseCache.getKey(deviceId, KEY_IR_DEVICE_ID), irDeviceId);
        }
    }

    public static String getDeviceIrDeviceId(String deviceId) {
        // Returns "" when the device id is empty; otherwise it returns whatever
        // BaseCache.getString gives for the key.
        String value = "";
        if (!TextUtils.isEmpty(deviceId)) {
            value = BaseCache.getString(BaseCache.getKey(deviceId, KEY_IR_DEVICE_ID));
        }
        return value;
    }

}
