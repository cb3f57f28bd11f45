/*
 * Reports a message-only failure to the callback inside a FailureCallbackHolder as onFailed with
 * code -1, because this interface delivers no numeric code.
 */
package com.fenrofen.sdk;

public final class CallbackErrorForwarder implements StringErrorCallback {

    public final FailureCallbackHolder callback;

    public CallbackErrorForwarder(FailureCallbackHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(String errorMsg) {
        callback.callback.onFailed(-1, errorMsg);
    }
}
