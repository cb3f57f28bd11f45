package com.zenlavex.homemate.model.keepalive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;

/**
 * Watches the connection service (ViCenterService): every CHECK_INTERVAL_MS it tells
 * onStatusChanged whether the service is still running, until cancel().
 */
public abstract class KeepAliveCallback {

    public static final long CHECK_INTERVAL_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Context context = ViHomeApplication.getAppContext();
            boolean alive = context != null && AppTool.isServiceRunning(context, ViCenterService.class.getName());
            onStatusChanged(alive);
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Starts the checks: the first one now when immediately is true, else after one interval.
     */
    public void check(boolean immediately) {
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, immediately ? 0 : CHECK_INTERVAL_MS);
    }

    public void cancel() {
        handler.removeCallbacks(checkTask);
    }

    public abstract void onStatusChanged(boolean isAlive);
}
