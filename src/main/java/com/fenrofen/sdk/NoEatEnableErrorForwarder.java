/*
 * Passes a failure message on to the callback held by the NoEatEnableCallback holder, with -1 as
 * the error code, since only text arrives.
 */
package com.fenrofen.sdk;

public final class NoEatEnableErrorForwarder implements StringErrorCallback {
    public final NoEatEnableCallback holder;

    public NoEatEnableErrorForwarder(NoEatEnableCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String errMsg) {
        holder.callback.onFailed(-1, errMsg);
    }
}
