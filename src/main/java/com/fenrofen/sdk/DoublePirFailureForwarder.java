/*
 * Turns each failure message into onFailed with the fixed code -1 on the callback held by a
 * DoublePirStatusCallback.
 */
package com.fenrofen.sdk;

public final class DoublePirFailureForwarder implements FailureHandler {
    public final DoublePirStatusCallback target;

    public DoublePirFailureForwarder(DoublePirStatusCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(String message) {
        target.callback.onFailed(-1, message);
    }
}
