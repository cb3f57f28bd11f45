/*
 * Relays a bare failure message to the callback held by a LightShineEnableCallback, supplying -1
 * as the error code.
 */
package com.fenrofen.sdk;

public final class LightShineFailureRelay implements StringErrorCallback {
    public final LightShineEnableCallback target;

    public LightShineFailureRelay(LightShineEnableCallback target) {
        this.target = target;
    }

    @Override
    public void onFailure(String message) {
        this.target.callback.onFailed(-1, message);
    }
}
