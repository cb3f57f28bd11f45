/*
 * Reports a failure message with code -1 to the SetMusicTimeCallback's callback, which is read at
 * the moment of the failure.
 */
package com.fenrofen.sdk;

public final class FailureForwarder8 implements StringErrorCallback {
    public final SetMusicTimeCallback holder;

    public FailureForwarder8(SetMusicTimeCallback setMusicTimeCallback) {
        this.holder = setMusicTimeCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
