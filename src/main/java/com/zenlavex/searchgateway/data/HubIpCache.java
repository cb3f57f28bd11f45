/*
 * Keeps the last known LAN IP of each hub by uid. It is written both to KeyValueCache and to a
 * private SharedPreferences file, and read back only from the latter.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import gateway.protocol.KeyValueCache;
import util.LogHelper;

/**
 * 缓存HubIp
 */
public class HubIpCache {

    private static final String TAG = "b";
    private static final String PREF_NAME = "HomeMate_Gateway_Host";

    /**
     * Logs and returns null when context is null or uid is empty. A missing entry also gives null.
     */
    public static String getHubIp(Context context, String uid) {
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String ip = sp.getString(hubIpKey(uid), null);
            LogHelper.logCommTrace(TAG, "Get " + uid + " hub ip " + ip);
            return ip;
        }
        LogHelper.logCommNote(TAG, "context:" + context + ",uid:" + uid);
        return null;
    }

    /**
     * For uid abc the key is gatewayCache_ip_abc.
     */
    private static String hubIpKey(String uid) {
        return "gatewayCache" + "_" + "ip" + "_" + uid;
    }

    /**
     * Writes KeyValueCache first, keyed by the bare uid, then the preference entry under the
     * prefixed key. Rejected arguments are only logged.
     */
    public static void saveHubIp(Context context, String uid, String ip) {
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ip)) {
            KeyValueCache.putValue(context, uid, ip);
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(hubIpKey(uid), ip);
            editor.commit();
            LogHelper.logCommTrace(TAG, "Save " + uid + " hub ip " + ip);
        } else {
            LogHelper.logCommNote(TAG, "context:" + context + ",uid:" + uid + ",ip:" + ip);
        }
    }

}
