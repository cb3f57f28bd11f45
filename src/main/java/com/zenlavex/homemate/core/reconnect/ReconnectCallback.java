/*
 * Notified after a reconnect succeeds, receiving the matching ReconnectAction.
 */
package com.zenlavex.homemate.core.reconnect;

public interface ReconnectCallback {
    /**
     * 重连成功之后回调
     */
    void onReconnectSuccess(ReconnectAction reconnectAction);
}
