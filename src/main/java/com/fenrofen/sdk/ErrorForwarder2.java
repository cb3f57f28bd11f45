/*
 * Turns a plain string failure into onFailed on the owning PowerListCallback's callback, always
 * with code -1.
 */
package com.fenrofen.sdk;

public final class ErrorForwarder2 implements StringErrorCallback {
    public final PowerListCallback owner;

    public ErrorForwarder2(PowerListCallback powerListCallback) {
        this.owner = powerListCallback;
    }

    @Override
    public final void onFailure(String error) {
        this.owner.callback.onFailed(-1, error);
    }
}
