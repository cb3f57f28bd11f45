/*
 * Passes a FailureHandler failure to the callback inside a CallbackHolder, using -1 as the error
 * code.
 */
package com.fenrofen.sdk;

public final class HolderFailureAdapter2 implements FailureHandler {
    public final CallbackHolder holder;

    public HolderFailureAdapter2(CallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errorMessage) {
        holder.callback.onFailed(-1, errorMessage);
    }
}
