// Stand-in for the vendor Matter module's BLE helper (com.zenlavex.matter, not served): the Matter devices advertising in range are those the system property homemate.matter.devices names ("ADDRESS/DISCRIMINATOR/PASSCODE" and, for one with a cloud account, "/UID/MODEL/DEVICETYPE/NAME", comma-separated); it finds the one with the wanted discriminator and connects its GATT.
package com.zenlavex.matter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import kotlin.coroutines.Continuation;

public class BluetoothManager {
    private static int lastConnectionId;
    private int connectionId;

    /**
     * Looks for the device that advertises the discriminator (its upper 4 bits for a short one);
     * resumes with the device, or with null when none answers.
     */
    public Object getBluetoothDevice(Context context, int discriminator, boolean isShortDiscriminator,
                                     Continuation<? super BluetoothDevice> continuation) {
        BluetoothDevice found = null;
        String[] device = advertising(discriminator, isShortDiscriminator);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device != null && adapter != null && adapter.isEnabled()) {
            found = adapter.getRemoteDevice(device[0].toUpperCase());
        }
        continuation.resumeWith(found);
        return null;
    }

    /** Connects to the device; resumes with the GATT, or with null when the connection fails. */
    public Object connect(Context context, BluetoothDevice device, Continuation<? super BluetoothGatt> continuation) {
        BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
        });
        if (gatt != null) {
            connectionId = ++lastConnectionId;
        }
        continuation.resumeWith(gatt);
        return null;
    }

    public int getConnectionId() {
        return connectionId;
    }

    /** The homemate.matter.devices entry (address, discriminator, passcode) that advertises the discriminator, or null. */
    private static String[] advertising(int discriminator, boolean isShortDiscriminator) {
        for (String entry : System.getProperty("homemate.matter.devices", "").split(",")) {
            String[] device = entry.trim().split("/");
            if (device.length >= 3) {
                int advertised = Integer.parseInt(device[1]);
                if (isShortDiscriminator ? advertised >> 8 == discriminator : advertised == discriminator) {
                    return device;
                }
            }
        }
        return null;
    }
}
