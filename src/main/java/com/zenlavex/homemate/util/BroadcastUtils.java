/*
 * Wraps LocalBroadcastManager so components in this process can register for and send action-based
 * intents, and separately registers screen-on receivers with the system. sendResultBroadcast packs
 * a command result into extras under the four key constants, and receivers must read them back
 * with the same keys. Receivers added through registerScreenOnReceiver sit in the system registry,
 * not the local manager, so unregisterReceiver here does not remove them.
 */
package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Arrays;

public class BroadcastUtils {

    /** 回调的json */
    public static final String jsonKey = "json";
    /** 校验码 */
    public static final String crcKey = "crc";
    /** 状态 */
    public static final String statusKey = "status";
    /** 状态 类型 */
    public static final String cmdKey = "cmd";

    private static final String logTag = "c0";

    /**
     * Register receiver under recType.
     *
     * @param receiver
     * @param context
     * @param recType
     */
    public static void registerReceiver(BroadcastReceiver receiver, Context context, String recType) {
        // Null arguments are ignored without logging, unlike registerReceiverForActions, which
        // logs them.
        if (receiver == null || context == null || recType == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(recType);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void registerReceiverForActions(Context context, BroadcastReceiver receiver, String... actions) {
        // An empty action list is rejected as well, because a filter with no actions would match
        // nothing.
        if (receiver == null || context == null || actions == null || actions.length == 0) {
            MyLogger.commLog().e("recBroadcast()-receiver:" + receiver + ",context:" + context + ",actions:" + Arrays.toString(actions));
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        try {
            // A registration failure is logged and swallowed, which leaves the receiver
            // unregistered.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static void registerScreenOnReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            try {
                // From API 26 the flags overload of registerReceiver is used to mark the receiver
                // exported; older releases use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Unregister receiver.
     *
     * @param receiver
     */
    public static void unregisterReceiver(BroadcastReceiver receiver, Context context) {
        // Any exception is discarded, so a failed unregister gives the caller no signal.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendResultBroadcast(Context mContext, String Action, String crc, int status, String result, String cmd) {
        // The status travels as an int extra, while crc, json and cmd go as string extras, any of
        // which may be null.
        Intent intent = new Intent(Action);
        intent.putExtra(crcKey, crc);
        intent.putExtra(statusKey, status);
        intent.putExtra(jsonKey, result);
        intent.putExtra(cmdKey, cmd);
        BroadcastUtils.sendBroadcast(mContext, intent);
    }

}
