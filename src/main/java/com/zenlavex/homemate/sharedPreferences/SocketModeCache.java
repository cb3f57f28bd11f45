/*
 * Reads and writes an int socket mode per uid in the ViHome_SPF preferences, using the key built
 * by the inherited socketModelKey. Mode 1 is the default both when nothing is stored and when the
 * context or uid is missing, and only mode 0 makes isSocketModeOff, and so isLocal, true. Access
 * is serialized on the interned "ViHome_SPF" literal.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.SocketModelCache;

/**
 * 选择模式.
 *
 * @see SocketModelCache
 */
public class SocketModeCache extends SocketModelCache {

    public static int getSocketMode(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("context:" + context + ",uid:" + uid + ",mode:1");
            // Bad input is logged as an error and answered with the default mode 1.
            return 1;
        }
        int mode;

        synchronized ("ViHome_SPF") {
            SharedPreferences settings = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            mode = settings.getInt(socketModelKey(uid), 1);
        }
        return mode;
    }

    public static boolean isSocketModeOff(Context context, String uid) {
        return context != null && !StringUtil2.isEmpty(uid) && (getSocketMode(context, uid) == 0);
    }

    public static void setSocketMode(Context context, String uid, int mode) {
        if (context == null) {
            // A null context falls back to the application instance, so the write can still
            // happen.
            context = ViHomeApplication.getInstance();
        }

        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }

        MyLogger.commLog().d("Set " + uid + " socketMode to " + mode);
        synchronized ("ViHome_SPF") {
            SharedPreferences settings = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(socketModelKey(uid), mode);
            // apply returns before the disk write finishes, but getSocketMode sees the new value
            // in memory at once.
            editor.apply();
        }
    }

    //========================= names the callers use for the methods above =========================

    public static void saveSocketMode(Context context, String uid, int mode) {
        setSocketMode(context, uid, mode);
    }

    /**
     * Whether the app talks to this gateway on the local network (mode 0) rather than through the
     * server.
     */
    public static boolean isLocal(Context context, String uid) {
        return isSocketModeOff(context, uid);
    }
}
