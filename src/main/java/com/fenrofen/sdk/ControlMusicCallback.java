package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Reports the requested value on success and ignores the reply string.
 */
public final class ControlMusicCallback implements IStringResultCallback {

    public final IControlMusicCallback callback;
    public final String value;

    public ControlMusicCallback(String string, IControlMusicCallback iControlMusicCallback) {
        this.callback = iControlMusicCallback;
        this.value = string;
    }

    @Override
    public void onError(int n, String string) {
        // Errors are forwarded unchanged.
        this.callback.onFailed(n, string);
    }

    @Override
    public void onSuccess(String string) {
        this.callback.onSuccess(this.value);
    }
}
