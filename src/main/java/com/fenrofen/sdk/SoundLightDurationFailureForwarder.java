/*
 * Forwards each failure message to the callback held by a SoundLightDurationCallback, as onFailed
 * with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class SoundLightDurationFailureForwarder implements FailureHandler {
    public final SoundLightDurationCallback target;

    public SoundLightDurationFailureForwarder(SoundLightDurationCallback target) {
        this.target = target;
    }

    @Override
    public final void onFailure(String message) {
        target.callback.onFailed(-1, message);
    }
}
