/*
 * Reads a doorbell on/off flag from the "doorbell" preferences file of a different installed
 * package, opened through a package context. The flag defaults to true both when the key is absent
 * and when opening the other package or its preferences throws; in that case the error is only
 * logged.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class SOSCache {

    /**
     * 门铃设置所在的SharedPreferences文件名
     */
    private static final String DOORBELL="doorbell";

    /**
     * 门铃开关状态
     */
    private static final String DOORBELL_ENABLED="doorbell_enabled";

    public static boolean getDoorbellEnabled(Context context) {
        boolean result = true;
        try {
            Context fromContext = context.createPackageContext("com.skyworth.smarthome_tv", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = fromContext.getSharedPreferences(DOORBELL,
                    Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
            result = sharedPreferences.getBoolean(DOORBELL_ENABLED, true);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return result;
    }


}
