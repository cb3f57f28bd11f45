/*
 * Adapts a FailureListener to the owning SoundDetCallback's callback and reports each failure
 * message there with code -1.
 */
package com.fenrofen.sdk;

public final class AlarmTimesErrorHandler implements FailureListener {
    public final SoundDetCallback owner;

    public AlarmTimesErrorHandler(SoundDetCallback owner) {
        this.owner = owner;
    }

    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
