/*
 * Runnable that passes a stored result to the holder's listener as success, reading the listener
 * only when run.
 */
package com.fenrofen.sdk;

public final class SuccessRunnable2 implements Runnable {
    public final DeviceListenerHolder owner;
    public final String result;

    public SuccessRunnable2(DeviceListenerHolder holder, String result) {
        this.owner = holder;
        this.result = result;
    }

    @Override
    public final void run() {
        this.owner.listener.onSuccess(this.result);
    }
}
