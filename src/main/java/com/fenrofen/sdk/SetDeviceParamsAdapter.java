/*
 * Adapts a string-result callback to an ISetDeviceParamsCallback. The success message is discarded
 * and onSuccess is called without arguments, while errors are forwarded as onFailed with the same
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetDeviceParamsAdapter implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;

    public SetDeviceParamsAdapter(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String successMsg) {
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }
}
