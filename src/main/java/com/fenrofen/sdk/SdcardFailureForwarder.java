/*
 * Forwards a string-only failure to the holder's callback with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class SdcardFailureForwarder implements StringErrorCallback {
    public final SetAlarmFrequencyCallback holder;

    public SdcardFailureForwarder(final SetAlarmFrequencyCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(final String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
