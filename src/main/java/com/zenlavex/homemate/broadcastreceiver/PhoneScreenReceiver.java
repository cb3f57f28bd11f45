/*
 * On screen-off or system-dialog closing, resets the smart-lock password time to 0 and, if the app
 * is in the foreground, stores the time it went to the background; every other action is only
 * logged.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.AppUtils;

/**
 * 手机屏幕锁屏和解锁屏
 */

public class PhoneScreenReceiver extends BroadcastReceiver {

    private final static String TAG = PhoneScreenReceiver.class.getSimpleName();
    private Context appContext = ViHomeApplication.getAppContext();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MyLogger.commLog().d("onReceive()-action:" + action);

        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // The reset happens regardless of foreground state, so any screen-off clears the
            // stored password time.
            SmartLockCache.savePasswordTime(0L);
            if (AppUtils.isAppInForeground2(appContext)) {
                MyLogger.commLog().w("onReceive()-Screen off.User lock the phone.");
                BackgroundTimePrefs.saveBackgroundTime(appContext);
            }
        }
    }
}
