package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.config.ProtocolConstants

/**
 * 字节与16进制字符串转换工具类
 */
class ByteUtils {

    companion object {

        /**
         * 将16进制字符串转成字节数组
         * @param hex 16进制字符串, 两个字符一个字节
         * @return 字节数组
         */
        fun hexStringToBytes(hex: String): ByteArray {
            // An odd-length string cannot be split into bytes.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("odd hex length: " + hex.length)
            }
            val bytes = ByteArray(hex.length / 2)
            for (i in bytes.indices) {
                bytes[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            return bytes
        }

        /**
         * 将单个字节转成两位大写16进制字符串
         */
        fun byteToHexString(b: Byte): String {
            return String.format("%02X", b.toInt() and 0xFF)
        }

        /**
         * 将字节数组转成大写16进制字符串
         */
        fun bytesToHexString(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                sb.append(byteToHexString(b))
            }
            return sb.toString()
        }

        /**
         * 所有字节异或
         * @return 异或结果, 空数组为0
         */
        fun bytesXor(bytes: ByteArray): Byte {
            var result = 0
            for (b in bytes) {
                result = result xor b.toInt()
            }
            return result.toByte()
        }

        /**
         * 将原始字符串按配置的字符集转成大写16进制字符串, 空字符串返回空字符串
         */
        fun strToHexString(str: String?): String {
            if (str.isNullOrEmpty()) {
                return ""
            }
            return bytesToHexString(str.toByteArray(charset(TcpConfig.charsetName)))
        }

        /**
         * 将16进制字符串按配置的字符集转成原始字符串, null或空返回空字符串
         */
        fun hexStringToStr(hex: String?): String {
            if (hex.isNullOrEmpty()) {
                return ""
            }
            return String(hexStringToBytes(hex), charset(TcpConfig.charsetName))
        }

        /**
         * 设备id编码: decimal digits, left-padded with padChar to maxLength digits and read as
         * BCD, so the id always takes maxLength / 2 bytes in the header. A null id encodes as all
         * padding.
         */
        fun encodePrimary(deviceId: Long?): String {
            val digits = deviceId?.toString() ?: ""
            if (digits.startsWith("-") || digits.length > ProtocolConstants.maxLength) {
                throw IllegalArgumentException("device id out of range: $deviceId")
            }
            return digits.padStart(ProtocolConstants.maxLength, ProtocolConstants.padChar[0])
        }

        /**
         * 设备id解码: the inverse of encodePrimary. Returns null when the BCD bytes are not all
         * decimal digits.
         */
        fun decodePrimary(bytes: ByteArray): Long? {
            return bytesToHexString(bytes).toLongOrNull()
        }
    }
}
