/*
 * Hands a FailureHandler failure to the inner callback of the held CoverDetectionCallback, always
 * using error code -1 and the original message.
 */
package com.fenrofen.sdk;

public final class CoverDetectionFailureForwarder implements FailureHandler {
    public final CoverDetectionCallback holder;

    public CoverDetectionFailureForwarder(CoverDetectionCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.callback.onFailed(-1, error);
    }
}
