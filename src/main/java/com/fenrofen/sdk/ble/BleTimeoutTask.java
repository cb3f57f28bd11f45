/*
 * Runnable scheduled per request. It fails the request with code -1 and a "ble no response!"
 * message naming the device MAC, unless the request's entry has already left the shared
 * requestCallbackMap.
 */
package com.fenrofen.sdk.ble;

public final class BleTimeoutTask implements Runnable {
    public final PendingRequestCallback pendingWrite;
    public final long requestId;

    public BleTimeoutTask(PendingRequestCallback pendingWrite, long requestId) {
        this.pendingWrite = pendingWrite;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Fails the request only if it is still pending when the timeout fires
        if (this.pendingWrite.common.requestCallbackMap.remove(requestId) != null) {
            PendingRequestCallback callback = this.pendingWrite;
            String message = "ble no response! " + callback.common.mState.mac;
            FenrofenBleFailCallback failCallback = callback.failCallback;
            // With no fail callback set, the entry is still removed but the timeout is reported to
            // no one.
            if (failCallback != null) {
                failCallback.onFail(-1, message);
            }
        }
    }
}
