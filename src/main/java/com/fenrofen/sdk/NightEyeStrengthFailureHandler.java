/*
 * Forwards a failure message to the callback held by a NightEyeStrongCallback delegate, always
 * substituting the fixed error code -1.
 */
package com.fenrofen.sdk;

public final class NightEyeStrengthFailureHandler implements FailureHandler {
    public final NightEyeStrongCallback delegate;

    public NightEyeStrengthFailureHandler(NightEyeStrongCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.delegate.callback.onFailed(-1, errorMsg);
    }
}
