/*
 * Forwards a failure message with code -1 to the ForwardingSetParamsCallback's callback, looking
 * that field up at each failure.
 */
package com.fenrofen.sdk;

public final class ErrorForwardCallback2 implements FailureListener {
    public final ForwardingSetParamsCallback wrapper;

    public ErrorForwardCallback2(ForwardingSetParamsCallback wrapper) {
        this.wrapper = wrapper;
    }

    public final void onFailure(String message) {
        this.wrapper.callback.onFailed(-1, message);
    }
}
