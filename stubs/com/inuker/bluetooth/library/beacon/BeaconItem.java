// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): one length-type-data field of a BLE advertisement.
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {

    /** Length byte of the field: the type byte plus the data. */
    public int len;
    public int type;
    /** The field's data, len - 1 bytes. */
    public byte[] bytes;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("@Len = %02X, @Type = 0x%02X", len, type)).append(", @Bytes = ");
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X ", b & 0xff));
            }
        }
        return sb.toString().trim();
    }
}
