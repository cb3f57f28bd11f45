package com.fenrofen.sdk;

/**
 * Relays a request-layer failure to the callback held by an MqRequestMonitor
 * with code -1.
 */
public final class MqRequestErrorRelay implements FailureHandler {
    public final MqRequestMonitor target;

    public MqRequestErrorRelay(MqRequestMonitor monitor) {
        this.target = monitor;
    }

    @Override
    public final void onFailure(String message) {
        // No code exists on this path, so -1 is reported and the message is kept.
        target.callback.onFailed(-1, message);
    }
}
