/*
 * Forwards a PTZ failure message to the callback held by the given PtzMultipleCallback, with code
 * -1.
 */
package com.fenrofen.sdk;

public final class PtzMultipleFailureHandler implements FailureHandler {
    public final PtzMultipleCallback ptzCallback;

    public PtzMultipleFailureHandler(PtzMultipleCallback ptzMultipleCallback) {
        this.ptzCallback = ptzMultipleCallback;
    }

    @Override
    public void onFailure(String message) {
        this.ptzCallback.callback.onFailed(-1, message);
    }
}
