/*
 * Sends a failure message with code -1 to the AutoUpdateCallback's callback, read when the failure
 * arrives.
 */
package com.fenrofen.sdk;

public final class FailureForwarder5 implements StringErrorCallback {
    public final AutoUpdateCallback owner;

    public FailureForwarder5(AutoUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String failureMsg) {
        owner.callback.onFailed(-1, failureMsg);
    }
}
