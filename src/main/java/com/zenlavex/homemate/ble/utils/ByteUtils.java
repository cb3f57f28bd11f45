/*
 * Adds one little-endian reader to ByteUtils2, passing the call straight to readIntLE with the
 * same data, offset and length.
 */
package com.zenlavex.homemate.ble.utils;

import app.ble.protocol.ByteUtils2;

/**
 * 蓝牙帧的字节读写（小端）
 */
public class ByteUtils extends ByteUtils2 {

    /**
     * 无符号小端读取length个字节：34 12 读2个字节得0x1234
     */
    public static int bytesToIntLittle(byte[] data, int offset, int length) {
        return readIntLE(data, offset, length);
    }
}
