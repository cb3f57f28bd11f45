package com.zenlavex.homemate.device.fenrofen.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Local state of the camera cloud-storage expiry reminders: the last expiry report sent for each
 * family (JSON list of FenrofenCloudInfoReportBean, due dates in milliseconds) and the cameras
 * whose reminder the user closed. Cleared on logout.
 */
public class CloudExpireHelper {

    private static final String PREFS_NAME = "fenrofen_cloud_expire";
    private static final String KEY_REPORT_CACHE = "report_cache_";
    private static final String KEY_TIPS_CLOSED = "tips_closed_";

    private static SharedPreferences getPrefs() {
        return ViHomeProApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The expiry report last cached for the family, or null.
     */
    public static String getReportCache(String familyId) {
        return getPrefs().getString(KEY_REPORT_CACHE + familyId, null);
    }

    public static void saveReportCache(String familyId, String data) {
        getPrefs().edit().putString(KEY_REPORT_CACHE + familyId, data).apply();
    }

    /**
     * True when the current family's cached report holds a due date for the camera that has
     * passed. A camera without a cached due date is not taken as expired.
     */
    public static boolean isExpired(String deviceId) {
        String data = getReportCache(FamilyPrefs.getCurrentFamilyId());
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        try {
            Type type = new TypeToken<List<FenrofenCloudInfoReportBean>>() {
            }.getType();
            List<FenrofenCloudInfoReportBean> cameras = new Gson().fromJson(data, type);
            if (cameras != null) {
                for (FenrofenCloudInfoReportBean camera : cameras) {
                    if (deviceId.equals(camera.getDeviceId())) {
                        return camera.getExpireTime() > 0 && camera.getExpireTime() < System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception e) {
            MyLogger.wlog().w("cloud expire report cache unreadable:" + e.getMessage());
        }
        return false;
    }

    /**
     * The user closed the expiry banner of this camera.
     */
    public static boolean isTipsClosed(String deviceId) {
        return getPrefs().getBoolean(KEY_TIPS_CLOSED + deviceId, false);
    }

    public static void setTipsClosed(String deviceId, boolean closed) {
        getPrefs().edit().putBoolean(KEY_TIPS_CLOSED + deviceId, closed).apply();
    }

    /**
     * A camera whose banner was closed gets no expiry reminder in the device list either.
     */
    public static boolean isIgnored(String deviceId) {
        return isTipsClosed(deviceId);
    }

    public static void clear() {
        getPrefs().edit().clear().apply();
    }
}
