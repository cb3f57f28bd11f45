/*
 * When run, hands the captured value as a success to the holder's FenrofenDeviceListener, which is
 * read at that moment, not at construction.
 */
package com.fenrofen.sdk;

public final class DeliverSuccessRunnable2 implements Runnable {
    public final DeviceListenerHolder holder;
    public final String value;

    public DeliverSuccessRunnable2(DeviceListenerHolder holder, String value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        holder.listener.onSuccess(value);
    }
}
