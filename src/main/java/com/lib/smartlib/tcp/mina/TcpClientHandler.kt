/*
 * Handles decoded ReceiveCallback objects coming off the Mina filter chain. Incoming messages are
 * logged, their id and device id are checked, and the hex-decoded body goes to the single
 * registered MessageListener. Outgoing messages are only logged. While no listener is set, valid
 * messages pass the checks and are then dropped.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.beans.ReceiveCallback
import com.lib.smartlib.tcp.listener.MessageListener
import com.lib.smartlib.tcp.error.ErrorCode
import com.lib.smartlib.tcp.exception.BusinessException
import com.lib.smartlib.tcp.utils.ByteUtils
import com.lib.smartlib.tcp.utils.HexUtils
import com.lib.smartlib.tcp.utils.MessageParser
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IoSession

/**
 * Mina客户端消息处理
 */
class TcpClientHandler : IoHandlerAdapter() {
    /**
     * Null until setListener is called. A later call replaces the listener, and passing null
     * clears it.
     */
    private var listener: MessageListener? = null

    /**
     * 分发消息
     */
    private fun dispatchMessage(message: ReceiveCallback) {
        val id = message.getId()
        // A missing or non-positive id or device id throws BusinessException out of
        // messageReceived, before the listener sees the message and before super.messageReceived
        // runs.
        if (id == null || id <= 0) {
            throw BusinessException(ErrorCode.MSG_IDER)
        }
        val deviceId = message.getDeviceId()
        if (deviceId == null || deviceId <= 0) {
            throw BusinessException(ErrorCode.MSG_DEER)
        }
        // A null body is delivered as an empty string. Otherwise the hex body is decoded with
        // TcpConfig.charsetName, and bad hex also ends up as an empty string.
        listener?.onMessage(deviceId,id, message.getBody()?.let { HexUtils.decode(it) } ?: "")
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: MessageListener?) {
        this.listener = listener
    }


    /**
     * 消息接收
     */
    override fun messageReceived(session: IoSession?, message: Any?) {
        // Objects of any other type skip logging and dispatch but still reach the superclass
        // handler.
        if (session != null && message != null && message is ReceiveCallback) {
            Log.d("mina", "客户端接收原始消息" + MessageParser.toHexString(message))
            val record = message.getBody()
            val recordResult = ByteUtils.hexStringToStr(record)
            Log.d("mina", "接收消息体" + recordResult)
            dispatchMessage(message)
        }
        super.messageReceived(session, message)
    }

    /**
     * 消息发送
     */
    override fun messageSent(session: IoSession?, message: Any?) {
        if (message is ReceiveCallback) {
            //回显信息
            Log.d("mina", "客户端发送原始消息:" + MessageParser.toHexString(message))
            val record = message.getBody()
            val recordResult = ByteUtils.hexStringToStr(record)
            Log.d("mina", "发送消息体:" + recordResult)
        }
        super.messageSent(session, message)
    }

}
