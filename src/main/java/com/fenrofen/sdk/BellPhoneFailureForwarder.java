/*
 * Turns a FailureHandler failure into a call on the held BellPhoneCallback's inner callback, with
 * error code -1 and the message unchanged.
 */
package com.fenrofen.sdk;

public final class BellPhoneFailureForwarder implements FailureHandler {
    public final BellPhoneCallback holder;

    public BellPhoneFailureForwarder(BellPhoneCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
