/*
 * Reports a P2P failure message with code -1 to the ParamsRequestListener's set-params callback,
 * which is read when the failure arrives.
 */
package com.fenrofen.sdk;

public final class ErrorCallbackForwarder2 implements FailureHandler {
    public final ParamsRequestListener listener;

    public ErrorCallbackForwarder2(ParamsRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(String message) {
        listener.callback.onFailed(-1, message);
    }
}
