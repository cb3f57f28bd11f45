/*
 * Reports a plain error message as a failure with code -1 on the inner callback of a
 * FeedRepairResultCallback holder.
 */
package com.fenrofen.sdk;

public final class RelayFailureForwarder implements StringErrorCallback {
    public final FeedRepairResultCallback holder;

    public RelayFailureForwarder(FeedRepairResultCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
