/*
 * Converts a message-only failure into a coded failure on the owner's callback, always with code
 * -1 because the message has no code.
 */
package com.fenrofen.sdk;

/** @lambda ListenerFailureForwarder — onFailure calls callback.onFailed(-1, message) */
public final class ListenerFailureForwarder implements StringErrorCallback {
    public final AbnormalNoiseSetCallback owner;

    public ListenerFailureForwarder(AbnormalNoiseSetCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String message) {
        owner.callback.onFailed(-1, message);
    }
}
