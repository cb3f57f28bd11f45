package com.zenlavex.homemate.device.mixpad.autodisplay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Started with an {@link AutoDisplayAction} in "auto_display_action" after a device, group, scene
 * or room change: hands it to {@link AutoDisplayHandler}, which sends the matching display
 * authorities to the family's MixPads. Each start is handled on its own; the service stops once
 * the last one was handed on (the handler works on its own pool thread).
 */
public class AutoDisplayToMixPadService extends Service {
    public static final String EXTRA_ACTION = "auto_display_action";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AutoDisplayAction action = intent == null ? null : (AutoDisplayAction) intent.getSerializableExtra(EXTRA_ACTION);
        if (action != null) {
            MyLogger.wulog().i("auto display:" + action);
            new AutoDisplayHandler(action).execute();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
