package com.fenrofen.sdk.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE frames of one outgoing packet, written to the device in order.
 */
public final class DataPacketList {
    public List<byte[]> items;

    public DataPacketList() {
        this.items = new ArrayList<>();
    }

    public DataPacketList(List<byte[]> items) {
        this.items = items;
    }
}
