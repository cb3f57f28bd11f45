/*
 * Sends a failure message to the MarkMoonCallback delegate's callback, always with the fixed error
 * code -1.
 */
package com.fenrofen.sdk;

public final class FailureRelayThree implements FailureHandler {
    public final MarkMoonCallback delegate;

    public FailureRelayThree(MarkMoonCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.delegate.callback.onFailed(-1, errorMsg);
    }
}
