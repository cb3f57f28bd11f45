/*
 * When run, passes the captured failure message to the holder's FenrofenDeviceListener, which is
 * read at that moment, not at construction.
 */
package com.fenrofen.sdk;

public final class FailureRunnable2 implements Runnable {
    public final DeviceListenerHolder holder;
    public final String message;

    public FailureRunnable2(DeviceListenerHolder holder, String message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        holder.listener.onFailed(message);
    }
}
