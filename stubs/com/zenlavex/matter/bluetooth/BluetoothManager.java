// Stand-in for the vendor Matter module's BLE helper (com.zenlavex.matter, not served): no BLE scan here, so a device is never found (the continuation gets null).
package com.zenlavex.matter.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import kotlin.coroutines.Continuation;

public class BluetoothManager {
    private int connectionId;

    /**
     * Looks for the device that advertises the discriminator; resumes with the device, or with
     * null when none answers.
     */
    public Object getBluetoothDevice(Context context, int discriminator, boolean isShortDiscriminator,
                                     Continuation<? super BluetoothDevice> continuation) {
        continuation.resumeWith(null);
        return null;
    }

    /** Connects to the device; resumes with the GATT, or with null when the connection fails. */
    public Object connect(Context context, BluetoothDevice device, Continuation<? super BluetoothGatt> continuation) {
        continuation.resumeWith(null);
        return null;
    }

    public int getConnectionId() {
        return connectionId;
    }
}
