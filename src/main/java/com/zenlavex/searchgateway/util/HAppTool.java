/*
 * Gives the gateway search module the CRC32 checksum of a byte array as hex text.
 */
package com.zenlavex.searchgateway.util;

import util.Crc32Util;

public class HAppTool {

    /**
     * 8位十六进制crc32校验码
     */
    public static String getCrc32(byte[] data) {
        return Crc32Util.crc32Hex(data);
    }
}
