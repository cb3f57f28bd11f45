/*
 * Adapts a string-only failure to the holder's code-and-message callback by calling onFailed with
 * -1 as the code.
 */
package com.fenrofen.sdk;

public final class ControlFailureForwarder implements FailureHandler {
    public final SetDeviceParamsBridge holder;

    public ControlFailureForwarder(SetDeviceParamsBridge holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String stringVariable) {
        this.holder.callback.onFailed(-1, stringVariable);
    }
}
