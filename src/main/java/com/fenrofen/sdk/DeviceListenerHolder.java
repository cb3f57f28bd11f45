package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * A device step that keeps the caller's FenrofenDeviceListener, so deferred results can reach it.
 */
public abstract class DeviceListenerHolder {
    public FenrofenDeviceListener listener;
}
