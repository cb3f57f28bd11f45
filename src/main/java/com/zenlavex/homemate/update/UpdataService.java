package com.zenlavex.homemate.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Downloads the new app version ("updateInfos" extra, an {@link UpdateInfo}) while the user goes
 * on using the app; the download listener stops the service when the download ended.
 */
public class UpdataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateInfo updateInfo = intent != null ? (UpdateInfo) intent.getSerializableExtra("updateInfos") : null;
        MyLogger.kLog().i("Start download:" + updateInfo);
        if (updateInfo == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ZenlavexUpdateAgent.getInstance(getApplicationContext()).startDownload(updateInfo);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
