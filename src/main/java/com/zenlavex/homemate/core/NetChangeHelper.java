package com.zenlavex.homemate.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the network changes (connectivity broadcast). The receiver is
 * registered while there is at least one listener. The first broadcast after registration is the
 * sticky current state and is not a change, so it is skipped; later broadcasts are passed on only
 * when the network type or connected state really differs from the last one seen.
 */
public class NetChangeHelper {

    public interface NetChangeListener {
        void onNetChanged();
    }

    private static volatile NetChangeHelper instance;

    private final Context context;
    private final CopyOnWriteArrayList<NetChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    /** Last state seen: network type, or -1 when not connected. */
    private int lastState = Integer.MIN_VALUE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            int state = currentState();
            if (lastState == Integer.MIN_VALUE || state == lastState) {
                lastState = state;
                return;
            }
            lastState = state;
            MyLogger.commLog().i("Network changed, state:" + state);
            notifyNetChanged();
        }
    };

    private NetChangeHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One helper per application: the receiver is registered on the application context, so a new
     * Application object (a fresh process state, as under tests) gets a new helper.
     */
    public static NetChangeHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetChangeHelper helper = instance;
        if (helper == null || helper.context != appContext) {
            synchronized (NetChangeHelper.class) {
                if (instance == null || instance.context != appContext) {
                    instance = new NetChangeHelper(context);
                }
                helper = instance;
            }
        }
        return helper;
    }

    public synchronized void addListener(NetChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!registered) {
            lastState = currentState();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                MyLogger.commLog().w("unregisterReceiver:" + e);
            }
            registered = false;
        }
    }

    /** Calls every listener, in the order they were added. */
    public void notifyNetChanged() {
        for (NetChangeListener listener : listeners) {
            listener.onNetChanged();
        }
    }

    private int currentState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
