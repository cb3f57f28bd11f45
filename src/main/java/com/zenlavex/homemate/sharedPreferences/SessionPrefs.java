/*
 * Stores session ids in the shared ViHome_SPF file: one server session id, one per gateway uid,
 * and an exit session id kept through SharedPreferencesUtil. The two getters that take a context
 * fall back to the application context when given null. They return null when there is no context
 * or no stored value. The gateway and server savers use the application context and write with
 * commit. getSessionId is a thin alias for getServerSessionId.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Description:session
 */

public class SessionPrefs {
    //退出app的session。
    private static final String exitSessionIdKey = "exitSessionId";
    //服务器的sessionID
    private static final String sessionIdKey = "OSessionId";

    public static String getExitSessionId() {
        return SharedPreferencesUtil.getString3(exitSessionIdKey);
    }

    /**
     * 获取网关的SessionId
     *
     * @param scensUid 网关uid
     * @return
     */
    public static String getGatewaySessionId(Context context, String scensUid) {
        // A null argument is replaced by the application context before giving up.
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            MyLogger.commLog().e("saveServerSessionId()-context is null.");
            // null, not an empty string, signals both a missing context and a missing session.
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sharedPreferences.getString(gatewaySessionKey(scensUid), null);
    }

    private static String gatewaySessionKey(String uid) {
        // uid "g1" gives "sessionId_g1", and a null uid gives "sessionId_null".
        return "sessionId" + '_' + uid;
    }

    /**
     * 获取服务器的sessionId.
     *
     * @return
     */
    public static String getServerSessionId(Context context) {
        if (context == null) {
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            MyLogger.commLog().e("context is null.");
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sharedPreferences.getString(sessionIdKey, null);
    }

    public static void saveExitSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            // Empty ids are ignored, leaving any earlier exit session id in place.
            SharedPreferencesUtil.putString(exitSessionIdKey, sessionId);
        }
    }

    /**
     * 保存网关的SessionId
     *
     * @param scensUid  网关uid
     * @param sessionId
     */
    public static void saveGatewaySessionId2(String scensUid, String sessionId) {
        // Only whether the id is null is logged, never the id itself.
        MyLogger.commLog().d("saveGatewaySessionId()-sessionId " + (sessionId == null ? "is null" : "received"));
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            MyLogger.commLog().e("saveGatewaySessionId()-context is null.");
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        // Passing a null sessionId to putString removes the key, so later reads return null.
        editor.putString(gatewaySessionKey(scensUid), sessionId);
        editor.commit();
    }

    /**
     * 保存服务器的sessionID
     *
     * @param sessionId
     */
    public static void saveServerSessionId2(String sessionId) {
        MyLogger.commLog().d("saveServerSessionId()-sessionId " + (sessionId == null ? "is null" : "received"));
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            MyLogger.commLog().e("saveServerSessionId()-context is null.");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The same null rule applies: saving null clears the server session id.
        editor.putString(sessionIdKey, sessionId);
        editor.commit();
    }

    //========================= names the callers use for the methods above =========================

    public static String getSessionId(Context context) {
        // A null context is passed through, so the application context is used in that case.
        return getServerSessionId(context);
    }
}
