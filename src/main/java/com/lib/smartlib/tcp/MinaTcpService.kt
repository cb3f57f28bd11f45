/*
 * Runs a MINA-based TCP client inside a bound Android service and moves its start and stop work
 * onto a background HandlerThread. A caller binds, gets the service through LocalBinder, and can
 * set a timeout and callback on the client. It then calls connect, which passes the auth code to
 * the client, creates the MessageSender that sendData uses, and posts a start message.
 * ServiceHandler runs start, stop and restart one at a time on the background looper. onCreate
 * must build that looper before any message is posted.
 */
package com.lib.smartlib.tcp

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log

import com.lib.smartlib.tcp.listener.MessageListener
import com.lib.smartlib.tcp.mina.MessageSender
import com.lib.smartlib.tcp.mina.MinaTcpClientImpl
import com.lib.smartlib.tcp.mina.session.SessionListener

import java.lang.ref.WeakReference

class MinaTcpService : Service() {

    /**
     * 本地绑定器
     */
    private val binder = LocalBinder()

    /**
     * MINA TCP客户端
     */
    private val client: SessionListener = MinaTcpClientImpl()

    /**
     * 消息类型：启动、停止、重启
     */
    private val startWhat = 0x65
    /**
     * These codes only pick a branch in ServiceHandler and must stay distinct from one another.
     */
    private val stopWhat = 0x66
    private val restartWhat = 0x67

    /**
     * 消息发送器
     */
    private var heartbeat: MessageSender? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private val receiver = NetworkStateReceiver()

    /**
     * 内部线程类，用于操作多线程，及作为通信管道传递信息。
     * 注意：Handler处理操作是子线程的，所以不能进行UI操作，需要UI操作必须调runOnUiThread(Runnable r)，
     * 或者其他方法。
     */
    private var handlerThread: HandlerThread? = null
    /**
     * Stays null until onCreate runs, so connect or stop called before then skip posting through
     * the safe calls.
     */
    private var handler: ServiceHandler? = null

    /**
     * 注册接收网络状态变化的广播
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(receiver, intentFilter)
    }

    /**
     * 移除多线程
     */
    private fun stopHandlerThread() {
        // quitSafely lets messages already due, such as the stop posted by onDestroy, run before
        // the looper ends.
        if (handlerThread != null && !handlerThread!!.isInterrupted) {
            try {
                handlerThread?.quitSafely()
                handlerThread?.interrupt()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 停止事件
     */
    fun stop() {
        // The ping goes out through the current sender before the stop message is queued; clearing
        // the sender afterwards makes later sendData calls do nothing until connect runs again.
        heartbeat?.sendPing()
        handler?.sendEmptyMessage(stopWhat)
        heartbeat = null
    }

    /**
     * 消息投递（发送）
     */
    fun sendData(cmd: Int, data: String) {
        // Does nothing if connect has not created a sender yet or stop has cleared it.
        heartbeat?.sendMessage(cmd, data)
    }

    /**
     * 设置超时
     */
    fun setTimeout(timeout: Long) {
        client.setDelay(timeout)
    }

    /**
     * 设置TCP回调
     */
    fun setTcpCallback(tcpCallback: MessageListener) {
        client.setReceiver(tcpCallback)
    }

    /**
     * 加载多线程
     * @param threadName 设置线程名
     */
    private fun startHandlerThread(threadName: String) {
        handlerThread = HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread!!.start()
        // The handler is tied to the new thread's looper, so handleMessage runs on that background
        // thread, not the main thread.
        handler = ServiceHandler(handlerThread!!.looper)
    }

    /**
     * 连接
     * @param authCode 认证码
     * @param connTimeout 连接时长
     */
    fun connect(authCode: String, connTimeout: Long) {
        // The client gets the auth code and timeout before the start message is posted, and the
        // sender reuses the same timeout.
        client.sendMessage(authCode, connTimeout)
        heartbeat = MessageSender(client, connTimeout)
        // 操作TCP/IP连接
        handler?.removeMessages(startWhat)
        handler?.sendEmptyMessage(startWhat)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // 加载多线程
        startHandlerThread("MinaTcpClient")
        // 注册接收网络状态变化的广播
        registerNetworkReceiver()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it, and the intent
        // may then be null.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        // stop must post its message before stopHandlerThread quits the looper, or the client
        // would never be stopped.
        super.onDestroy()
        // 停止事件
        stop()
        // 移除多线程
        stopHandlerThread()
        //解除广播接收器
        unregisterReceiver(receiver)
    }

    /**
     * 本地绑定器，持有Service的弱引用
     */
    inner class LocalBinder : Binder() {

        private val serviceRef = WeakReference<MinaTcpService>(this@MinaTcpService)

        /**
         * The getter throws if the weak reference has already been cleared.
         */
        val service: MinaTcpService
            get() = serviceRef.get()!!
    }

    /**
     * 消息处理类
     */
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {

            when (msg?.what) {
                startWhat -> {
                    // Starts only when the client is neither connected nor in state 103, so a
                    // duplicate start leaves a live session alone.
                    if (!client.isConnected && client.state != 103) {
                        Log.e("TAG", "minaTcpClient start")
                        client.start2()
                    }
                }
                stopWhat -> client.stop()
                restartWhat -> {
                    // A restart tears the session down and starts it again, but only under the
                    // same guard as start.
                    if (!client.isConnected && client.state != 103) {
                        Log.e("TAG", "minaTcpClient restart")
                        client.stop()
                        client.start2()
                    }
                }
                else -> {
                }
            }
        }
    }

    inner class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Three actions are registered, but only the Wi-Fi network-state broadcast is
            // inspected here.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (networkInfo != null) {
                    val isConnected = networkInfo.state == NetworkInfo.State.CONNECTED
                    Log.e("TAG", "isConnected:$isConnected")
                    if (isConnected) {
                        client.state
                    }
                }
            }
        }
    }

}
