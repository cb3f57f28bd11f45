/*
 * Turns a message-only failure into the owner's callback failure with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class RebootFailureForwarder implements StringErrorCallback {
    public final RebootCallback owner;

    public RebootFailureForwarder(RebootCallback rebootCallback) {
        this.owner = rebootCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
