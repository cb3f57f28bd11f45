/*
 * Runnable that delivers a stored failure message to the relay's listener, so the failure can be
 * posted and run later on another thread.
 */
package com.fenrofen.sdk;

public final class FailedNotifyTask implements Runnable {
    public final DeviceListenerRelay owner;
    public final String message;

    public FailedNotifyTask(DeviceListenerRelay toBeEncapsulated, String message) {
        this.owner = toBeEncapsulated;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.listener.onFailed(this.message);
    }
}
