/*
 * Turns a lens switch failure message into an onFailed call with code -1 on the callback held by
 * the given LensSwitchResultCallback, reading that field when the failure arrives.
 */
package com.fenrofen.sdk;

public final class LensSwitchFailureHandler implements FailureHandler {
    public final LensSwitchResultCallback resultCallback;

    public LensSwitchFailureHandler(LensSwitchResultCallback lensSwitchResultCallback) {
        this.resultCallback = lensSwitchResultCallback;
    }

    @Override
    public void onFailure(String message) {
        this.resultCallback.callback.onFailed(-1, message);
    }
}
