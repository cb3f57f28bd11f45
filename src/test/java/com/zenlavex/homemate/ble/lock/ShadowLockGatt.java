// Host stand-in: Android's BluetoothGatt as Robolectric runs it, with the lock stand-in (StandInLock) on the far end of a link to its address.
package com.zenlavex.homemate.ble.lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's own BluetoothGatt shadow (connection, services found, descriptor writes
 * answered), where a link to the lock stand-in's address is a link to the lock: connectGatt
 * offers its UART service and connects, each write to it goes to the lock and is confirmed as
 * Android confirms it, after the call (the app writes its next slice from the confirmation), and
 * the lock's answers come as TX notifications.
 */
@Implements(BluetoothGatt.class)
public class ShadowLockGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        StandInLock.lock().linked(gatt, this);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return write(characteristic, characteristic.getValue());
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        return write(characteristic, value) ? 0 : 201;
    }

    private boolean write(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattCallback callback = getGattCallback();
        if (callback == null || !isConnected() || characteristic.getService() == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        StandInLock.lock().written(gatt, characteristic.getUuid(), value);
        return true;
    }

    /** A notification of the characteristic with value, as the lock sends it. */
    void notifyChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        if (getGattCallback() != null) {
            getGattCallback().onCharacteristicChanged(gatt, characteristic);
        }
    }
}
