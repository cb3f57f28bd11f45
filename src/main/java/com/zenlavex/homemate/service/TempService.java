package com.zenlavex.homemate.service;

import android.content.Intent;

/**
 * Short-lived helper of MoonService on Android 4.3 - 7.1: it is started next to MoonService and
 * stops itself at once, so nothing of it stays visible while MoonService keeps running.
 */
public class TempService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        stopSelf();
        return START_NOT_STICKY;
    }
}
