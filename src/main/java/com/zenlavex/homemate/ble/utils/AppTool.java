/*
 * Thin static wrappers over BleChecksumUtil: getCrc32Little returns calcCrc's text form of the
 * CRC, and getCrc32Value returns checksum's numeric form; neither keeps state.
 */
package com.zenlavex.homemate.ble.utils;

import app.ble.protocol.BleChecksumUtil;

/**
 * 蓝牙帧与OTA文件的CRC32校验，算法与发送方（BleCommandBuilder）一致
 */
public class AppTool {

    /**
     * @return 帧的CRC32，8位大写16进制字符串，与帧末尾4个字节的16进制形式比较
     */
    public static String getCrc32Little(byte[] data) {
        return BleChecksumUtil.calcCrc(data);
    }

    /**
     * @return CRC32数值（null为0），OTA文件校验使用
     */
    public static long getCrc32Value(byte[] data) {
        return BleChecksumUtil.checksum(data);
    }
}
