/*
 * Forwards a string-only failure to the owner's callback with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class HumanDetectFailureForwarder implements StringErrorCallback {
    public final HumanDetectEnableCallback owner;

    public HumanDetectFailureForwarder(final HumanDetectEnableCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(final String errorMessage) {
        owner.callback.onFailed(-1, errorMessage);
    }
}
