/*
 * Forwards a message-only failure to the callback held by a LightStatusCallback, calling onFailed
 * with code -1 because no numeric code arrives.
 */
package com.fenrofen.sdk;

public final class ErrorForwarderSix implements StringErrorCallback {

    public final LightStatusCallback lightStatusCallback;

    public ErrorForwarderSix(LightStatusCallback callback) {
        lightStatusCallback = callback;
    }

    @Override
    public final void onFailure(String errorMsg) {
        lightStatusCallback.callback.onFailed(-1, errorMsg);
    }
}
