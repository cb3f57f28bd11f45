/*
 * Routes a bare failure message to the alarm-mode holder's wrapped callback, supplying -1 as the
 * error code because the message carries none.
 */
package com.fenrofen.sdk;

public final class ErrorCallbackForwarder implements StringErrorCallback {
    public final AlarmModeCallback holder;

    public ErrorCallbackForwarder(AlarmModeCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errMsg) {
        holder.callback.onFailed(-1, errMsg);
    }
}
