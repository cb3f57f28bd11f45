/*
 * Turns a message-only failure into a coded failure on the delegate's callback, always using -1 as
 * the error code.
 */
package com.fenrofen.sdk;

public final class ErrorForwardingCallback implements StringErrorCallback {
    public final BabyHeadFrameCallback delegate;

    public ErrorForwardingCallback(BabyHeadFrameCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(String message) {
        delegate.callback.onFailed(-1, message);
    }
}
