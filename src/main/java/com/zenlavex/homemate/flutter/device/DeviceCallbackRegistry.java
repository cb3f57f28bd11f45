/*
 * Keeps one process-wide list of Refreshable listeners behind a lazily created singleton; callers
 * add and remove listeners, and getListeners hands out the live list itself rather than a copy.
 */
package com.zenlavex.homemate.flutter.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceCallbackRegistry {

    private volatile static DeviceCallbackRegistry instance = null;

    private List<Refreshable> listeners = new ArrayList<>();

    public static DeviceCallbackRegistry getInstance(){

        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock stops two threads from each creating one.
        if (instance == null){

            synchronized (DeviceCallbackRegistry.class){

                if (instance == null){

                    instance = new DeviceCallbackRegistry();
                }

            }

        }

        return instance;
    }

    private DeviceCallbackRegistry(){

    }

    public void addListener(Refreshable listener){

        // Null is ignored, and the same listener added twice is stored twice, so one
        // removeListener call drops only one occurrence.
        if (listener != null){

            listeners.add(listener);
        }

    }

    public List<Refreshable> getListeners() {
        return listeners;
    }

    public void removeListener(Refreshable listener){

        if (listener != null){

            listeners.remove(listener);
        }

    }
}
