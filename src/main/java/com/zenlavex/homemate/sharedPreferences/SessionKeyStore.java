/*
 * Keeps per-session keys and one server key as strings in a dedicated "sharedpreferences_key"
 * file, separate from "ViHome_SPF". Session keys live under "key_" plus the uid or session id, so
 * saveKey with "abc" and getKeyBySessionId with "abc" meet at "key_abc". The server key sits under
 * serverKeyName in the same file. Every read and write here synchronizes on the serverKeyName
 * constant, so they run one at a time, and clearAll wipes session keys and server key together.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class SessionKeyStore {

    private static final String serverKeyName = "zenlavexServerKey";
    private static final String prefsName = "sharedpreferences_key";

    public static void clearAll(Context context) {
        MyLogger.kLog().w("Clear all cache");
        if (context == null) {
            return;
        }
        // clear removes every entry in this file. apply returns before the disk write, unlike the
        // commit used by the save methods.
        synchronized (serverKeyName) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    private static String buildSessionKey(String sessionId) {
        return "key_" + sessionId;
    }

    /**
     * 根据会话id获取key。
     */
    public static String getKeyBySessionId(Context context, String sessionId) {
        String _result = null;
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
            return _result;
        }
        // A null context or an empty session id returns null after an error log, the same null as
        // an unknown id.
        if (TextUtils.isEmpty(sessionId)) {
            MyLogger.commLog().e("error.sessionId = null");
            return _result;
        }
        String saveKey = buildSessionKey(sessionId);
        synchronized (serverKeyName) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            _result = preferences.getString(saveKey, null);
        }
        return _result;
    }

//server secret
    public static String getServerKey(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (serverKeyName) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getString(serverKeyName, null);
        }
    }


    public static void saveKey(Context context, String uidOrSessionId, String key) {
        MyLogger.kLog().i("uidOrSessionId=" + uidOrSessionId);
        // A null context, an empty id or an empty key writes nothing, and the caller gets no
        // signal.
        if (context == null || StringUtil2.isEmpty(uidOrSessionId) || StringUtil2.isEmpty(key)) {
            return;
        }

        String keyName = buildSessionKey(uidOrSessionId);

        synchronized (serverKeyName) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(keyName, key);
            editor.commit();
        }
    }

    public static void saveServerKey(Context context, String key) {
        MyLogger.kLog().i("Save server secret");
        if (context == null) {
            MyLogger.kLog().e("context is null");
            return;
        }

        synchronized (serverKeyName) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // There is no emptiness check here, and SharedPreferences treats putting a null string
            // as removing the entry.
            editor.putString(serverKeyName, key);
            editor.commit();
        }
    }
}
