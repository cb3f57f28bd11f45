/*
 * Stores and reads a gateway's model string per uid in a private SharedPreferences file.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 缓存网关型号
 */
public class GatewayModelCache {

    private static final String TAG = "c";
    private static final String PREF_NAME = "HomeMate_Gateway_Model";

    /**
     * Returns null when context is null, when uid is empty, or when nothing was saved for that
     * uid.
     */
    public static String getModel(Context context, String uid) {
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return sp.getString(modelKey(uid), null);
        }
        return null;
    }

    /**
     * For uid abc the key is gatewayCache_model_abc.
     */
    private static String modelKey(String uid) {
        return "gatewayCache" + "_" + "model" + "_" + uid;
    }

    /**
     * An empty model or uid is ignored rather than stored. commit writes synchronously, so a
     * following getModel sees the value.
     */
    public static void saveModel(Context context, String uid, String model) {
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(modelKey(uid), model);
            editor.commit();
        }
    }

}
