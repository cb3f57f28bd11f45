/*
 * Reports one failure message to the callback held by the given AovWorkModeCallback, as onFailed
 * with a fixed code of -1.
 */
package com.fenrofen.sdk;

public final class PolygonRoiErrorForwarder implements FailureHandler {
    public final AovWorkModeCallback workModeCallback;

    public PolygonRoiErrorForwarder(AovWorkModeCallback aovWorkModeCallback) {
        this.workModeCallback = aovWorkModeCallback;
    }

    @Override
    public void onFailure(String message) {
        workModeCallback.callback.onFailed(-1, message);
    }
}
