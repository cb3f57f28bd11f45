/*
 * Routes a FailureHandler failure to the callback held by a SetFlightScheduleCallback, with error
 * code -1.
 */
package com.fenrofen.sdk;

public final class ProxyFailureAdapter implements FailureHandler {
    public final SetFlightScheduleCallback holder;

    public ProxyFailureAdapter(SetFlightScheduleCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
