/*
 * Forwards a message-only failure to the callback held by a DangerAreaCallback, calling onFailed
 * with code -1 because no numeric code arrives.
 */
package com.fenrofen.sdk;

public final class ErrorForwarderFour implements StringErrorCallback {

    public final DangerAreaCallback dangerAreaCallback;

    public ErrorForwarderFour(DangerAreaCallback callback) {
        dangerAreaCallback = callback;
    }

    @Override
    public final void onFailure(String errorMsg) {
        dangerAreaCallback.callback.onFailed(-1, errorMsg);
    }
}
