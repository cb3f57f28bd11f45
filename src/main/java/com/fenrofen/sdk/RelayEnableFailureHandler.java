/*
 * Relays a failure message to the callback inside the wrapped RelayEnableCallback, always with the
 * fixed error code -1.
 */
package com.fenrofen.sdk;

public final class RelayEnableFailureHandler implements FailureHandler {
    public final RelayEnableCallback delegate;

    public RelayEnableFailureHandler(RelayEnableCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.delegate.callback.onFailed(-1, errorMsg);
    }
}
