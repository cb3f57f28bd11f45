/*
 * Maps a message-only FailureHandler failure onto IStringResultCallback.onError with the fixed
 * error code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ErrorAdapter implements FailureHandler {
    public final IStringResultCallback callback;

    public ErrorAdapter(IStringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorMessage) {
        callback.onError(-1, errorMessage);
    }
}
