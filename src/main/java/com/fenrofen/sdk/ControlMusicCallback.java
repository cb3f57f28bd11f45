/*
 * Adapts a string-result callback into a music-control callback: on success the caller gets the
 * value fixed at construction, not the returned result string, and errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ControlMusicCallback implements IStringResultCallback {

    public final IControlMusicCallback callback;
    public final String value;

    public ControlMusicCallback(String value, IControlMusicCallback iControlMusicCallback) {
        this.callback = iControlMusicCallback;
        this.value = value;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The device response in result is discarded.
        this.callback.onSuccess(this.value);
    }
}
