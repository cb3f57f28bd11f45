/*
 * Both app version getters return null for every context, null included.
 */
package com.velravik.sdk.utils;

import android.content.Context;

public class AppUtil {
    public static Object getAppVersionCode(Context context) {
        return null;
    }
    public static String getAppVersionName(Context context) {
        return null;
    }
}
