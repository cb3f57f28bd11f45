/*
 * Forwards each failure message to the callback held by a DurationHolder, as onFailed with the
 * fixed code -1.
 */
package com.fenrofen.sdk;

public final class DurationFailureForwarder implements FailureHandler {
    public final DurationHolder target;

    public DurationFailureForwarder(DurationHolder target) {
        this.target = target;
    }

    @Override
    public final void onFailure(String message) {
        target.callback.onFailed(-1, message);
    }
}
