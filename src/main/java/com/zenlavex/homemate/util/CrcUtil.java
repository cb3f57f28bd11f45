package com.zenlavex.homemate.util;

/**
 * CRC-16/MODBUS (polynomial 0xA001 reflected, initial value 0xFFFF) of the BLE command frames.
 * The frames carry the low byte first, i.e. toBytes(crc) reversed.
 */
public final class CrcUtil {
    private CrcUtil() {
    }

    /** The CRC of length bytes of data starting at offset, as an unsigned 16-bit value. */
    public static int compute(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }

    /** The 16-bit value as two bytes, high byte first. */
    public static byte[] toBytes(int crc) {
        return new byte[]{(byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF)};
    }
}
