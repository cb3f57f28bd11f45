/*
 * Adapts fastble connection events to FenrofenBleCommon. A failed connect goes to connectFail with
 * the exception's description. A successful connect stores the device in the shared state and then
 * calls getDeviceToken. Every disconnect calls common.disconnect().
 */
package com.fenrofen.sdk.ble;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.fenrofen.sdk.utils.Logger;

public final class ConnectGattCallback extends BleGattCallback {
    public final FenrofenBleCommon common;

    public ConnectGattCallback(FenrofenBleCommon common) {
        super();
        this.common = common;
    }

    @Override
    public final void onConnectFail(BleDevice bleDevice, BleException exception) {
        common.connectFail(exception.getDescription());
    }

    @Override
    public final void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        FenrofenBleCommon common = this.common;
        // DeviceTokenCallback reads mState.device and stops with a log when it is null, so the
        // device is stored before the token step.
        common.mState.device = device;
        common.getDeviceToken();
    }

    @Override
    public final void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
        // isActive and status are ignored, so requested and unrequested disconnects take the same
        // path.
        common.disconnect();
    }

    @Override
    public final void onStartConnect() {
        Logger.i("ble-log", "onStartConnect");
    }
}
