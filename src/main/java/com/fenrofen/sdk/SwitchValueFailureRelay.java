/*
 * Forwards a plain failure message to the callback held by a SwitchValueHolder, using -1 as the
 * error code.
 */
package com.fenrofen.sdk;

public final class SwitchValueFailureRelay implements StringErrorCallback {
    public final SwitchValueHolder target;

    public SwitchValueFailureRelay(SwitchValueHolder target) {
        this.target = target;
    }

    @Override
    public void onFailure(String message) {
        this.target.callback.onFailed(-1, message);
    }
}
