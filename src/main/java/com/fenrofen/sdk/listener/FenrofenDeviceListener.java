package com.fenrofen.sdk.listener;

/**
 * Result of a P2P device command: the device's answer, or a failure message.
 */
public interface FenrofenDeviceListener {
    void onSuccess(String msg);

    void onFailed(String errorMsg);
}
