/*
 * Bridges a string-result request back to its PtzLinkageStringCallback. Data goes to that
 * wrapper's own onSuccess for handling, while errors skip it and go straight to its callback with
 * the original code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzLinkageResultCallback implements IStringResultCallback {
    public final PtzLinkageStringCallback wrapper;

    public PtzLinkageResultCallback(PtzLinkageStringCallback wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        this.wrapper.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        this.wrapper.onSuccess(data);
    }
}
