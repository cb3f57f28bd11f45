/*
 * Reports one failure message to the callback held by the given ParamsResultListener, as
 * onFailed(-1, message).
 */
package com.fenrofen.sdk;

public final class ErrorCallbackHolder implements FailureHandler {
    public final ParamsResultListener listener;

    public ErrorCallbackHolder(ParamsResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(String message) {
        listener.callback.onFailed(-1, message);
    }
}
