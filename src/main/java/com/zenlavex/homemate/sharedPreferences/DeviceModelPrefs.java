/*
 * Keeps one device model id per uid in its own private preferences file, read and written under
 * the same uid-derived key. A missing context makes reads return an empty string and makes writes
 * do nothing.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:设备型号id保存类
 */

public class DeviceModelPrefs {
    private static final String deviceModelSpfName = "device_model_id_spf_name";
    private static final String deviceModelIdSuffix = "DeviceModelId";


    private static final String unusedTag = "q";

    public static String getDeviceModelId(Context context, String uid) {
        if (context == null) {
            return "";
        }
        SharedPreferences spfs = context.getSharedPreferences(deviceModelSpfName, Context.MODE_PRIVATE);
        return spfs.getString(modelIdKey(uid), "");
    }


    /**
     * The suffix is appended with no separator, so uid "u1" gives "u1DeviceModelId" and a null uid
     * gives "nullDeviceModelId".
     */
    private static String modelIdKey(String uid) {
        return uid + deviceModelIdSuffix;
    }


    public static void saveDeviceModelId(Context context, String uid, String deviceModelId) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(deviceModelSpfName, Context.MODE_PRIVATE).edit();
        editor.putString(modelIdKey(uid), deviceModelId);
        // commit blocks until the value is written.
        editor.commit();
    }

}
