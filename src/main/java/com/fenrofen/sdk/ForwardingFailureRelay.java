/*
 * Turns a message-only failure into the owner's callback failure with code -1, because this
 * interface carries no code.
 */
package com.fenrofen.sdk;

public final class ForwardingFailureRelay implements StringErrorCallback {
    public final AovRecordDelayCallback owner;

    public ForwardingFailureRelay(AovRecordDelayCallback aovRecordDelayCallback) {
        this.owner = aovRecordDelayCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
