package blescan;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen in a BLE scan: the advertiser, its signal strength and the raw scan record.
 */
public class ScanResult {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * The local name from the scan record, else the device's own name; null when neither is known.
     */
    public String getDeviceName() {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        if (record != null && record.getDeviceName() != null) {
            return record.getDeviceName();
        }
        try {
            return device != null ? device.getName() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
