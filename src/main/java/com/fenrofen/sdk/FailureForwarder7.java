/*
 * Forwards a failure response as onFailed with code -1 to the DeviceResolutionAdapter's callback,
 * read when the failure arrives.
 */
package com.fenrofen.sdk;

public final class FailureForwarder7 implements FailureHandler {
    public final DeviceResolutionAdapter failure;

    public FailureForwarder7(DeviceResolutionAdapter failure) {
        super();
        this.failure = failure;
    }

    @Override
    public final void onFailure(String response) {
        this.failure.callback.onFailed(-1, response);
    }
}
