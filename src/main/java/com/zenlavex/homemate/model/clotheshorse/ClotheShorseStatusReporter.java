/*
 * Keeps one shared registry that maps each caller's ClotheShorseStatusListener to a
 * ClotheShorseStatusReportListener wrapper registered with ClotheShorseStatusReport. Because the
 * map keeps the wrapper, unregistering removes the same object that was registered. Registering
 * and unregistering are synchronized on the single instance.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;

import java.util.HashMap;
import java.util.Map;

import app.callback.ClotheShorseStatusListener;
import listener.ClotheShorseStatusReportListener;

/**
 * Passes every clothes airer status report of {@link ClotheShorseStatusReport} on to the
 * registered {@link ClotheShorseStatusListener}s until they are unregistered (unlike
 * DeviceApi.listenClotheshorseStatus, which delivers one report only).
 */
public class ClotheShorseStatusReporter {
    /**
     * Created on the first getInstance call; the context passed then is the one used for the life
     * of the process.
     */
    private static ClotheShorseStatusReporter instance;

    private final Context context;
    /**
     * Looked up through the caller listener's equals and hashCode. The wrapper is kept here
     * because only the wrapper is known to ClotheShorseStatusReport.
     */
    private final Map<ClotheShorseStatusListener, ClotheShorseStatusReportListener> wrappers = new HashMap<>();

    private ClotheShorseStatusReporter(Context context) {
        // Holds the application context, not the context passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized ClotheShorseStatusReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseStatusReporter(context);
        }
        return instance;
    }

    /**
     * Registering the same listener again has no further effect.
     */
    public synchronized void registerStatusListener(final ClotheShorseStatusListener listener) {
        if (listener == null || wrappers.containsKey(listener)) {
            return;
        }
        ClotheShorseStatusReportListener wrapper = new ClotheShorseStatusReportListener() {
            @Override
            public void onClotheShorseStatusReport(ClotheShorseAllStatus clotheShorseStatus) {
                // Only forwards the report, on the thread on which ClotheShorseStatusReport calls
                // the wrapper.
                listener.onStatusReport(clotheShorseStatus);
            }
        };
        // Stored before registering so that unregisterStatusListener can find this wrapper.
        wrappers.put(listener, wrapper);
        ClotheShorseStatusReport.getInstance(context).registerClotheShorseStatusReport(wrapper);
    }

    public synchronized void unregisterStatusListener(ClotheShorseStatusListener listener) {
        // A listener that was never registered, or null, finds no wrapper, and nothing is
        // unregistered.
        ClotheShorseStatusReportListener wrapper = wrappers.remove(listener);
        if (wrapper != null) {
            ClotheShorseStatusReport.getInstance(context).unregisterClotheShorseStatusReport(wrapper);
        }
    }
}
