package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * A request step whose state the deferred result tasks read when they run.
 */
public abstract class ForwardingPlayerListener {
    public FenrofenDeviceListener listener;
}
