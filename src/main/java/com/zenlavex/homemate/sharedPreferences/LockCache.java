/*
 * Keeps per user name a count of remaining unlock attempts and a lock timestamp in ViHome_SPF,
 * with keys formed by appending "lock" or "current_time" to the user name. getUnLockTimes seeds
 * the count to 5 the first time it is read for a user, so it reads as 5 until another value is
 * saved. The writers ignore a null context, an empty user name and negative values.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 解除锁定
 *
 */
public class LockCache {
    private static final String LOCK = "lock";
    private static final String CURRENT_TIME = "current_time";


    /**
     * Save the remaining unlock attempts of the user
     *
     * @param context
     * @param frequency times
     */
    public static void saveUnLockTimes(Context context, String userName, int frequency) {
        // Zero is accepted but a negative count is rejected, leaving the previous count stored.
        if (context != null && !StringUtil.isEmpty(userName) && frequency >= 0) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(userName + LOCK, frequency);
            edit.commit();
        }
    }


    public static int getUnLockTimes(Context context, String userName) {
        int times = 0;
        if (context != null && !StringUtil.isEmpty(userName)) {
            boolean isSetMax = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(userName + LOCK);
            if (!isSetMax) {
                // First read for a user stores 5, so the reread below returns 5; a null context or
                // empty name returns 0 without seeding.
                saveUnLockTimes(context, userName, 5);
            }
            times = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(userName + LOCK, 0);
        }
        return times;
    }


    public static void saveLockTime(Context context, String userName, long currentTime) {
        // A negative time is ignored and the stored time stays as it was.
        if (context != null && !StringUtil.isEmpty(userName) && currentTime >= 0) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(userName + CURRENT_TIME, currentTime);
            edit.commit();
        }
    }


    public static long getLockTime(Context context, String userName) {
        long lockTime = 0;
        if (context != null && !StringUtil.isEmpty(userName)) {
            // 0 means no lock time was saved; a null context or empty name also yields 0.
            lockTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(userName + CURRENT_TIME, 0);
            MyLogger.jLog().d("lock time=" + lockTime);
        }
        return lockTime;
    }
}
