/*
 * Stores a gateway's model string per uid in a private preference file, keyed by a fixed prefix
 * plus the uid. Reads try that file first and fall back to GatewayModelCache when nothing
 * non-empty is stored there; the fallback result is returned but not written back. Saving refuses
 * an empty uid or model, so clearing an entry goes through removeGatewayModel. getModel and
 * saveModel are plain aliases, and the Wi-Fi MAC is handed on to WifiMacCache.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.GatewayModelCache;

/**
 * 专门存 GateModel 模块.
 */

public class GatewayCache {
    private static final String GATEWAY_CACHE_FILE = "HomeMate_Gateway";

    private static String getGatewayModelKey(String uid) {
        return "gatewayCache_model_" + uid;
    }


    public static String getGatewayModel(String uid) {
        Context context = ViHomeApplication.getContext();
        if (context == null || StringUtil2.isEmpty(uid)) {
            MyLogger.kLog().w("context is null or uid is empty.");
            return null;
        }
        // MODE_PRIVATE keeps the file to this app; a missing key yields null, which, like an empty
        // string, triggers the fallback below.
        String model = context.getSharedPreferences(GATEWAY_CACHE_FILE, Context.MODE_PRIVATE).getString(getGatewayModelKey(uid), null);

        if (StringUtil2.isEmpty(model)) {
            model = GatewayModelCache.getModel(context, uid);
        }

        return model;
    }


    public static void saveGatewayModel(String uid, String model) {
        Context context = ViHomeApplication.getAppContext();
        if (StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(model)) {
            MyLogger.kLog().w("uid is empty or uid is empty.");
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(GATEWAY_CACHE_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(getGatewayModelKey(uid), model);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }


    public static void removeGatewayModel(String uid) {
        Context context = ViHomeApplication.getAppContext();

        if (StringUtil2.isEmpty(uid)) {
            MyLogger.kLog().w("uid is empty.");
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(GATEWAY_CACHE_FILE, Context.MODE_PRIVATE).edit();
        editor.remove(getGatewayModelKey(uid));
        // Once the key is gone, the next read uses the GatewayModelCache fallback.
        editor.commit();
    }

    public static String getModel(String uid) {
        return getGatewayModel(uid);
    }

    public static void saveModel(String uid, String model) {
        saveGatewayModel(uid, model);
    }


    /**
     * The phone's Wi-Fi MAC when the gateway was found on the LAN (kept by WifiMacCache).
     */
    public static void saveGatewayWifiMac(Context context, String uid, String wifiMac) {
        com.zenlavex.searchgateway.data.WifiMacCache.saveWifiMac(context, uid, wifiMac);
    }
}
