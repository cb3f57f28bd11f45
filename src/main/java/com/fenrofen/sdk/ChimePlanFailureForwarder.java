/*
 * Passes a FailureHandler failure to the inner callback of the held SetChimePlanListCallback,
 * reporting error code -1 with the message as given.
 */
package com.fenrofen.sdk;

public final class ChimePlanFailureForwarder implements FailureHandler {
    public final SetChimePlanListCallback holder;

    public ChimePlanFailureForwarder(SetChimePlanListCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
