/*
 * Converts a string-only failure into onFailed on the holder's callback, with -1 as the error
 * code.
 */
package com.fenrofen.sdk;

public final class PlayFailureForwarder implements FailureHandler {
    public final RecAudioEnableCallback holder;

    public PlayFailureForwarder(RecAudioEnableCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String stringVariable) {
        this.holder.callback.onFailed(-1, stringVariable);
    }
}
