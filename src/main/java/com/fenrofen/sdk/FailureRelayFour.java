/*
 * Passes a failure message to the callback of the wrapped HumanDetDayCallback, always with the
 * fixed error code -1.
 */
package com.fenrofen.sdk;

public final class FailureRelayFour implements FailureHandler {
    public final HumanDetDayCallback delegate;

    public FailureRelayFour(HumanDetDayCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.delegate.callback.onFailed(-1, errorMsg);
    }
}
