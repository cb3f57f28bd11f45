/*
 * Adapts a string-result request so that a successful tease-duration change is stored in the
 * user's cached device params. The server text is then forwarded to the wrapped callback. The
 * constructor takes the duration before the user, and errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TeaseDurationCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int teaseDuration;
    public final IStringResultCallback callback;

    public TeaseDurationCallback(int teaseDuration, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.teaseDuration = teaseDuration;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.callback.onError(errorCode, errorMessage);
    }

    @Override
    public final void onSuccess(String result) {
        FenrofenUser user = this.user;
        // With no params loaded, the cache write is skipped, but the result is still forwarded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setTeaseDuration(this.teaseDuration);
        }
        this.callback.onSuccess(result);
    }
}
