/*
 * Implements FailureHandler by reaching through a LaserBrightnessCallback to its inner callback,
 * so request-layer failures, which carry only a message, surface as code -1.
 */
package com.fenrofen.sdk;

/**
 * Relays a failure to LaserBrightnessCallback.callback with code -1.
 */
public final class BrightnessErrorRelay implements FailureHandler {
    public final LaserBrightnessCallback callback;

    public BrightnessErrorRelay(LaserBrightnessCallback laserCallback) {
        this.callback = laserCallback;
    }

    @Override
    public final void onFailure(String message) {
        callback.callback.onFailed(-1, message);
    }
}
