/*
 * Forwards a string error to the owning AntiJammingCallback's callback as failure code -1.
 */
package com.fenrofen.sdk;

public final class StringErrorForwarder3 implements StringErrorCallback {
    public final AntiJammingCallback owner;
    public StringErrorForwarder3(AntiJammingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        owner.callback.onFailed(-1, error);
    }
}
