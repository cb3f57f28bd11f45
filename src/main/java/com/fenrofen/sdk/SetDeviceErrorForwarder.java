/*
 * Forwards a plain failure message to the BrightnessCallback holder's callback, always with error
 * code -1.
 */
package com.fenrofen.sdk;

public final class SetDeviceErrorForwarder implements FailureHandler {
    public final BrightnessCallback holder;

    public SetDeviceErrorForwarder(BrightnessCallback brightnessCallback) {
        this.holder = brightnessCallback;
    }

    @Override
    public final void onFailure(String msg) {
        this.holder.callback.onFailed(-1, msg);
    }
}
