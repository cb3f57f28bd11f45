/*
 * Turns BLE notifications from one device into an RxJava stream. Each subscription installs its
 * emitter on the holder's shared notify callback, then asks FastBle to enable notifications for a
 * fixed service and characteristic pair.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.BleManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BleNotifySubscriber implements ObservableOnSubscribe {
    public final NotifyDeviceHolder owner;

    public BleNotifySubscriber(NotifyDeviceHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        NotifyDeviceHolder holder = this.owner;
        // The notify callback forwards received data to this emitter
        holder.notifyCallback.emitter = emitter;
        BleManager.getInstance()
                .notify(holder.device, "00005656-0000-1000-8000-00805f9b34fb",
                "00005657-0000-1000-8000-00805f9b34fb", holder.notifyCallback);
    }
}
