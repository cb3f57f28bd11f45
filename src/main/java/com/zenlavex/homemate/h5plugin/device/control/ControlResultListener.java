/*
 * Receives a finished control's error code, where callers treat 0 as success.
 */
package com.zenlavex.homemate.h5plugin.device.control;

public interface ControlResultListener {
    void onResult(int errorCode);
}
