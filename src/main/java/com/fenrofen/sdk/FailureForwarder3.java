/*
 * Sends a FailureHandler failure to the callback held by a DesiccantInfoCallback, with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class FailureForwarder3 implements FailureHandler {
    public final DesiccantInfoCallback target;

    public FailureForwarder3(DesiccantInfoCallback target) {
        this.target = target;
    }

    @Override
    public void onFailure(String errorMessage) {
        target.callback.onFailed(-1, errorMessage);
    }
}
