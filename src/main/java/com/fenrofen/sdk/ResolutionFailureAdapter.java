/*
 * Forwards a message-only failure to the callback of the held DeviceResolutionCallback, using code
 * -1 for every failure.
 */
package com.fenrofen.sdk;

public final class ResolutionFailureAdapter implements StringErrorCallback {
    public final DeviceResolutionCallback operationCallback;

    public ResolutionFailureAdapter(DeviceResolutionCallback operation) {
        this.operationCallback = operation;
    }

    @Override
    public void onFailure(String message) {
        this.operationCallback.callback.onFailed(-1, message);
    }
}
