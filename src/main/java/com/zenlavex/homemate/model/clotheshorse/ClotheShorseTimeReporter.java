/*
 * Keeps one shared registry that pairs each ClotheShorseCountdownListener with the
 * ClotheShorseTimeReportListener wrapper it registered with ClotheShorseTimeReport. Unregistering
 * removes that exact wrapper. Both calls are synchronized on the single instance.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

import java.util.HashMap;
import java.util.Map;

import app.callback.ClotheShorseCountdownListener;
import listener.ClotheShorseTimeReportListener;

/**
 * Passes every clothes airer countdown report of {@link ClotheShorseTimeReport} on to the
 * registered {@link ClotheShorseCountdownListener}s until they are unregistered.
 */
public class ClotheShorseTimeReporter {
    /**
     * Made on the first getInstance call; the context passed later is not used.
     */
    private static ClotheShorseTimeReporter instance;

    private final Context context;
    /**
     * Keyed by the caller's listener through its equals and hashCode. The value is the only object
     * that ClotheShorseTimeReport knows.
     */
    private final Map<ClotheShorseCountdownListener, ClotheShorseTimeReportListener> wrappers = new HashMap<>();

    private ClotheShorseTimeReporter(Context context) {
        // The application context is kept for as long as the singleton lives.
        this.context = context.getApplicationContext();
    }

    public static synchronized ClotheShorseTimeReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseTimeReporter(context);
        }
        return instance;
    }

    /**
     * Registering the same listener again has no further effect.
     */
    public synchronized void registerTimeListener(final ClotheShorseCountdownListener listener) {
        if (listener == null || wrappers.containsKey(listener)) {
            return;
        }
        ClotheShorseTimeReportListener wrapper = new ClotheShorseTimeReportListener() {
            @Override
            public void onClotheShorseTimeReport(ClotheShorseCountdown clotheShorseCountdown) {
                // Forwards each countdown unchanged, on the thread on which ClotheShorseTimeReport
                // delivers it.
                listener.onCountdownReport(clotheShorseCountdown);
            }
        };
        // Put in the map before registering so that a later unregisterTimeListener finds the
        // wrapper.
        wrappers.put(listener, wrapper);
        ClotheShorseTimeReport.getInstance(context).registerClotheShorseTimeReport(wrapper);
    }

    public synchronized void unregisterTimeListener(ClotheShorseCountdownListener listener) {
        // A listener that is unknown or null removes nothing, so unregistering twice does nothing.
        ClotheShorseTimeReportListener wrapper = wrappers.remove(listener);
        if (wrapper != null) {
            ClotheShorseTimeReport.getInstance(context).unregisterClotheShorseTimeReport(wrapper);
        }
    }
}
