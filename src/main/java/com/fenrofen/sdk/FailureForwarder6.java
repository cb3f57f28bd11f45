/*
 * Reports a P2P failure with code -1 to the PtzModeCallback's callback, which is looked up at each
 * call.
 */
package com.fenrofen.sdk;

public final class FailureForwarder6 implements FailureHandler {
    public final PtzModeCallback target;

    public FailureForwarder6(PtzModeCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(String message) {
        target.callback.onFailed(-1, message);
    }
}
