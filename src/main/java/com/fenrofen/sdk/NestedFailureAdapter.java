/*
 * Passes a message-only failure to the callback held by a SetParamsForwarder, with code -1.
 */
package com.fenrofen.sdk;

public final class NestedFailureAdapter implements StringErrorCallback {
    public final SetParamsForwarder holder;

    public NestedFailureAdapter(SetParamsForwarder param) {
        this.holder = param;
    }

    @Override
    public void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
