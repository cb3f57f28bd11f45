/*
 * Wraps an SD card format callback and forwards success and failure to it unchanged, codes and
 * messages included, adding no behaviour of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatCallback;

public final class SdCardFormatCallbackWrapper implements ISDCardFormatCallback {
    public final ISDCardFormatCallback callback;

    public SdCardFormatCallbackWrapper(ISDCardFormatCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }
}
