/*
 * Adapts a string request result to a music-control callback. Errors pass through with their code
 * and message, while success drops the result string and reports an empty string.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MusicControlResultCallback2 implements IStringResultCallback {
    public final IControlMusicCallback callback;

    public MusicControlResultCallback2(IControlMusicCallback iControlMusicCallback) {
        this.callback = iControlMusicCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        this.callback.onSuccess("");
    }
}
