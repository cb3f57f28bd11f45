/*
 * Accepts both the string result and the error of a request and does nothing with either.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class EmptyStringCallback implements IStringResultCallback {
    @Override
    public final void onSuccess(String data) {
    }

    @Override
    public final void onError(int code, String message) {
    }
}
