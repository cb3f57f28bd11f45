package com.zenlavex.homemate.core.reconnect;

/**
 * Reconnect result listener under the names the request classes use. It is a
 * {@link ReconnectListener}: onReconnectStart (key re-request, reconnect type 1) arrives as
 * onReRequestKeyResult, onReconnectFinished as onReconnectResult.
 */
public interface OnReconnectListener extends ReconnectListener {

    void onReconnectResult(ReconnectAction action, int result, boolean isLocalConnect);

    void onReRequestKeyResult(ReconnectAction action, int result);

    @Override
    default void onReconnectFinished(ReconnectAction reconnectAction, int reconnectResult, boolean useLogin) {
        onReconnectResult(reconnectAction, reconnectResult, useLogin);
    }

    @Override
    default void onReconnectStart(ReconnectAction reconnectAction, int reconnectResult) {
        onReRequestKeyResult(reconnectAction, reconnectResult);
    }
}
