/*
 * Turns a message-only failure into a string-result error with code -1, passing the message
 * through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorCallback2 implements FailureHandler {
    public final IStringResultCallback handler;

    public StringErrorCallback2(IStringResultCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(String message) {
        handler.onError(-1, message);
    }
}
