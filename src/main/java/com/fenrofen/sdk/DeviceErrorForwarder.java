package com.fenrofen.sdk;

// Forwards a failure to the holder's callback with code -1.
public final class DeviceErrorForwarder implements FailureHandler {
    public final SdDurationHolder holder;

    public DeviceErrorForwarder(SdDurationHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String msg) {
        // The failure is reported as -1 with the message passed through unchanged.
        holder.callback.onFailed(-1, msg);
    }
}
