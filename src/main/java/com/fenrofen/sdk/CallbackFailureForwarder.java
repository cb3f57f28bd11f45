/*
 * Turns a message-only failure into a failure on the owner's device-parameter callback, always
 * with code -1 since no code arrives.
 */
package com.fenrofen.sdk;

public final class CallbackFailureForwarder implements StringErrorCallback {
    public final ForwardingResultCallback owner;

    public CallbackFailureForwarder(ForwardingResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
