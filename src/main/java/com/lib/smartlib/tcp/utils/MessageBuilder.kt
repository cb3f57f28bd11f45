/*
 * Builds outgoing protocol frames. buildMessage fills a ReceiveCallback with the header fields, an
 * uppercase hex body and an XOR checksum. toWireBytes later checks that checksum, renders the
 * message to hex through MessageParser.toHexString and escapes delimiter bytes inside the frame.
 * The checksum covers the header hex and the body hex, so changing any of those fields after
 * building makes toWireBytes throw IllegalStateException.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.beans.MessageType2
import com.lib.smartlib.tcp.beans.ReceiveCallback
import com.lib.smartlib.tcp.config.ProtocolConstants

/**
 * 协议消息封装者
 */
class MessageBuilder {

    companion object{
        /**
         * 创建协议消息对象
         * @param messageId 消息id
         * @param sessionId 会话id
         * @param msgType 消息类型
         * @param messageBody 消息体
         * @return 协议消息对象
         */
        fun buildMessage(
            messageId: Int,
            sessionId: Long,
            msgType: MessageType2,
            messageBody: String
        ):ReceiveCallback {
            // Ids must be positive, matching TcpClientHandler, which rejects id <= 0 on receipt.
            if (messageId <= 0) {
                throw NullPointerException()
            }
            var id = sessionId
            // A non-positive session id is replaced by ProtocolConstants.key.
            if (id <= 0) {
                id = ProtocolConstants.key
            }
            return ReceiveCallback().apply {
                setStartByte(ProtocolConstants.startByte)
                setId(messageId)
                // The length counts bytes of the hex body text in TcpConfig.charsetName, not the
                // decoded bytes. For the body "4142" it is 4.
                setBodyLength(messageBody.toByteArray(charset(TcpConfig.charsetName)).size)
                setDeviceId(id)
                setFormat(if (msgType === MessageType2.DEVICE_MSG) "01" else "00")
                setBody(messageBody.uppercase())
                // Set only after every other header field and the body are in place.
                // calculateChecksum XORs all bytes of buildHeaderHex plus the body hex into one
                // byte, for example 01 02 03 gives 00. The start and end bytes are not included.
                setChecksum(calculateChecksum(this))
                // The closing byte has the same value as the opening one, because the decoder ends
                // a frame on the second startByte.
                setEndByte(ProtocolConstants.startByte)
            }
        }

        /**
         * 将原始数据转成16进制字符串并进行特殊字符转义
         * @param hex 原始字符串
         * @return 16进制字符串
         */
        private fun escapeHexString(hex: String): String {
            if (hex.isEmpty()) {
                throw NullPointerException()
            }
            return escapeBytes(ByteUtils.hexStringToBytes(hex))
        }


        /**
         * 从数据包中找出特殊字节的位置,并进行转义
         * @param bytes 字节数组
         * @return 16进制字符串
         */
        private fun escapeBytes(bytes: ByteArray?): String {
            if (bytes == null || bytes.size < ProtocolConstants.headerLength) {
                throw IllegalStateException()
            }
            val length = bytes.size
            val sBuffer = StringBuffer()
            //保留第一个字节
            sBuffer.append(ByteUtils.byteToHexString(bytes[0]))
            // Only interior bytes are escaped; the first and last bytes are copied unchanged. Each
            // interior startByte becomes endByte followed by version, and each interior endByte
            // becomes endByte followed by messageType. This keeps startByte out of the interior
            // and adds one byte per escape.
            for (i in 1..length - 2) {

                //获得数据包中的元素
                var byteElement = bytes[i]

                if(byteElement == ProtocolConstants.startByte) {
                    sBuffer.append(ByteUtils.byteToHexString(ProtocolConstants.endByte))
                    byteElement = ProtocolConstants.version
                }else if(byteElement == ProtocolConstants.endByte) {
                    sBuffer.append(ByteUtils.byteToHexString(ProtocolConstants.endByte))
                    byteElement = ProtocolConstants.messageType
                }
                sBuffer.append(ByteUtils.byteToHexString(byteElement))
            }
            sBuffer.append(ByteUtils.byteToHexString(bytes[length - 1]))
            return sBuffer.toString().uppercase()
        }

        /**
         * 转成网络传输字节数组
         * @param message 消息
         * @return byte数组
         */
        fun toWireBytes(message: ReceiveCallback): ByteArray {
            // A null checksum throws NullPointerException. A checksum that no longer matches the
            // current fields throws IllegalStateException.
            if (message.getChecksum() == null) {
                throw java.lang.NullPointerException()
            }
            if (checkNotNull(message.getChecksum()) != calculateChecksum(message)) {
                throw IllegalStateException()
            }
            return ByteUtils.hexStringToBytes(toEscapedHexString(message))
        }

        /**
         *完成消息头部和消息体拼接，再转16进制字符串，并对消息体进行特殊转义
         * @param message 消息
         * @return 16进制字符串
         */
        private fun toEscapedHexString(message: ReceiveCallback): String {
            return escapeHexString(MessageParser.toHexString(message))
        }

        /**
         * 计算校验和
         * @param message 消息
         * @return 校验和
         */
        private fun calculateChecksum(message: ReceiveCallback): Byte {
            //所有字节异或运算
            return ByteUtils.bytesXor(
                ByteUtils.hexStringToBytes(
                    StringBuffer(buildHeaderHex(message))
                        .append(message.getBody())
                        .toString()
                )
            )
        }


        /**
         * 完成消息头部16进制字符串的组装
         * @param message 消息对象
         * @return 返回头部的十六进制字符串信息
         */
        private fun buildHeaderHex(message: ReceiveCallback): String {
            //保存消息头部信息
            val sb = StringBuffer()
            //组装消息序列号
            sb.append(String.format(ProtocolConstants.format04, message.getId()).uppercase())
            // Header hex order is the id formatted with format04, then the format string, then the
            // body length formatted with format04, then encodePrimary of the device id, all
            // uppercased.
            val id = sb.toString()
            //组装消息数据区长度
            sb.delete(0, sb.toString().length)
            sb.append(
                String.format(
                    ProtocolConstants.format04,
                    message.getBodyLength()
                ).uppercase()
            )
            val length = sb.toString()
            //组装消息头
            return StringBuffer().append(id).append(message.getFormat()).append(length).append(
                ByteUtils.encodePrimary(message.getDeviceId())
            )
                .toString().uppercase()
        }

    }
}
