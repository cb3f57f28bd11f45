/*
 * Turns a string-result reply into a music-control callback. Success reports the value given at
 * construction rather than the server's result string. Errors pass their code and message through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicCallbackAdapter implements IStringResultCallback {
    public final IControlMusicCallback callback;
    public final String value;

    public ControlMusicCallbackAdapter(String value, IControlMusicCallback iControlMusicCallback) {
        this.callback = iControlMusicCallback;
        this.value = value;
    }

    @Override
    public final void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess(this.value);
    }
}
