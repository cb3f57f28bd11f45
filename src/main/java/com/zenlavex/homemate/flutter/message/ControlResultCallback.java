/*
 * Declares the listener that receives the uid, deviceId and error code for one finished device
 * command.
 */
package com.zenlavex.homemate.flutter.message;

public interface ControlResultCallback {
    void onResult(String uid, String deviceId, int errorCode);
}
