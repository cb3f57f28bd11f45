/*
 * Tracks per user name an upload flag and the time that flag was last written, plus a province and
 * city for a channel setting, all in the ViHome_SPF file. Every saveUploadFlag call also stamps
 * the current time, and getUploadFlag and getTimeLag each seed a false flag with a fresh stamp
 * when the user has none. getTimeLag then reports whether at least a day has passed since the
 * stamp. The channel location methods take no context and use ViHomeApplication.getContext
 * instead.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class LocationCache {
    private static final String UPLOAD = "upload";
    private static final String CURRENTTIME = "currenttime";
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static long ONEDAYTIME = 1000 * 60 * 60 * 24;

    public static void saveUploadFlag(Context context, boolean uploadFlag, String userName) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            // Keys append a suffix to the user name with no separator, e.g. "u1" gives "u1upload"
            // and "u1currenttime"; writing the flag always refreshes the stamp as well.
            edit.putBoolean(userName + UPLOAD, uploadFlag);
            edit.putLong(userName + CURRENTTIME, System.currentTimeMillis());
            edit.commit();
        }
    }

    public static boolean getUploadFlag(Context context, String userName) {
        boolean uploadFlag = false;
        if (context != null) {
            boolean isSetFlag = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(userName + UPLOAD);
            if (!isSetFlag) {
                // Seeding stores false with the current time, so a user read for the first time
                // gets false back below.
                saveUploadFlag(context, false, userName);
            }
            long lastTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(userName + CURRENTTIME, 0);
            long currentTime = System.currentTimeMillis();
            MyLogger.commLog().d("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime);

            // After the seeding above the flag is always present, so the false default applies
            // only if the seed's write did not take.
            uploadFlag = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(userName + UPLOAD, false);
        }
        return uploadFlag;
    }

    public static boolean getTimeLag(Context context, String userName) {
        boolean isTimeLag = false;
        if (context != null) {
            long lastTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(userName + CURRENTTIME, 0);
            // Zero means no stamp was stored; the seed writes a new stamp, but the local lastTime
            // stays 0 for this call, so the lag equals the current epoch time, which is more than
            // a day, and true is returned.
            if (lastTime == 0) {
                saveUploadFlag(context, false, userName);
            }
            long currentTime = System.currentTimeMillis();
            long timelag = currentTime - lastTime;
            MyLogger.commLog().d("getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime + " timeLag = " + timelag + " ONEDAYTIME = " + ONEDAYTIME);
            // Example: lastTime 1,000 and currentTime 86,401,000 give a lag of 86,400,000, which
            // is not below ONEDAYTIME, so exactly one day counts as lagged and true is returned.
            if (timelag < ONEDAYTIME) {
                MyLogger.commLog().d("timelag < ONEDAYTIME");
            } else {
                MyLogger.commLog().d("timelag >= ONEDAYTIME");
                return true;
            }
        }
        // Reached only when the lag is under a day or the context is null, so the result here is
        // false.
        return isTimeLag;
    }

    //channel_id cache

    private static final String PROVINCE = "channel_province";
    private static final String CITY = "channel_city";

    /**
     * Save channel location for setting up the channel
     *
     * @param province the province of the current user
     * @param city     the city of current user
     */
    public static void saveChannelLocation(String province, String city) {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Null parts are stored as empty strings, so a later read returns "" instead of null for
        // them.
        editor.putString(PROVINCE, province == null ? "" : province);
        editor.putString(CITY, city == null ? "" : city);
        editor.commit();
    }

    /**
     * Get the location for setting up the channel
     *
     * @return an array string<br/>
     * array[0] represents province.<br/>
     * array[1] represents city.
     */
    public static String[] getChannelLocation() {
        // Without a context the array keeps two null elements; after a read, missing entries are
        // "" instead.
        String[] res = new String[2];
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return res;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        res[0] = pref.getString(PROVINCE, "");
        res[1] = pref.getString(CITY, "");
        return res;
    }
}
