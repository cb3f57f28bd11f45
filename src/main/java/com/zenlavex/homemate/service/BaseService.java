package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Base of the app's started (not bound) services: no binder, and each start is logged.
 */
public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.commLog().i(getClass().getSimpleName() + " started, startId:" + startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
