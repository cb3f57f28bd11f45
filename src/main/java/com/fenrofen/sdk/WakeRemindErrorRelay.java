/*
 * Implements FailureHandler for wake-remind settings by forwarding the message to the callback
 * inside a WakeRemindSettingCallback, always with code -1.
 */
package com.fenrofen.sdk;

/**
 * Relays a failure to WakeRemindSettingCallback.callback with code -1.
 */
public final class WakeRemindErrorRelay implements FailureHandler {
    public final WakeRemindSettingCallback wakeCallback;

    public WakeRemindErrorRelay(WakeRemindSettingCallback callback) {
        this.wakeCallback = callback;
    }

    @Override
    public final void onFailure(String message) {
        wakeCallback.callback.onFailed(-1, message);
    }
}
