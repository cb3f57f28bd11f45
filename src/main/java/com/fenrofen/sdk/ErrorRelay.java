/*
 * Implements FailureHandler for the image-rate flow by forwarding the message to the callback held
 * inside an ImageRateCallback, always with code -1.
 */
package com.fenrofen.sdk;

/**
 * Relays a request-layer failure message to ImageRateCallback.callback.onFailed(-1, message).
 */
public final class ErrorRelay implements FailureHandler {
    public final ImageRateCallback rateCallback;

    public ErrorRelay(ImageRateCallback imageRateCallback) {
        this.rateCallback = imageRateCallback;
    }

    @Override
    public final void onFailure(String message) {
        rateCallback.callback.onFailed(-1, message);
    }
}
