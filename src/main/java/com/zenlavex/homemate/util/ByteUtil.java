package com.zenlavex.homemate.util;

/**
 * Bit fields of device status values.
 */
public class ByteUtil {

    /**
     * The on/off state in the lowest bit of an AC panel's value1: 1 on, 0 off.
     */
    public static int fromValue1getOnOffStatus(int value1) {
        return value1 & 0x1;
    }
}
