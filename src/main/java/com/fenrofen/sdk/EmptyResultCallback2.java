/*
 * Result callback that ignores both outcomes, for requests whose result is not needed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class EmptyResultCallback2 implements IStringResultCallback {
    @Override
    public final void onError(int errorCode, String errorMsg) {
    }

    @Override
    public final void onSuccess(String data) {
    }
}
