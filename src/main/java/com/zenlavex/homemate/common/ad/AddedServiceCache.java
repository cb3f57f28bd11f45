/*
 * Records, per family, when the added-service ad was last marked, and reports how many
 * milliseconds have passed since then. The value is stored in "ViHome_SPF" under the family id
 * followed by "current_time".
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

public class AddedServiceCache {
    private static final String CURRENT_TIME = "current_time";

    /**
     * Example: familyId "f1" writes the current epoch milliseconds to key "f1current_time". It
     * does nothing for a null context or an empty id.
     */
    public static void saveAdTime(Context context,String familyId) {
        if (context != null && !StringUtil.isEmpty(familyId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(familyId+CURRENT_TIME, System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * If nothing was saved, the stored default 0 makes the result the full current epoch time.
     * That is far above two days, so a never-marked family passes the time check. It returns 0 for
     * a null context or an empty id.
     */
    public static long getAdTime(Context context,String familyId){
        long time = 0;
        if (context != null && !StringUtil.isEmpty(familyId)){
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            long currentTime = sp.getLong(familyId+CURRENT_TIME,0);
            MyLogger.jLog().d("lock time="+currentTime);
            time = System.currentTimeMillis()-currentTime;
        }
        return time;
    }

}
