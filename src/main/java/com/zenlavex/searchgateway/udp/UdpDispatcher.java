/*
 * Acts as the process-wide fan-out point: dispatch hands each UdpResult to every registered
 * UdpCallback in registration order. It iterates over a snapshot, so callbacks may add or remove
 * listeners during delivery.
 */
package com.zenlavex.searchgateway.udp;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class UdpDispatcher {

    private static UdpDispatcher instance = new UdpDispatcher();

    public static UdpDispatcher getInstance() {
        return instance;
    }

    private CopyOnWriteArrayList<UdpCallback> listeners;

    public UdpDispatcher() {
        listeners = new CopyOnWriteArrayList<UdpCallback>();
    }

    /**
     * Duplicates are not checked: a listener added twice is called twice per result, and remove
     * drops only one occurrence.
     */
    public void addListener(UdpCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatch(UdpResult result) {
        Iterator<UdpCallback> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            UdpCallback l = iterator.next();
            if (l != null) {
                l.onResult(result);
            }
        }
    }

    public void removeListener(UdpCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}
