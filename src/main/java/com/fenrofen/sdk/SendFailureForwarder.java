/*
 * Converts a string-only failure into onFailed on the holder's callback, with -1 as the error
 * code.
 */
package com.fenrofen.sdk;

public final class SendFailureForwarder implements FailureHandler {
    public final SendCommandHandler holder;

    public SendFailureForwarder(SendCommandHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String stringVariable) {
        this.holder.callback.onFailed(-1, stringVariable);
    }
}
