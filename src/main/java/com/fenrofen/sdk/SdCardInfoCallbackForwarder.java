/*
 * Passes SD card info results unchanged from one ISDCardInfoCallback to another. Both the failure
 * code and message and the SDCardInfo object on success reach the wrapped callback as they arrive.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;

public final class SdCardInfoCallbackForwarder implements ISDCardInfoCallback {
    public final ISDCardInfoCallback callback;

    public SdCardInfoCallbackForwarder(ISDCardInfoCallback inlineMatchCallback) {
        this.callback = inlineMatchCallback;
    }

    @Override
    public void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(SDCardInfo info) {
        this.callback.onSuccess(info);
    }
}
