package com.zenlavex.homemate.util;

/**
 * Byte fields of a packed status value: byte 1 (bits 0-7) is the low byte, byte 2 bits 8-15 and
 * byte 3 bits 16-23. Used for control-box conditioners that keep their mode in the low byte and a
 * temperature per mode in the next two.
 */
public class BitPackUtils {

    private BitPackUtils() {
    }

    /** Bits 8 to 15. */
    public static int getSecondByte(int value) {
        return (value >> 8) & 0xFF;
    }

    /** Bits 16 to 23. */
    public static int getThirdByte(int value) {
        return (value >> 16) & 0xFF;
    }

    /** Packs three bytes, first into bits 0-7, second into 8-15, third into 16-23. */
    public static int packBytes(int first, int second, int third) {
        return (first & 0xFF) | ((second & 0xFF) << 8) | ((third & 0xFF) << 16);
    }
}
