package com.zenlavex.homemate.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;

/**
 * Keeps a new Huawei push token and reports it to the server when a user is logged in (the login
 * reports the stored token otherwise).
 */
public class PushTokenReporter {

    public static void report(Context context, String token) {
        PushTokenPrefs.setHuaweiToken(token);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!LoginSessionManager.getInstance(context).hasValidLogin()) {
            MyLogger.kLog().d("Not logged in, huawei token reported at login.");
            return;
        }
        new TokenReportRequest(context.getApplicationContext()) {
            @Override
            public void onTokenReported(int result) {
                MyLogger.kLog().d("Huawei token report result:" + result);
            }
        }.reportToken(token);
    }
}
