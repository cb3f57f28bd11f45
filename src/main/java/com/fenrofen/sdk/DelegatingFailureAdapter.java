/*
 * Routes a FailureHandler failure to the callback held by a DelegatingMarkTime, reporting it with
 * error code -1.
 */
package com.fenrofen.sdk;

public final class DelegatingFailureAdapter implements FailureHandler {
    public final DelegatingMarkTime holder;

    public DelegatingFailureAdapter(DelegatingMarkTime holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
