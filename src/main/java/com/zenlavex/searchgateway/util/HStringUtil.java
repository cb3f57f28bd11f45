/*
 * Reads and writes the byte fields of the module's packets through ByteUtils2: trimmed strings,
 * two-byte unsigned numbers with the high byte first, and hex text in both directions.
 */
package com.zenlavex.searchgateway.util;

import util.ByteUtils2;

/**
 * 网关搜索模块的字符串和字节工具。
 */
public class HStringUtil {

    public static boolean isEmpty(String str) {
        // A string of spaces counts as not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * 从 offset 开始读取 length 个字节的字符串，去掉首尾空白
     */
    public static String bytesToString(byte[] buffer, int length, int offset) {
        return ByteUtils2.readString(buffer, length, offset);
    }

    /**
     * 读取 offset 处两个字节的无符号数（高位在前）
     */
    public static int byte2Int(byte[] buffer, int offset) {
        // For example, bytes 0x01 0x02 at offset give 1 * 256 + 2 = 258.
        return ByteUtils2.readUnsignedShort(buffer, offset);
    }

    /**
     * 把 value 写成两个字节（高位在前），从 offset 开始
     */
    public static void intTobyte(byte[] buffer, int value, int offset) {
        // Only the low 16 bits of value fit in the two bytes written.
        ByteUtils2.writeUnsignedShort(buffer, value, offset);
    }

    public static String bytesToHexString(byte[] bytes) {
        // A null array returns null without calling ByteUtils2, while the ranged overload below
        // passes its array on unchecked.
        if (bytes == null) {
            return null;
        }
        return ByteUtils2.bytesToHex(bytes);
    }

    /**
     * 从 offset 开始取 length 个字节转成十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes, int offset, int length) {
        return ByteUtils2.bytesToHexRange(bytes, offset, length);
    }

    public static String bytes2HexString(byte[] bytes) {
        // Same result as bytesToHexString, including null for a null array.
        return bytesToHexString(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils2.hexToBytes(hex);
    }
}
