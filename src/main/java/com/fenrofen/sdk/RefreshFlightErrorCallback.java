/*
 * Forwards only errors, with their code, to an IRefreshFlightCallback. Success strings are
 * ignored, so this object never signals success to the refresh callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshFlightCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RefreshFlightErrorCallback implements IStringResultCallback
{
    public final IRefreshFlightCallback callback;

    public RefreshFlightErrorCallback(IRefreshFlightCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onFailed(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
    }
}
