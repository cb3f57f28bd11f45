/*
 * String-result callback whose success and error handlers both do nothing, for calls whose outcome
 * is ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NoOpStringCallbackA implements IStringResultCallback {
    @Override
    public final void onSuccess(String result) {
    }

    @Override
    public final void onError(int code, String msg) {
    }
}
