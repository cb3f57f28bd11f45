// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): one device found by a scan.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device) {
        this(device, 0, null);
    }

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * @return the device's MAC address, or "" without a device
     */
    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }

    public String getName() {
        String name = device != null ? device.getName() : null;
        return name != null ? name : "";
    }
}
