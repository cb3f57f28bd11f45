/*
 * Wraps Android broadcast registration, sending and unregistration for callers that pass a
 * Context. Registration builds an IntentFilter from one or more actions. From Android O on it
 * calls the registerReceiver overload that takes flags, and older versions drop the flags.
 * sendBroadcast packs crc, status, json and cmd into extras under the KEY_ constants, which
 * receivers must read by the same keys.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播工具
 */
public class BroadcastUtils {

    public static final String KEY_JSON = "json";
    public static final String KEY_CRC = "crc";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CMD = "cmd";

    /**
     * Returns silently when any argument is null. Unlike registerReceiverWithActions, an exception
     * from registerReceiver is not caught here.
     */
    public static void registerReceiver(BroadcastReceiver receiver, int flags, Context context, String action) {
        if (receiver == null || context == null || action == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Null or empty actions register nothing. Every action goes into one filter, so the single
     * receiver hears all of them, and registration errors are printed rather than thrown.
     */
    public static void registerReceiverWithActions(Context context, BroadcastReceiver receiver, int flags, String... actions) {
        if (receiver == null || context == null || actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(receiver, filter, flags);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * register a screen on broadcast
     */
    public static void registerScreenOnReceiver(
            Context context,
            BroadcastReceiver receiver) {

        if (context == null || receiver == null)
            return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Always passes Context.RECEIVER_EXPORTED, since this method takes no flags
                // argument.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must not be null, and the intent is sent exactly as given.
     */
    public static void sendIntent(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Send Broadcast
     *
     * @param context
     * @param action
     * @param crc
     * @param status
     * @param json
     * @param cmd
     */
    public static void sendBroadcast(Context context, String action, String crc, int status, String json, String cmd) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_CRC, crc);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_JSON, json);
        intent.putExtra(KEY_CMD, cmd);
        context.sendBroadcast(intent);
    }

     /**
      * Any exception from unregisterReceiver is swallowed, such as the one thrown for a receiver
      * that was never registered. unregisterSafely does the same but returns early when either
      * argument is null.
      */
     public static void unregister(BroadcastReceiver receiver, Context context) {
        try {
            context.unregisterReceiver(receiver);
        }catch (Exception e){
        }

    }

    public static void unregisterSafely(Context context ,BroadcastReceiver receiver) {
        if (receiver == null || context == null)
            return;
        try {
            context.unregisterReceiver(receiver);
        }catch (Exception e){

        }

    }
}
