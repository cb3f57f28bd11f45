/*
 * Keeps a process-wide set of listeners that are told when the server connection drops;
 * ResponseHandler.exceptionCaught calls notifyDisconnected. The copy-on-write set iterates over a
 * snapshot, so a listener can add or remove listeners during a notification without changing that
 * round. Adding the same listener twice keeps one entry.
 */
package com.zenlavex.homemate.socket.netty;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnectionListeners {
    private static ConnectionListeners instance;

    private Set<ConnectionListener> listeners;

    private ConnectionListeners() {
        listeners = new CopyOnWriteArraySet<>();
    }

    public static synchronized ConnectionListeners getInstance() {
        if (instance == null) {
            instance = new ConnectionListeners();
        }
        return instance;
    }

    public void addListener(ConnectionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyDisconnected() {
        for (ConnectionListener connectionListener : listeners) {
            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }
        }
    }

    public interface ConnectionListener {
        void onDisconnected();
    }
}
