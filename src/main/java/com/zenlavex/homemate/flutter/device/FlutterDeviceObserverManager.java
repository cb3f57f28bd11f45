package com.zenlavex.homemate.flutter.device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the device pages that are open; FlutterDeviceUtil asks each of them to reload.
 */
public class FlutterDeviceObserverManager {

    private static final FlutterDeviceObserverManager INSTANCE = new FlutterDeviceObserverManager();

    private final List<FlutterDeviceObserver> observers = new CopyOnWriteArrayList<>();

    public static FlutterDeviceObserverManager getInstance() {
        return INSTANCE;
    }

    public void register(FlutterDeviceObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(FlutterDeviceObserver observer) {
        observers.remove(observer);
    }

    /** A copy, so callers may iterate while pages come and go. */
    public List<FlutterDeviceObserver> getObservers() {
        return new ArrayList<>(observers);
    }
}
