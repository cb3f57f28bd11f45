/*
 * Persists per-device light settings in the app's private "ViHome_SPF" preferences file: two
 * integer delay times keyed by uid plus device id, a colour string for each numbered slot of a
 * device, and one show/hide flag. Each method opens the file itself on every call, so no state is
 * held between calls. Writers use commit, which writes synchronously, so a read right after a save
 * sees the new value. Readers fall back to fixed defaults (0, empty string, false) when the
 * context is missing or nothing was stored, and the delay-time methods also do so for an empty uid
 * or device id.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 存储RGB在本地的数据
 * 获取设备延时时间
 */
public class RGBCache {
    private static final String TAG = RGBCache.class.getSimpleName();

    private static final String LEVEL_DELAY_TIME = "LEVEL_DELAY_TIME";
    private static final String OFF_DELAY_TIME = "OFF_DELAY_TIME";
    private static final String COLOR = "color"; //RGB五个设置需要key区分
    private static final String COLOR_SHOW = "color"; //RGB是否显示

    /**
     * Stores the level delay time for one device of one uid. It does nothing when the application
     * context is null or either id is empty. Any exception from the write is logged and swallowed,
     * so callers get no failure signal.
     */
    public static void saveLevelDelayTime(
            String uid, String deviceId, int time) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences pref = context.getSharedPreferences(
                        "ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(getLevelDelayTimekey(uid, deviceId), time);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Returns the saved level delay time, or 0 when the context is null, either id is empty or no
     * value was stored, so a stored 0 and a missing value look alike.
     */
    public static int getLevelDelayTime(
            String uid, String deviceId) {
        int time = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return time;
        }
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences pref = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            time = pref.getInt(getLevelDelayTimekey(uid, deviceId), 0);

        }
        return time;
    }

    /**
     * Same contract as saveLevelDelayTime, but under the off-delay key, so the two delays of one
     * device are stored independently.
     */
    public static void saveOffDelayTime(
            String uid, String deviceId, int time) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences pref = context.getSharedPreferences(
                        "ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(getOffDelayTimekey(uid, deviceId), time);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Reads the off-delay value with the same fallbacks to 0 as getLevelDelayTime.
     */
    public static int getOffDelayTime(
            String uid, String deviceId) {
        int time = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return time;
        }
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences pref = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE);
            time = pref.getInt(getOffDelayTimekey(uid, deviceId), 0);

        }
        return time;
    }

    /**
     * Builds the key by plain concatenation: uid "u1" and deviceId "d9" give
     * "LEVEL_DELAY_TIMEu1d9".
     */
    private static String getLevelDelayTimekey(String uid, String deviceId) {
        return LEVEL_DELAY_TIME + uid + deviceId;
    }

    /**
     * Same layout with the off-delay prefix, e.g. "OFF_DELAY_TIMEu1d9"; the differing prefix keeps
     * the two delays apart.
     */
    private static String getOffDelayTimekey(String uid, String deviceId) {
        return OFF_DELAY_TIME + uid + deviceId;
    }

    /**
     * 获取本地RGB设备五个位置的颜色
     *
     * @param context
     * @param key   deviceId
     * @param position
     * @return
     */
    public static String getRGBFiveColor(Context context, String key, int position) {
        String sTemp = "";
        if (context == null) {
            return sTemp;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // The key is the device key, the literal "color", then the slot number: key "d1" with
        // position 3 reads "d1color3". Unset slots return an empty string, and unlike the setter,
        // an empty key is not rejected here.
        sTemp = pref.getString(key + COLOR + position, "");
        return sTemp;
    }

    /**
     *  设置本地RGB设备每个位置的颜色
     * @param context
     * @param key deviceId
     * @param position
     * @param value
     */

    public static void setRGBFiveColor(Context context, String key,int position,String value) {
        if (context == null) {
            return;
        }
        // An empty key is ignored rather than written, so the slot keeps its previous colour.
        if(!StringUtil.isEmpty(key)){
            SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key + COLOR + position, value);
            editor.commit();
        }
    }

    /**
     * 获取是否显示recycleview
     * @param context
     * @param key UserId
     * @return
     */
    public static boolean getRgbIsShow(Context context, String key) {
        boolean isShow = false;
        if (context == null) {
            return isShow;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // The key is the given key followed by "color" with no position; returns false when
        // nothing was stored.
        isShow = pref.getBoolean(key + COLOR_SHOW, false);
        return isShow;
    }


    /**
     * 设置是否显示recycleview
     * @param context
     * @param key UserId
     * @param value
     */
    public static void setRgbIsShow(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // Writes only when the key is non-empty; otherwise the stored flag is left unchanged.
        if(!StringUtil.isEmpty(key)){
            SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key + COLOR_SHOW, value);
            editor.commit();
        }
    }


}
