/*
 * Routes a string-result request back to a LongDistanceSwitchCallback. Data goes to its onSuccess
 * for further handling, while errors bypass it and reach its inner callback with the same code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdkRequestCallback implements IStringResultCallback {
    public final LongDistanceSwitchCallback switchCallback;

    public SdkRequestCallback(LongDistanceSwitchCallback switchCallback) {
        super();
        this.switchCallback = switchCallback;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        this.switchCallback.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        this.switchCallback.onSuccess(data);
    }
}
