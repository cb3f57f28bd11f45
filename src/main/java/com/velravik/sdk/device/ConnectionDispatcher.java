/*
 * Registers and unregisters connection-status callbacks; both methods return null and keep no
 * reference.
 */
package com.velravik.sdk.device;

import com.velravik.sdk.device.callback.OnConnectionStatusCallback;

public class ConnectionDispatcher {
    public Object register(Object obj, OnConnectionStatusCallback onConnectionStatusCallback) {
        return null;
    }
    public Object unregister(Object obj) {
        return null;
    }
}
