/*
 * Adapts a string-result callback to the SD card format callback. The result string is discarded
 * on success, and errors go to onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdCardFormatStringCallback implements IStringResultCallback {
    public final ISDCardFormatCallback callback;

    public SdCardFormatStringCallback(ISDCardFormatCallback iSDCardFormatCallback) {
        this.callback = iSDCardFormatCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
