/*
 * Relays BLE connection events to DeviceNetConfigBle. Each event goes first to the optional
 * caller-supplied fenrofenBleCallback, when it is set, then for connect, disconnect and failure to
 * the owner's own handler. Token results are only forwarded and have no internal step.
 */
package com.fenrofen.sdk.ble;

public final class DeviceNetConfigBleCallback implements FenrofenBleCallback {
    public final DeviceNetConfigBle deviceBle;

    public DeviceNetConfigBleCallback(DeviceNetConfigBle deviceBle) {
        this.deviceBle = deviceBle;
    }

    @Override
    public final void connect() {
        if (this.deviceBle.fenrofenBleCallback != null) {
            this.deviceBle.fenrofenBleCallback.connect();
        }
        // The internal handler runs even when no outer callback is set, and always after it.
        this.deviceBle.onDeviceConnect();
    }

    @Override
    public final void disconnect() {
        if (this.deviceBle.fenrofenBleCallback != null) {
            this.deviceBle.fenrofenBleCallback.disconnect();
        }
        this.deviceBle.onDeviceDisconnect();
    }

    @Override
    public final void tokenCallback(String token) {
        if (this.deviceBle.fenrofenBleCallback != null) {
            this.deviceBle.fenrofenBleCallback.tokenCallback(token);
        }
    }

    @Override
    public final void failed(String failReason) {
        if (this.deviceBle.fenrofenBleCallback != null) {
            this.deviceBle.fenrofenBleCallback.failed(failReason);
        }
        this.deviceBle.onDeviceConnectFailed();
    }
}
