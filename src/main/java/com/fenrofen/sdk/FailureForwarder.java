/*
 * Forwards a reason-only failure to the owner's set-params callback, with the error code fixed at
 * -1.
 */
package com.fenrofen.sdk;

public final class FailureForwarder implements StringErrorCallback {
    public final SetParamsForwardCallback owner;

    public FailureForwarder(SetParamsForwardCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String reason) {
        this.owner.callback.onFailed(-1, reason);
    }
}
