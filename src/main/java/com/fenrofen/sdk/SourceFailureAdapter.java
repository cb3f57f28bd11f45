/*
 * Forwards a FailureHandler failure to the callback held by a PhotoRatioCallback, using error code
 * -1.
 */
package com.fenrofen.sdk;

public final class SourceFailureAdapter implements FailureHandler {
    public final PhotoRatioCallback holder;

    public SourceFailureAdapter(PhotoRatioCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
