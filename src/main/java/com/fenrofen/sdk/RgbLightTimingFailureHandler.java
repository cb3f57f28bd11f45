/*
 * Maps the failure response of an RGB light timing request to onFailed with code -1 on the
 * callback held by the timing callback.
 */
package com.fenrofen.sdk;

public final class RgbLightTimingFailureHandler implements FailureHandler {
    public final RgbLightTimingCallback timingCallback;

    public RgbLightTimingFailureHandler(RgbLightTimingCallback timingCallback) {
        super();
        this.timingCallback = timingCallback;
    }

    @Override
    public final void onFailure(String response) {
        this.timingCallback.callback.onFailed(-1, response);
    }
}
