/*
 * Routes a connection failure message to the callback held by a SetAntiflickerCallback, always
 * with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class ConnectFailureRelay implements FailureHandler {
    public final SetAntiflickerCallback delegate;

    public ConnectFailureRelay(SetAntiflickerCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.delegate.callback.onFailed(-1, errorMsg);
    }
}
