package com.fenrofen.sdk.utils;

/**
 * Bit helpers of the BLE frame headers.
 */
public class ByteUtils {

    /** Bit index (0 = lowest) of value, as 0 or 1; e.g. getBitValue(0x80, 7) == 1. */
    public static int getBitValue(int value, int index) {
        return (value >> index) & 1;
    }
}
