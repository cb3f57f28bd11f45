/*
 * Success calls the target's onSuccess, which subclasses may override. Errors bypass that method
 * and go directly to the target's callback field, which must be set before any result arrives.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Forwards {@link IStringResultCallback} results to a {@link PtzAiTraceListener}.
 */
public final class StringResultForwarder2 implements IStringResultCallback {
    public final PtzAiTraceListener target;

    public StringResultForwarder2(PtzAiTraceListener target) {
        this.target = target;
    }

    @Override
    public void onSuccess(String msg) {
        target.onSuccess(msg);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        target.callback.onFailed(errCode, errMsg);
    }
}
