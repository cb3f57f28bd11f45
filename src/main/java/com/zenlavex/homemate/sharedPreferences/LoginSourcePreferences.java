/*
 * Records which entry point started the login as one of three integer types, stored under a single
 * global "fromLogin" key and not per user. The private save and read pair is reached only through
 * the public set and is wrappers. Reads default to type 1 when nothing was saved or the Context is
 * null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSourcePreferences {
    private static final String fromLoginKey = "fromLogin";
    public static final int SOURCE_TYPE_0 = 0;
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;

    /**
     * 保存登录入口类型
     */
    private static void saveSourceType(Context context, int sourceType) {
        if (context == null) {
            return;
        }
        // commit writes synchronously, so an is check made right after a set sees the new type.
        final SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
        editor.putInt(fromLoginKey, sourceType);
        editor.commit();
    }

    /**
     * 获取存储的登录入口类型，默认为类型1
     */
    private static int getSourceType(Context context) {
        if (context == null) {
            // A null Context reports type 1, the same as when nothing was saved, so isSourceType1
            // is true in both cases.
            return SOURCE_TYPE_1;
        }
        return context.getSharedPreferences("ViHome_SPF", 0).getInt(fromLoginKey, SOURCE_TYPE_1);
    }

    public static boolean isSourceType2(Context context) {
        return getSourceType(context) == SOURCE_TYPE_2;
    }

    public static boolean isSourceType1(Context context) {
        return getSourceType(context) == SOURCE_TYPE_1;
    }

    public static boolean isSourceType0(Context context) {
        return getSourceType(context) == SOURCE_TYPE_0;
    }

    public static void setSourceType2(Context context) {
        saveSourceType(context, SOURCE_TYPE_2);
    }

    public static void setSourceType1(Context context) {
        saveSourceType(context, SOURCE_TYPE_1);
    }

    public static void setSourceType0(Context context) {
        saveSourceType(context, SOURCE_TYPE_0);
    }
}
