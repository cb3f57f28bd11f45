package com.zenlavex.homemate.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 网络变化接收器: registered by the AP configuration pages while the user is in the system Wi-Fi
 * settings. Each connectivity change hands the active network to the listener; a Wi-Fi that is
 * switched off or drops with no other network is reported as onWifiLost.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetworkChanged(NetworkInfo networkInfo);

        void onWifiLost();
    }

    private final Context context;
    private NetChangeListener listener;
    private boolean registered;

    public NetChangeReceiver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(NetChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts receiving connectivity and Wi-Fi state changes for listener.
     */
    public void register(NetChangeListener listener) {
        this.listener = listener;
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        listener = null;
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                listener.onWifiLost();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            if (networkInfo == null || !networkInfo.isConnected()) {
                listener.onWifiLost();
            } else {
                listener.onNetworkChanged(networkInfo);
            }
        }
    }
}
