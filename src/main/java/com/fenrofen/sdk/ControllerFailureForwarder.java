/*
 * Turns a failure that carries only a message into a coded failure on the owner's callback. The
 * code is always -1, since no code arrives with the message.
 */
package com.fenrofen.sdk;

/** @lambda ControllerFailureForwarder — onFailure calls callback.onFailed(-1, message) */
public final class ControllerFailureForwarder implements StringErrorCallback {
    public final SpeakerCallback owner;

    public ControllerFailureForwarder(SpeakerCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(String message) {
        owner.callback.onFailed(-1, message);
    }
}
