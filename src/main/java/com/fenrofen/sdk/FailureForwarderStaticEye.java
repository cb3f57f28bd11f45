/*
 * Forwards each failure message as onFailed with code -1 to the callback held by a
 * StaticEyeStrongHolder, read when onFailure runs.
 */
package com.fenrofen.sdk;

public final class FailureForwarderStaticEye implements FailureHandler {
    public final StaticEyeStrongHolder target;

    public FailureForwarderStaticEye(StaticEyeStrongHolder target) {
        this.target = target;
    }

    @Override
    public final void onFailure(String message) {
        target.callback.onFailed(-1, message);
    }
}
