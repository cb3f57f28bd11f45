/*
 * Manages one Apache MINA TCP client connection to TcpConfig's host and port, connecting on a
 * background thread, tracking a numeric state, and keeping the link up with heartbeats. start2
 * connects at once and setTimeout connects after a delay, and both rebuild the connector through
 * initConnector, which installs logging, codec and keep-alive filters, the handler and the session
 * listener. sendMessage stores the auth code and sequence id that sendPacket and each heartbeat
 * reuse. Heartbeats are sent only once a reply sets authorized, and repeated heartbeat timeouts
 * stop the client and reconnect after reconnectTime.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.beans.MessageType2
import com.lib.smartlib.tcp.beans.ReceiveCallback
import com.lib.smartlib.tcp.listener.MessageListener
import com.lib.smartlib.tcp.mina.session.SessionListener
import com.lib.smartlib.tcp.utils.ByteUtils
import com.lib.smartlib.tcp.utils.MessageBuilder
import com.lib.smartlib.tcp.utils.MessageParser
import org.apache.mina.core.RuntimeIoException
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.keepalive.KeepAliveFilter
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler
import org.apache.mina.filter.logging.LoggingFilter
import org.apache.mina.transport.socket.nio.NioSocketConnector
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.Date

class MinaTcpClientImpl : SessionListener {
    private var serverAddress: InetSocketAddress? = null
    private var connector: NioSocketConnector? = null
    private var ioHandler: TcpClientHandler? = null
    private var callback: MessageListener? = null
    private var sessionListener: TcpSessionListener? = null
    private var session: IoSession? = null
    private var connectThread: Thread? = null
    /**
     * Counts heartbeat timeouts since the last isResponse call; a reconnect fires on the timeout
     * that finds it at 5.
     */
    private var heartbeatTimeoutCount = 0
    /**
     * Set only by sendMessage, together with authCode, and reused by sendPacket and every
     * heartbeat request.
     */
    private var sequenceId: Long = 0
    /**
     * Becomes true only when a command 0x8001 reply of type 0x04 carries value 50000; until then
     * getRequest returns null and no heartbeat is sent.
     */
    private var authorized = false
    private val logTag = "Mina"
    private val loggerName = "logger"
    private val codecName = "codec"
    private val heartName = "heart"
    private var authCode = ""
    // 101 = disconnected, 102 = connecting, 103 = connected
    private var state = 101
    /**
     * Delay in milliseconds before reconnecting after heartbeat timeouts; getLastActiveTime
     * returns this value and setDelay changes it.
     */
    private var reconnectTime: Long = 30000

    /**
     * Returns early while the connector is active; otherwise disposes the old connector,
     * interrupts any earlier connect thread, and connects on a new thread.
     */
    override fun start2() {
        if (isConnected()) {
            return
        }
        state = 102
        connector?.dispose()
        if (connectThread != null) {
            if (connectThread!!.isAlive) {
                try {
                    connectThread!!.interrupt()
                } catch (ex: Exception) {
                }
            }
        }
        connectThread = Thread(object : Runnable {
            override fun run() {
                initConnector()
                // awaitUninterruptibly blocks this thread until the attempt ends, and reading
                // future.session throws RuntimeIoException when the connect failed, which sends
                // failures into the catches below.
                var future = connector!!.connect()
                future.awaitUninterruptibly()
                try {
                    session = future.session
                    state = 103
                    Log.d(logTag, "start:" + Date())
                } catch (re: RuntimeIoException) {
                    state = 101
                    Log.e(logTag, re.toString())
                    // restart stops and retries after 3000 ms, and each new failure lands here
                    // again, so a refused connection keeps retrying every three seconds.
                    restart()
                } catch (e: Exception) {
                    Log.e(logTag, e.toString())
                    state = 101
                }
            }
        })
        connectThread!!.start()
    }

    override fun getState() = state
    override fun getLastActiveTime() = reconnectTime
    /**
     * Works like start2 except that the new thread sleeps for timeout ms first, and the old
     * connector is disposed only when a previous connect thread is still alive.
     */
    override fun setTimeout(timeout: Long) {
        if (isConnected()) {
            return
        }
        state = 102
        if (connectThread != null) {
            if (connectThread!!.isAlive) {
                try {
                    connector?.dispose()
                    connectThread!!.interrupt()
                } catch (ex: Exception) {
                    Log.e(logTag, ex.toString())
                }
            }
        }
        connectThread = Thread(object : Runnable {
            override fun run() {
                try {
                    // Interrupting this thread during the sleep, as stop does, throws
                    // InterruptedException, which the general catch turns into state 101 with no
                    // retry.
                    Thread.sleep(timeout)
                    initConnector()
                    var future = connector!!.connect()
                    future.awaitUninterruptibly()
                    session = future.session
                    state = 103
                    Log.d(logTag, "start:" + Date())
                } catch (re: RuntimeIoException) {
                    state = 101
                    Log.e(logTag, re.toString())
                    restart()
                } catch (e: Exception) {
                    state = 101
                    Log.e(logTag, e.toString())
                }
            }
        })
        connectThread!!.start()
    }

    /**
     * Interrupts any connect thread, then disposes the connector and clears the connector, session
     * and address only when the connector is neither disposed nor disposing; otherwise those
     * references stay set.
     */
    override fun stop() {
        Log.d(logTag, "stop:" + Date())
        state = 101
        if (connectThread != null) {
            if (connectThread!!.isAlive) {
                try {
                    connectThread!!.interrupt()
                } catch (e: Exception) {
                }
            }
        }
        if (connector != null) {
            if (!connector!!.isDisposed) {
                if (!connector!!.isDisposing) {
                    connector?.dispose()
                    connector = null
                    session = null
                    serverAddress = null
                }
            }
        }
    }

    /**
     * Stops the current connection and schedules a new connect 3000 ms later on a fresh thread.
     */
    fun restart() {
        stop()
        setTimeout(3000)
    }

    /**
     * Puts the stored auth code in a JSON object, passes its text through
     * ByteUtils.strToHexString, and writes it as command 0x04 with the stored sequence id; before
     * sendMessage is called, the code is empty and the id is 0.
     */
    override fun sendPacket() {
        var `object` = JSONObject()
        `object`.put("code", authCode)
        var jsonString = ByteUtils.strToHexString(`object`.toString())
        writeMessage(
            MessageBuilder.buildMessage(
                0x04,
                sequenceId,
                MessageType2.APP_MSG,
                jsonString
            )
        )
    }

    /**
     * Reports connector activity, not session state, so it is false before the first initConnector
     * and after stop clears the connector.
     */
    override fun isConnected(): Boolean {
        if (connector == null) {
            return false
        }
        return connector!!.isActive
    }

    /**
     * Drops the message without notice when there is no active session, and only logs an exception
     * thrown by the write.
     */
    override fun writeMessage(tcpMessage: ReceiveCallback) {
        if (session == null) {
            return
        }
        if (!session!!.isActive) {
            return
        }
        try {
            session!!.write(tcpMessage)
        } catch (e: Exception) {
            Log.d(logTag, "客户端链接异常...")
        }
    }

    override fun setDelay(reconnectTime: Long) {
        Log.d(logTag, "setReconnectTime:" + reconnectTime)
        this.reconnectTime = reconnectTime
    }

    /**
     * Kept so that initConnector can pass it to each new handler, and applied at once to a handler
     * that already exists.
     */
    override fun setReceiver(tcpCallback: MessageListener) {
        callback = tcpCallback
        if (ioHandler != null) {
            ioHandler!!.setListener(tcpCallback)
        }
    }

    override fun sendMessage(authCode: String, sequenceId: Long) {
        this.authCode = authCode
        this.sequenceId = sequenceId
    }

    /**
     * A fresh connector is built on every call, so each null check on filterChain finds an empty
     * chain and adds its filter; a new handler and session listener are attached each time.
     */
    private fun initConnector() {
        serverAddress = InetSocketAddress(TcpConfig.serverHost, TcpConfig.serverPort)
        connector = NioSocketConnector()
        connector!!.setDefaultRemoteAddress(serverAddress)
        if (connector!!.filterChain.get(loggerName) == null) {
            var logger = LoggingFilter()
            connector!!.filterChain.addLast(loggerName, logger)
        }
        if (connector!!.filterChain.get(codecName) == null) {
            val filter = ProtocolCodecFilter(TcpCodecFactory())
            connector!!.filterChain.addLast(codecName, filter)
        }
        if (connector!!.filterChain.get(heartName) == null) {
            connector!!.filterChain.addLast(heartName, createKeepAliveFilter())
        }
        ioHandler = TcpClientHandler()
        ioHandler!!.setListener(callback)
        connector!!.setHandler(ioHandler)
        sessionListener = TcpSessionListener(this)
        connector!!.addListener(sessionListener)
        connector!!.sessionConfig.setReadBufferSize(TcpConfig.bufferSize)
        connector!!.sessionConfig.setIdleTime(IdleStatus.WRITER_IDLE, 20)
        Log.d(logTag, "init")
    }

    /**
     * Heartbeats follow reader idleness: after 20 seconds with no incoming data the filter asks
     * getRequest for a message, and if no response arrives within one second it calls
     * KeepAliveTimeoutHandler. isForwardEvent also passes idle events on down the chain.
     */
    private fun createKeepAliveFilter(): KeepAliveFilter {
        val factory = KeepAliveFactory()
        val filter =
            KeepAliveFilter(factory, IdleStatus.READER_IDLE, KeepAliveTimeoutHandler())
        filter.isForwardEvent = true
        filter.requestInterval = 20
        filter.requestTimeout = 1
        return filter
    }

    private inner class KeepAliveFactory : KeepAliveMessageFactory {

        /**
         * Only messages whose command is 0x02 count as heartbeat requests.
         */
        override fun isRequest(ioSession: IoSession, message: Any): Boolean {
            if (message is ReceiveCallback) {
                val amMessage: ReceiveCallback = message
                var commandId = amMessage.getId()
                if (commandId != null && commandId == 0x02) {
                    return true
                }
            }
            return false
        }

        /**
         * Every message checked here resets the timeout counter, whether or not it is a heartbeat.
         * For a 0x8001 reply, type 0x02 counts as a heartbeat response and type 0x04 updates
         * authorized, so a 0x04 reply with any value other than 50000 clears it.
         */
        override fun isResponse(ioSession: IoSession, message: Any): Boolean {
            var ok = false
            if (message is ReceiveCallback) {
                val amMessage: ReceiveCallback? = message
                var commandId = amMessage!!.getId()
                // 0x8001 is the server's reply command
                if (commandId != null && commandId == 0x8001) {
                    var messages = amMessage.getBody()!!
                    val vo = MessageParser.parse(messages)
                    if (vo.type == 0x02) {
                        ok = true
                    }
                    if (vo.type == 0x04) {
                        authorized = vo.value == 50000
                    }
                }
            }
            heartbeatTimeoutCount = 0
            return ok
        }

        /**
         * A null return makes the filter send no heartbeat, both while unauthorized and when
         * building the message throws; otherwise command 0x02 with an empty body is wrapped as raw
         * wire bytes in an IoBuffer.
         */
        override fun getRequest(ioSession: IoSession): Any? {
            return if (authorized) {
                try {
                    IoBuffer.wrap(
                        MessageBuilder.toWireBytes(
                            MessageBuilder.buildMessage(
                                0x02,
                                sequenceId,
                                MessageType2.APP_MSG,
                                ""
                            )
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }

        /**
         * Returning null means incoming heartbeat requests get no automatic reply.
         */
        override fun getResponse(session: IoSession, message: Any): Any? {
            return null
        }
    }

    private inner class KeepAliveTimeoutHandler : KeepAliveRequestTimeoutHandler {
        override fun keepAliveRequestTimedOut(
            keepAliveFilter: KeepAliveFilter,
            ioSession: IoSession
        ) {
            // Example: five timeouts raise the count from 0 to 5; the sixth finds it at 5, resets
            // it, stops, and reconnects after reconnectTime, which is 30000 ms unless setDelay
            // changed it.
            if (heartbeatTimeoutCount >= 5) {
                Log.d(logTag, "time out reconnect")
                heartbeatTimeoutCount = 0
                stop()
                setTimeout(reconnectTime)
            } else {
                heartbeatTimeoutCount++
                Log.d(logTag, "time out count:" + heartbeatTimeoutCount)
            }
        }
    }
}
