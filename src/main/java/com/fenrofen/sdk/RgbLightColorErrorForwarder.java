/*
 * Reports a string failure to the owning RgbLightColorResultCallback's callback through onFailed,
 * with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class RgbLightColorErrorForwarder implements StringErrorCallback {
    public final RgbLightColorResultCallback owner;

    public RgbLightColorErrorForwarder(RgbLightColorResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onFailure(String error) {
        this.owner.callback.onFailed(-1, error);
    }
}
