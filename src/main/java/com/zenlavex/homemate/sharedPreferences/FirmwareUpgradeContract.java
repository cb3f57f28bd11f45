/*
 * Stores two per-uid values in the shared "ViHome_SPF" preferences file: a saved time (long) and
 * an admin-login value (int). Keys are the uid followed directly by a suffix, so uid "abc" gives
 * "abccurrent_time" and "abcadminlogin". Reads return 0 for a null context or empty uid, and
 * writes skip those cases as well as negative values.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.util.StringUtil2;

public class FirmwareUpgradeContract {

    private static final String ADMIN_LOGIN_SUFFIX = "adminlogin";
    private static final String CURRENT_TIME_SUFFIX = "current_time";

    /**
     * 获取保存的时间
     * @param context
     * @param uid
     * @return
     */
    public static long getCurrentTime(Context context, String uid){
        if(context == null|| StringUtil2.isEmpty(uid)){
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return preferences.getLong(uid + CURRENT_TIME_SUFFIX,0);
    }

    /**
     * 获取管理员登录状态，没有保存时先保存为5
     * @param context
     * @param uid
     * @return
     */
    public static int getAdminLogin(Context context,String uid){
        if(context == null || StringUtil2.isEmpty(uid)){
            return 0;
        }
        // The first read seeds the value 5 and persists it, so later reads return 5 until
        // saveAdminLogin changes it.
        if(!context.getSharedPreferences("ViHome_SPF",Context.MODE_PRIVATE).contains(uid + ADMIN_LOGIN_SUFFIX)){
            saveAdminLogin(context,uid,5);
        }
        // Fetches the preferences again after the possible save; the commit in saveAdminLogin has
        // already written the seed.
        return context.getSharedPreferences("ViHome_SPF",Context.MODE_PRIVATE).getInt(uid + ADMIN_LOGIN_SUFFIX,0);
    }

    /**
     * 保存时间
     * @param context
     * @param uid
     * @param time
     */
    public static void saveCurrentTime(Context context,String uid,long time){
        // Negative times are ignored, so 0 is the lowest value a read can return.
        if(context == null || StringUtil2.isEmpty(uid) || time < 0){
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(uid+CURRENT_TIME_SUFFIX,time);
        editor.commit();
    }

    /**
     * 保存管理员的登录状态
     * @param context
     * @param uid
     * @param adminLogin
     */
    public static void saveAdminLogin(Context context,String uid,int adminLogin){
        // Negative values are rejected, so the stored value stays at 0 or above.
        if(context == null || StringUtil2.isEmpty(uid) || adminLogin < 0){
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(uid + ADMIN_LOGIN_SUFFIX,adminLogin);
        editor.commit();
    }

}
