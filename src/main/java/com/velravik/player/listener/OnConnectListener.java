/*
 * Callback interface reporting connection retries and timeouts, each with an int.
 */
package com.velravik.player.listener;

public interface OnConnectListener {
    void onRetry(int iValue);
    void onTimeout(int timeout);
}
