package com.fenrofen.sdk;

// Forwards a failure to the holder's callback with code -1.
public final class ForwardFailureCallback implements FailureHandler {
    public final CallbackHolder holder;

    public ForwardFailureCallback(CallbackHolder holder) {
        this.holder = holder;
    }

    /**
     * The original message is kept, and every failure reaches the holder's callback as -1.
     */
    @Override
    public final void onFailure(String msg) {
        holder.callback.onFailed(-1, msg);
    }
}
