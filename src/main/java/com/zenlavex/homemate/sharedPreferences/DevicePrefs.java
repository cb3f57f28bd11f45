/*
 * Persists per-device settings in the shared "ViHome_SPF" file. Delay times are keyed by a fixed
 * prefix plus uid plus deviceId and are reached through the application context. Color names and
 * the color flag are keyed by a caller-supplied skey and use the context the caller passes. Reads
 * fall back to 0, "" or false whenever input is missing, and writes then do nothing, so callers
 * never get an error for an unset or invalid lookup. The country-code lookup at the end only
 * delegates to AcStatePreferences.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class DevicePrefs {

    private static final String levelDelayTimeKey = "LEVEL_DELAY_TIME";
    private static final String offDelayTimeKey = "OFF_DELAY_TIME";
    private static final String colorKey = "color";
    private static final String colorFlagKey = "color";
    private static final String devicePrefTag = "o0";

    public static int getLevelDelayTime(String uid, String deviceId) {
        int value = 0;
        Context context = ViHomeApplication.getAppContext();
        // A null app context or an empty uid or deviceId leaves value at 0, the same result as a
        // device whose delay was never saved.
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {

        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            value = sharedPreferences.getInt(levelDelayKey(uid, deviceId), 0);

        }
        return value;
    }

    /**
     * Plain concatenation with no separator: uid "u1" and deviceId "d2" give
     * "LEVEL_DELAY_TIMEu1d2". The off-delay key differs only in its prefix, so the two settings
     * never share a key.
     */
    private static String levelDelayKey(String uid, String deviceId) {
        return levelDelayTimeKey + uid + deviceId;
    }

    public static int getOffDelayTime(String uid, String deviceId) {
        int value = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {

        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            value = sharedPreferences.getInt(offDelayKey(uid, deviceId), 0);

        }
        return value;
    }

    private static String offDelayKey(String uid, String deviceId) {
        return offDelayTimeKey + uid + deviceId;
    }

    public static String getColorName(Context context, String skey, int position) {
        String name = "";
        // Unlike saveColorName, this read does not check skey, so an empty skey still reads the
        // key "color" + position.
        if (context == null) {

        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            // skey "k" with position 3 reads "kcolor3", so each palette position has its own
            // entry.
            name = sharedPreferences.getString(skey + colorKey + position, "");

        }
        return name;
    }

    public static boolean isColorFlagSet(Context context, String skey) {
        boolean flag = false;
        if (context == null) {

        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            // The flag lives at skey + "color" with no position, so it sits beside the numbered
            // names without overwriting any of them.
            flag = sharedPreferences.getBoolean(skey + colorKey, false);

        }
        return flag;
    }

    public static void saveLevelDelayTime(String uid, String deviceId, int value) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {

        } else {
            // Any exception from opening or committing the preferences is printed and logged and
            // is not passed to the caller.
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE).edit();
                editor.putInt(levelDelayKey(uid, deviceId), value);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static void saveOffDelayTime(String uid, String deviceId, int value) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {

        } else {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE).edit();
                editor.putInt(offDelayKey(uid, deviceId), value);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static void saveColorName(Context context, String skey, int position, String name) {
        if (context != null && !StringUtil2.isEmpty(skey)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putString(skey + colorKey + position, name);
            editor.commit();

        }
    }

    public static void saveColorFlag(Context context, String skey, boolean flag) {
        if (context != null && !StringUtil2.isEmpty(skey)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(skey + colorKey, flag);
            editor.commit();

        }
    }

    /**
     * The country code the IR library uses for a hub's uid: the family's address country, else the
     * one picked in the country list (null or "" when neither is set). DeviceDescUtils opens a
     * type 30 / 67 hub's own control page when it has one, else the family address page.
     */
    public static String getByUid(String uid) {
        return AcStatePreferences.getCountryCodeOrDefault(uid);
    }
}
