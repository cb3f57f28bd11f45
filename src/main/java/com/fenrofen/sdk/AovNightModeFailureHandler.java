/*
 * Turns a failure response into an onFailed call with code -1 on the callback held by the wrapped
 * AovNightModeCallback.
 */
package com.fenrofen.sdk;

public final class AovNightModeFailureHandler implements FailureHandler {
    public final AovNightModeCallback holder;

    public AovNightModeFailureHandler(AovNightModeCallback holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onFailure(String response) {
        this.holder.callback.onFailed(-1, response);
    }
}
