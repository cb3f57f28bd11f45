/*
 * Keeps itself alive: each start may launch TempService and runs a keep-alive check whose callback
 * restarts this service when it reports that the service is not alive.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;
import android.os.Build;

import com.zenlavex.homemate.core.keeplive.KeepAliveHelper;
import com.zenlavex.homemate.model.keepalive.KeepAliveCallback;

/**
 * 大月亮Service，监测服务是否存活，挂了则重启
 */
public class MoonService extends BaseService {

    private KeepAliveCallback keepAliveListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动 营造小月亮的TempService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            ServiceStarter.start(this, TempService.class);
        }
        // One callback is created on the first start and reused afterwards; later starts call
        // cancel on it before checking again.
        if (keepAliveListener == null) {
            keepAliveListener = new KeepAliveCallback() {
                @Override
                public void onStatusChanged(boolean isAlive) {
                    if (!isAlive) {
                        KeepAliveHelper.restart(getApplicationContext(), MoonService.class.getSimpleName());
                    }
                }
            };
        } else {
            keepAliveListener.cancel();
        }
        keepAliveListener.check(false);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
