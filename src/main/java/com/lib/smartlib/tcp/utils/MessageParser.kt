package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.beans.ReceiveCallback
import com.lib.smartlib.tcp.beans.ReplyMessage
import com.lib.smartlib.tcp.config.ProtocolConstants
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * 协议消息解析者
 */
class MessageParser {

    companion object {
        /**
         * Bytes of the header between the start byte and the body: id (2), format (1),
         * body length (2), device id (maxLength / 2 BCD bytes).
         */
        private val headerBytes: Int
            get() = 5 + ProtocolConstants.maxLength / 2

        /**
         * 消息转16进制字符串: start byte, header, body, checksum and end byte, unescaped. Fields
         * that are not set are written as zero so that a partial message can still be logged.
         */
        fun toHexString(message: ReceiveCallback): String {
            return StringBuffer()
                .append(ByteUtils.byteToHexString(message.getStartByte() ?: ProtocolConstants.startByte))
                .append(String.format(ProtocolConstants.format04, message.getId() ?: 0))
                .append(message.getFormat() ?: "00")
                .append(String.format(ProtocolConstants.format04, message.getBodyLength() ?: 0))
                .append(ByteUtils.encodePrimary(message.getDeviceId()))
                .append(message.getBody() ?: "")
                .append(ByteUtils.byteToHexString(message.getChecksum() ?: 0))
                .append(ByteUtils.byteToHexString(message.getEndByte() ?: ProtocolConstants.startByte))
                .toString()
                .uppercase()
        }

        /**
         * 解析一帧数据: the frame runs from the first start byte to the last byte. Escape pairs
         * are undone (end byte + version byte -> start byte, end byte + message-type byte -> end
         * byte), then the header, body and checksum are read. A frame too short to hold a header
         * and checksum throws IllegalStateException.
         */
        fun parse(bytes: ByteArray): ReceiveCallback {
            val first = bytes.indexOf(ProtocolConstants.startByte)
            val last = bytes.size - 1
            if (first < 0 || last <= first) {
                throw IllegalStateException("no frame")
            }
            val out = ByteArrayOutputStream()
            var i = first + 1
            while (i < last) {
                val b = bytes[i]
                if (b == ProtocolConstants.endByte && i + 1 < last) {
                    val next = bytes[i + 1]
                    if (next == ProtocolConstants.version) {
                        out.write(ProtocolConstants.startByte.toInt())
                        i += 2
                        continue
                    }
                    if (next == ProtocolConstants.messageType) {
                        out.write(ProtocolConstants.endByte.toInt())
                        i += 2
                        continue
                    }
                }
                out.write(b.toInt())
                i++
            }
            val inner = out.toByteArray()
            if (inner.size < headerBytes + 1) {
                throw IllegalStateException("frame too short: " + inner.size)
            }
            return ReceiveCallback().apply {
                setStartByte(bytes[first])
                setId(word(inner, 0))
                setFormat(ByteUtils.byteToHexString(inner[2]))
                setBodyLength(word(inner, 3))
                setDeviceId(ByteUtils.decodePrimary(inner.copyOfRange(5, headerBytes)))
                setBody(ByteUtils.bytesToHexString(inner.copyOfRange(headerBytes, inner.size - 1)))
                setChecksum(inner[inner.size - 1])
                setEndByte(bytes[last])
            }
        }

        /**
         * 解析服务器通用应答的消息体: hex text of {"type": command answered, "value": result}.
         */
        fun parse(body: String): ReplyMessage {
            val json = JSONObject(HexUtils.decode(body))
            return ReplyMessage(json.optInt("type"), json.optInt("value"))
        }

        private fun word(bytes: ByteArray, offset: Int): Int {
            return ((bytes[offset].toInt() and 0xFF) shl 8) or (bytes[offset + 1].toInt() and 0xFF)
        }
    }
}
