/*
 * Wraps a block of manufacturer data bytes; toString prints them with a fixed id of zero.
 */
package com.fenrofen.sdk.ble;

import java.util.Arrays;

public final class BleManufacturer {

    public final byte[] data;

    public BleManufacturer(byte[] data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "BleManufacturer{id=0, data=" + Arrays.toString(this.data) + '}';
    }
}
