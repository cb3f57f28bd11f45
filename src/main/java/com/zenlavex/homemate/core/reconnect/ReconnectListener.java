/*
 * Notified when a reconnect starts and finishes, with the action and its result.
 */
package com.zenlavex.homemate.core.reconnect;

public interface ReconnectListener {
    void onReconnectFinished(ReconnectAction reconnectAction, int reconnectResult, boolean useLogin);

    void onReconnectStart(ReconnectAction reconnectAction, int reconnectResult);
}
