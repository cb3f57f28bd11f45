/*
 * Reacts to Mina connection lifecycle events on behalf of a SessionListener client. A newly
 * created session triggers sendPacket. When a session is destroyed and the client's state is 103,
 * the client is stopped and then given a timeout based on its last active time. Service-level
 * events are ignored, and closing a session only logs.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.mina.session.SessionListener
import org.apache.mina.core.service.IoService
import org.apache.mina.core.service.IoServiceListener
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession

/**
 * 监听连接
 * @property minaTcpClient SessionListener
 */
class TcpSessionListener(private val minaTcpClient: SessionListener) : IoServiceListener {

    override fun serviceActivated(service: IoService?) {

    }

    override fun serviceDeactivated(service: IoService?) {
    }

    override fun serviceIdle(service: IoService?, idleStatus: IdleStatus?) {
    }

    override fun sessionClosed(session: IoSession?) {
        Log.d("mina", "sessionClosend:" + session?.id)
        Log.d("Mina", "sessionClosend:" + session?.id)
    }

    override fun sessionCreated(session: IoSession?) {
        Log.d("mina", "sessionCreated:" + session?.id)
        Log.d("Mina", "sessionCreated:" + session?.id)
        minaTcpClient.sendPacket()
    }

    override fun sessionDestroyed(session: IoSession?) {
        Log.d("mina", "sessionDestroyed:" + session?.id)
        Log.d("Mina", "sessionDestroyed:" + session?.id)
        // Closing does no cleanup here; that waits for sessionDestroyed. Only the state value 103
        // leads to stop followed by setTimeout, in that order.
        if (minaTcpClient.getState() == 103) {
            minaTcpClient.stop()
            minaTcpClient.setTimeout(minaTcpClient.getLastActiveTime())
        }
    }
}
