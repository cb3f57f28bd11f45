package com.fenrofen.sdk;

/** Forwards an error message to the holder's callback as a failure with code -1. */
public final class ChimeFailureForwarder implements StringErrorCallback {

    public final BatteryWorkModeCallback holder;

    public ChimeFailureForwarder(BatteryWorkModeCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String errorMsg) {
        // Always code -1; the holder's callback gets the message unchanged.
        this.holder.callback.onFailed(-1, errorMsg);
    }
}
