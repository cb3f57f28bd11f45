/*
 * Registers receivers for, unregisters and sends the search module's internal broadcasts, handing
 * each call to BroadcastUtils. A receiver registered here for an action gets the intents with that
 * action sent through sendBroadcast.
 */
package com.zenlavex.searchgateway.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.BroadcastUtils;

/**
 * 网关搜索模块内部广播（udp接收线程 -> 搜索者）。
 */
public class HBroadcastUtil {

    public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
        // 4 = Context.RECEIVER_NOT_EXPORTED: only this app sends it
        BroadcastUtils.registerReceiver(receiver, 4, context, action);
    }

    /**
     * The context comes first here, unlike in recBroadcast.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        BroadcastUtils.unregisterSafely(context, receiver);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        BroadcastUtils.sendIntent(context, intent);
    }
}
