/*
 * Starts a switch to another server through SwitchServerReconnector and reports the login result
 * through onConnectFailed. Results of superseded or cancelled connections are dropped by comparing
 * a per-call id with the current counter.
 */
package com.zenlavex.homemate.core.switchserver;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectListener;

/**
 * 连到另一台服务器（设备所在的机房）；结果由onConnectFailed回调，0表示已连上并登录。
 * 用完后用reconnectOriginalServer连回原服务器。
 */
public class SwitchServerConnector {
    /**
     * 每次连接或取消加一，旧连接的结果不再回调
     */
    private int mConnectId;

    /**
     * @param server 要切换到的服务器
     */
    public void connectSwitchServer(String server) {
        final int connectId;
        synchronized (this) {
            // Taken under the same lock as cancelConnections, so the id captured here and the
            // counter checked later agree across threads.
            connectId = ++mConnectId;
        }
        SwitchServerReconnector.saveOriginalHost();
        SwitchServerReconnector.connectServer(server, new ReconnectListener() {
            @Override
            public void onReconnectFinished(ReconnectAction reconnectAction, int reconnectResult, boolean useLogin) {
                synchronized (SwitchServerConnector.this) {
                    // Example: a connect gets id 1, cancelConnections raises the counter to 2,
                    // then the result for id 1 arrives; 1 differs from 2, so it is logged and
                    // dropped. A newer connect makes an older result stale the same way.
                    if (connectId != mConnectId) {
                        MyLogger.kLog().w("connectSwitchServer()-connection " + connectId + " was cancelled.");
                        return;
                    }
                }
                // Called outside the lock, for success (0) and failure alike.
                onConnectFailed(reconnectResult);
            }

            @Override
            public void onReconnectStart(ReconnectAction reconnectAction, int reconnectResult) {
            }
        });
    }

    /**
     * 取消还没有结果的连接（不再回调）
     */
    public synchronized void cancelConnections() {
        mConnectId++;
    }

    /**
     * 取消未完成的连接，连回原来的服务器
     */
    public void reconnectOriginalServer() {
        cancelConnections();
        SwitchServerReconnector.reconnectOriginalServer(ViHomeApplication.getAppContext());
    }

    /**
     * 连接结果（在主线程）
     *
     * @param result 0为成功，其他为失败错误码
     */
    public void onConnectFailed(int result) {
        MyLogger.kLog().d("onConnectFailed()-result:" + result);
    }
}
