/*
 * Stores location values in the app's common preferences file: the channel province and city, a
 * chosen country, and two per-user timers that limit work to about once a day. Per-user keys are
 * the raw user name with a suffix appended, so "u1" plus "upload" becomes "u1upload". The upload
 * timer pairs a boolean flag with a timestamp that saveUploadFlag always writes together, and both
 * isUploadDue and getUploadFlag seed that pair on first use. The location timer is stamped by
 * saveLaunchLocationTime and read by shouldLaunchLocation. Every method returns a neutral value or
 * does nothing when its Context is null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class LocationPreferences {
    private static final String uploadKey = "upload";
    private static final String currentTimeKey = "currenttime";
    private static final String launchLocationTimeKey = "launch_location_time";
    private static final String channelProvinceKey = "channel_province";
    private static final String channelCityKey = "channel_city";
    public static final String settingLocationCountryKey = "setting_location_country";
    /**
     * Same 86,400,000 ms as oneDayMillis; isUploadDue compares against this field and
     * shouldLaunchLocation against the other.
     */
    private static long ONEDAYTIME = 24 * 3600 * 1000L;
    /**
     * 一天毫秒数
     */
    private static final long oneDayMillis = 24 * 3600 * 1000L;
    /**
     * Returns saved channelProvince and channelCity.
     */
    public static String[] getChannelLocation() {
        // The array always has two slots; with no Context both stay null, otherwise a missing
        // value reads as an empty string.
        String[] value = new String[2];
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return value;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        value[0] = preferences.getString(channelProvinceKey, "");
        value[1] = preferences.getString(channelCityKey, "");
        return value;
    }

    /**
     * Returns saved country.
     */
    public static String getSettingLocationCountry() {
        return getString(ViHomeApplication.getContext(), settingLocationCountryKey, "");
    }

    /**
     * Shared read helper: returns def both when the Context is null and when the key is absent.
     */
    public static String getString(Context context, String key, String def) {
        if (context != null) {
            return context.getSharedPreferences("ViHome_SPF", 0).getString(key, def);
        }
        return def;
    }

    /**
     * 返回是否上传之前保存的记录大于一天
     */
    public static boolean isUploadDue(Context context, String userName) {
        if (context == null) {
            return false;
        }
        // lastTime is read before seeding, so on first use it stays 0 here even though
        // saveUploadFlag stamps the current time.
        long lastTime = context.getSharedPreferences("ViHome_SPF", 0)
                .getLong(userName + currentTimeKey, 0);
        if (lastTime == 0) {
            saveUploadFlag(context, false, userName);
        }
        long currentTime = System.currentTimeMillis();
        // Example: with lastTime 0, diff equals the whole epoch time and is far above one day, so
        // the first call returns true; a second call minutes later sees the fresh stamp and
        // returns false.
        long diff = currentTime - lastTime;
        MyLogger.commLog().d("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime
                + " timeLag = " + diff + " ONEDAYTIME = " + ONEDAYTIME);
        // A negative diff, from a clock set backwards, also counts as not due here, unlike in
        // shouldLaunchLocation.
        if (diff < ONEDAYTIME) {
            MyLogger.commLog().d("timelag < ONEDAYTIME");
            return false;
        } else {
            MyLogger.commLog().d("timelag >= ONEDAYTIME");
            return true;
        }
    }


    public static boolean getUploadFlag(Context context, String userName) {
        if (context == null) {
            return false;
        }

        // Seeding writes false and also resets the timestamp that isUploadDue measures from.
        if (!context.getSharedPreferences("ViHome_SPF", 0)
                .contains(userName + uploadKey)) {
            saveUploadFlag(context, false, userName);
        }

        // These two values feed only the log line; the result depends solely on the stored flag.
        long lastTime = context.getSharedPreferences("ViHome_SPF", 0)
                .getLong(userName + currentTimeKey, 0);
        long currentTime = System.currentTimeMillis();
        MyLogger.commLog().d("getUploadFlag - lastTime = " + lastTime + " currentTime = "
                + currentTime);
        return context.getSharedPreferences("ViHome_SPF", 0).getBoolean(
                userName + uploadKey, false);
    }


    public static void saveChannelLocation(String channelProvince, String channelCity) {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Nulls are stored as empty strings, so getChannelLocation never returns a null slot after
        // a save.
        channelProvince = channelProvince == null ? "" : channelProvince;
        channelCity = channelCity == null ? "" : channelCity;
        editor.putString(channelProvinceKey, channelProvince);
        editor.putString(channelCityKey, channelCity);
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
    }

    public static void saveLaunchLocationTime(Context context, String userName) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stamps the current time for this account; shouldLaunchLocation measures its one-day
        // interval from this value.
        editor.putLong(userName + launchLocationTimeKey, System.currentTimeMillis());
        editor.commit();
    }

    public static void saveUploadFlag(Context context, boolean flag, String userName) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(userName + uploadKey, flag);
        // Flag and time share one edit, so the flag always carries the moment it was last set.
        editor.putLong(userName + currentTimeKey, System.currentTimeMillis());
        editor.commit();
    }

    public static void saveSettingLocationCountry(Context context, String country) {
        putString(context, settingLocationCountryKey, country);
    }

    /**
     * Mirror of getString: the write is skipped without notice when the Context is null.
     */
    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("ViHome_SPF", 0);
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 是否启动定位
     */
    public static boolean shouldLaunchLocation(Context context, String loginAccount) {
        boolean shouldLaunch = false;
        if (context == null) {
            return shouldLaunch;
        }
        long lastLaunchTime = context.getSharedPreferences("ViHome_SPF", 0)
                .getLong(loginAccount + launchLocationTimeKey, 0);
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastLaunchTime;
        // Launches when nothing was saved (0), when at least a day has passed, or when the saved
        // time lies ahead of now; e.g. a time saved 1,000 ms ahead gives diffTime -1000 and
        // returns true.
        if (lastLaunchTime == 0 || diffTime >= oneDayMillis || diffTime < 0) {
            shouldLaunch = true;
        }
        MyLogger.commLog().d("shouldLaunchLocation - lastTime = " + lastLaunchTime + " currentTime = " + currentTime
                + " timeLag = " + diffTime + " shouldLaunch = " + shouldLaunch);
        return shouldLaunch;
    }

}
