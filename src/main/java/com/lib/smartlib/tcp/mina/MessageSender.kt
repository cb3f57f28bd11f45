/*
 * Sends protocol messages for one session through a SessionListener. Each method builds a
 * ReceiveCallback with MessageBuilder.buildMessage, using this session id as the device id, and
 * passes it to writeMessage.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.beans.MessageType2
import com.lib.smartlib.tcp.mina.session.SessionListener
import com.lib.smartlib.tcp.utils.HexUtils
import com.lib.smartlib.tcp.utils.MessageBuilder

/**
 * 消息发送者,客户端与服务器之间交换消息
 */
class MessageSender constructor(
    private val minaTcpClient: SessionListener,
    private val sessionId: Long
) {

    /**
     * 发送心跳消息
     */
    fun sendPing() {
        // Uses the fixed message id 3 and an empty body, so the body length is 0.
        minaTcpClient.writeMessage(
            MessageBuilder.buildMessage(
                3,
                sessionId,
                MessageType2.APP_MSG,
                ""
            )
        )
    }

    /**
     * 发送消息应答
     */
    fun sendMessage(messageId: Int, data: String) {
        // The body is hex-encoded with TcpConfig.charsetName before building. A non-positive
        // messageId makes buildMessage throw.
        minaTcpClient.writeMessage(
            MessageBuilder.buildMessage(
                messageId,
                sessionId,
                MessageType2.APP_MSG,
                HexUtils.encode(data)
            )
        )
    }

}
