/*
 * Pairs a notify callback adapter with the BleDevice it listens on; both are fixed at
 * construction.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.data.BleDevice;

public final class NotifyDeviceHolder {
    public final NotifyCallbackAdapter notifyCallback;
    public final BleDevice device;
    public NotifyDeviceHolder(NotifyCallbackAdapter notifyCallback,BleDevice device){
        this.notifyCallback = notifyCallback;
        this.device = device;
    }
}
