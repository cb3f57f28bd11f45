/*
 * Receives system broadcasts and, once context and intent are non-null and the action is
 * non-empty, hands the receiver's simple class name to AppCleanup.cleanIfNeeded; nothing else is
 * read from the intent.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import support.AppCleanup;

/**
 * @Description  广播，接收系统发出的广播
 */
public class MoonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            MyLogger.debugLog().e("context:" + context + ",intent:" + intent);
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String className = MoonReceiver.class.getSimpleName();
        AppCleanup.cleanIfNeeded(context, className);
    }
}
