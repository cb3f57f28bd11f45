/*
 * Bridges a string-result request back to its SmartDetSetCallback owner. Success goes through the
 * owner's own onSuccess, while an error skips it and goes directly to the owner's set-params
 * callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ResultForwarder2 implements IStringResultCallback {
    public final SmartDetSetCallback owner;

    public ResultForwarder2(SmartDetSetCallback smartDetSetCallback) {
        this.owner = smartDetSetCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.owner.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.owner.onSuccess(result);
    }
}
