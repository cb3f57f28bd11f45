/*
 * Adapts a string-result reply to a set-parameters callback with no payload. Success text is
 * dropped and only the fact of success is reported; errors pass through with their code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetParamsAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        callback.onSuccess();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
