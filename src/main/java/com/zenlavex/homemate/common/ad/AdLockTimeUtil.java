/*
 * Saves and reads a timestamp per key in the ViHome_SPF shared preferences, under the key followed
 * by "current_time", so callers can measure how long ago saveCurrentTime ran for that key.
 * AdServiceUtil passes the current family id as the key.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class AdLockTimeUtil {

    private static final String KEY_CURRENT_TIME = "current_time";

    // 返回距上次保存时间已过去的毫秒数
    public static long getElapsedTime(Context context, String appId) {
        SharedPreferences sp;
        long elapsedTime = 0L;

        if (context == null || StringUtil2.isEmpty(appId)) {
            // context不能为空&appId不能为空
            return elapsedTime;
        }

        sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        long lockTime = sp.getLong(appId + KEY_CURRENT_TIME, 0L);
        MyLogger.jLog().d("lock time=" + lockTime);
        elapsedTime = System.currentTimeMillis() - lockTime;
        return elapsedTime;
    }

    public static void saveCurrentTime(Context context, String appId) {
        SharedPreferences sp;
        if (context == null || StringUtil2.isEmpty(appId)) {
            // context不能为空&appId不能为空
            return;
        }

        sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(appId + KEY_CURRENT_TIME, System.currentTimeMillis());
        // commit writes synchronously, so the new time is stored before this method returns.
        editor.commit();
    }

}
