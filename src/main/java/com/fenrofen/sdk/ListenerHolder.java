package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * A player listener that keeps the caller's FenrofenDeviceListener, so the runnables posted to the
 * main thread can deliver the result to it.
 */
public abstract class ListenerHolder {
    public FenrofenDeviceListener listener;
}
