/*
 * Provides the key format for socket models. For uid abc, socketModelKey gives socketModel_abc,
 * and it is protected so same-package and subclass code can use it.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * 缓存插座型号
 */
public class SocketModelCache {

    private static final String TAG = "a";

    // performs no removal; only checks its arguments
    public static void removeSocketModel(Context context, String uid) {
        if (context != null && !TextUtils.isEmpty(uid)) {
        }
    }

    protected static String socketModelKey(String uid) {
        return "socketModel" + "_" + uid;
    }

}
