// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): reads the data of one advertisement field, little endian.
package com.inuker.bluetooth.library.beacon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BeaconParser {

    private final ByteBuffer mByteBuffer;

    public BeaconParser(BeaconItem item) {
        mByteBuffer = ByteBuffer.wrap(item.bytes != null ? item.bytes : new byte[0]).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void setPosition(int index) {
        mByteBuffer.position(index);
    }

    public int readByte() {
        return mByteBuffer.get() & 0xff;
    }

    public int readShort() {
        return mByteBuffer.getShort() & 0xffff;
    }

    public boolean getBit(int n, int index) {
        return (n & (1 << index)) != 0;
    }

    /**
     * Splits a scan record into its fields; a zero length byte or a field running past the end
     * ends the list.
     */
    public static List<BeaconItem> parseBeacon(byte[] bytes) {
        List<BeaconItem> items = new ArrayList<>();
        for (int i = 0; i < bytes.length; ) {
            int len = bytes[i] & 0xff;
            if (len == 0 || i + 1 + len > bytes.length) {
                break;
            }
            BeaconItem item = new BeaconItem();
            item.len = len;
            item.type = bytes[i + 1] & 0xff;
            item.bytes = new byte[len - 1];
            System.arraycopy(bytes, i + 2, item.bytes, 0, len - 1);
            items.add(item);
            i += len + 1;
        }
        return items;
    }
}
