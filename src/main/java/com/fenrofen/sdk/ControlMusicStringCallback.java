/*
 * Adapts a string-result callback to a music-control callback. On success it reports the value
 * captured at construction, not the response message; on error it forwards the code and message as
 * onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicStringCallback implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String value;

    public ControlMusicStringCallback(String value, IControlMusicCallback callback) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void onSuccess(String successMsg) {
        this.callback.onSuccess(this.value);
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }
}
