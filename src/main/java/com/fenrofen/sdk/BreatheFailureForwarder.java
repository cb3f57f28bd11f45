/*
 * Routes a FailureHandler failure to the inner callback of the held BreatheDetectionCallback, with
 * error code -1 and the original message.
 */
package com.fenrofen.sdk;

public final class BreatheFailureForwarder implements FailureHandler {
    public final BreatheDetectionCallback holder;

    public BreatheFailureForwarder(BreatheDetectionCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
