// Host stand-in for the phone's BLE scan (Robolectric's ShadowBluetoothAdapter only records a scan's callback): the devices in range are those the system property homemate.ble.devices names ("ADDRESS/RSSI", comma-separated), each reported to a started LE scan.
package com.zenlavex.homemate.ble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class ShadowBleScanAdapter extends ShadowBluetoothAdapter {

    @RealObject
    private BluetoothAdapter adapter;

    /** Robolectric's reset between tests, which it finds on the registered shadow only. */
    @Resetter
    public static void reset() {
        ShadowBluetoothAdapter.reset();
    }

    /** Starts the scan as Robolectric does; each device in range is then reported to it on the main thread, while it runs. */
    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        if (!super.startLeScan(serviceUuids, callback)) {
            return false;
        }
        for (String device : System.getProperty("homemate.ble.devices", "").split(",")) {
            String[] addressRssi = device.trim().split("/");
            if (addressRssi[0].isEmpty()) {
                continue;
            }
            int rssi = addressRssi.length > 1 ? Integer.parseInt(addressRssi[1]) : -60;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getLeScanCallbacks().contains(callback)) {
                    callback.onLeScan(adapter.getRemoteDevice(addressRssi[0].toUpperCase()), rssi, new byte[0]);
                }
            });
        }
        return true;
    }
}
