/*
 * Process-wide list of ReconnectCallback instances, reached through getInstance, each called in
 * the order added when notifyServerReconnectSuccess runs.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 重连成功的回调
 */
public class ReconnectCallbackRegistry {
    /**
     * Plain ArrayList without locking; a callback must not add or remove callbacks while
     * notification iterates, or the loop throws ConcurrentModificationException.
     */
    private final List<ReconnectCallback> callbacks = new ArrayList<ReconnectCallback>(1);
    private static final ReconnectCallbackRegistry INSTANCE = new ReconnectCallbackRegistry();

    public static ReconnectCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void addCallback(ReconnectCallback reConnectCallback) {
        // Null and already-present callbacks are ignored, so each one runs at most once per
        // notification.
        if (reConnectCallback != null && !callbacks.contains(reConnectCallback)) {
            callbacks.add(reConnectCallback);
        }
    }

    public void notifyServerReconnectSuccess(ReconnectAction reconnectAction, int result) {
        for (ReconnectCallback reConnectCallback : callbacks) {
            MyLogger.kLog().d("Callback reconnect server success." + callbacks);
            if (reConnectCallback != null) {
                reConnectCallback.onReconnectSuccess(reconnectAction);
            }
        }
    }

    public void removeCallback(ReconnectCallback reConnectCallback) {
        if (reConnectCallback != null && callbacks.contains(reConnectCallback)) {
            callbacks.remove(reConnectCallback);
        }
    }
}
