/*
 * Gives two older entry points that pass straight to the inherited BroadcastUtils register and
 * unregister methods.
 */
package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * The older callers' name for {@link BroadcastUtils} (app-local broadcasts).
 */
public class BroadcastUtil extends BroadcastUtils {

    public static void recBroadcast(Context context, BroadcastReceiver receiver, String action) {
        // The inherited method takes the receiver first, then the context, unlike recBroadcast's
        // order.
        registerReceiver(receiver, context, action);
    }

    public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
        unregisterReceiver(receiver, context);
    }
}
