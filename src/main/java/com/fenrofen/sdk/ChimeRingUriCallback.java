/*
 * Wraps a string-result callback so that a successful request also stores the chime ring URI in
 * the user's cached device params before the response is passed on. Errors pass straight through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ChimeRingUriCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String uri;
    public final IStringResultCallback callback;

    public ChimeRingUriCallback(FenrofenUser user, IStringResultCallback callback, String uri) {
        this.user = user;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    @Override
    public void onSuccess(String response) {
        // When no params are cached, the write is skipped but success is still forwarded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setChimeRingUri(uri);
        }
        callback.onSuccess(response);
    }
}
