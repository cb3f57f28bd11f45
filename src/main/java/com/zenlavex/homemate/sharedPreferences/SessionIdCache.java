/*
 * Keeps session ids in local preferences: one for the server, one per gateway or other id, and one
 * recorded when the app exits. Server and gateway ids are written straight to the private
 * "ViHome_SPF" file with commit, while the exit id goes through the shared BaseCache helpers.
 * Getters accept a null context and then fall back to the application context. They return null
 * only if that context is also unavailable or nothing was stored.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 存储SessionId相关数据
 */
public class SessionIdCache {

    /**
     * sf中存储服务器的SessionId的key。
     */
    private final static String SERVER_SESSIONID = "OSessionId";
    /**
     * sf中存储退出app的SessionId的key。
     */
    private final static String KEY_EXIT_SESSION_ID = "exitSessionId";

    /**
     * 保存退出app的SessionId。
     *
     * @param sessionId 服务器Session
     */
    public static void saveExitAppSessionId(String sessionId) {
        // An empty id is skipped, so the previously saved exit id stays in place.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        BaseCache.putString(KEY_EXIT_SESSION_ID, sessionId);
    }

    /**
     * 获取退出app的SessionId。
     *
     * @return
     */
    public static String getExitAppSessionId() {
        return BaseCache.getString(KEY_EXIT_SESSION_ID);
    }


    /**
     * 保存网关的SessionId。
     *
     * @param id        可能是uid，也可能是服务器（Server）
     */
    public static void saveGatewaySessionId(String id, String sessionId) {
        MyLogger.commLog().d("saveGatewaySessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            MyLogger.commLog().e("saveGatewaySessionId()-context is null.");
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getKey(id), sessionId);
        editor.commit();
    }

    /**
     * 根据网关ID---uid，获取网关SessionId的值。
     *
     * @param context
     * @param id
     * @return
     */
    public static String getGatewaySessionId(Context context, String id) {
        // Starts as null so that both a missing context and a missing entry yield null.
        String serverSessionId = null;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            MyLogger.commLog().e("saveServerSessionId()-context is null.");
            return serverSessionId;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        serverSessionId = pref.getString(getKey(id), null);
        return serverSessionId;
    }

    /**
     * 获取存储SessionId的key。
     * @param id
     * @return
     */
    private static String getKey(String id){
        // Prefixes the id, e.g. id "gw1" becomes "sessionId_gw1", which keeps gateway entries
        // apart from the fixed server key.
        return "sessionId_" + id;
    }

    /**
     * 保存服务器的SessionId。
     *
     * @param sessionId 服务器Session
     */
    public static void saveServerSessionId(String sessionId) {
        MyLogger.commLog().d("saveServerSessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            MyLogger.commLog().e("saveServerSessionId()-context is null.");
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SERVER_SESSIONID, sessionId);
        editor.commit();
    }

    /**
     * 获取服务器的SessionId的值。
     *
     * @return
     */
    public static String getServerSessionId(Context context) {
        String serverSessionId = null;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            MyLogger.commLog().e("context is null.");
            return serverSessionId;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Reads the fixed server key; returns null when nothing has been saved yet.
        serverSessionId = pref.getString(SERVER_SESSIONID, null);
        return serverSessionId;
    }


}
