package com.zenlavex.homemate.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Keeps the last known state of the phone's network. The socket layer asks for a check right
 * after it has connected to the server; when the state differs from the last one seen, the
 * network change listeners are told.
 */
public class NetworkProbe {

    private static final NetworkProbe INSTANCE = new NetworkProbe();

    /** Network type of the last check, -1 when not connected, MIN_VALUE before the first check. */
    private volatile int lastState = Integer.MIN_VALUE;
    private volatile long lastCheckTime;

    public static NetworkProbe getInstance() {
        return INSTANCE;
    }

    /** Checks the network now. */
    public void triggerCheckNow() {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int state = info != null && info.isConnected() ? info.getType() : -1;
        int previous = lastState;
        lastState = state;
        lastCheckTime = System.currentTimeMillis();
        if (previous != Integer.MIN_VALUE && previous != state) {
            MyLogger.commLog().i("Network state changed from " + previous + " to " + state);
            NetChangeHelper.getInstance(context).notifyNetChanged();
        }
    }

    public boolean isNetworkAvailable() {
        return lastState >= 0;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }
}
