package com.fenrofen.sdk;

/** Forwards an error message to the holder's callback as a failure with code -1. */
public final class MirrorErrorCallback implements StringErrorCallback {

    public final MirrorCallback holder;

    public MirrorErrorCallback(MirrorCallback holder) {
        this.holder = holder;
    }

    /**
     * The code is always -1; the message reaches holder.callback unchanged.
     */
    @Override
    public final void onFailure(String message) {
        holder.callback.onFailed(-1, message);
    }
}
