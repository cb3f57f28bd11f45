// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): a BLE advertisement (scan record) split into its fields.
package com.inuker.bluetooth.library.beacon;

import java.util.LinkedList;
import java.util.List;

public class Beacon {

    public byte[] mBytes;
    public List<BeaconItem> mItems;

    public Beacon(byte[] scanRecord) {
        mItems = new LinkedList<>();
        if (scanRecord != null && scanRecord.length > 0) {
            mBytes = scanRecord;
            mItems.addAll(BeaconParser.parseBeacon(scanRecord));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mItems.size(); i++) {
            sb.append(mItems.get(i)).append('\n');
        }
        return sb.toString();
    }
}
