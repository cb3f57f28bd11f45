/*
 * Wraps a string-result callback so a successful tease mode change is cached on the user before
 * the reply is forwarded; errors go through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TeaseModeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int teaseMode;
    public final IStringResultCallback callback;

    public TeaseModeCallback(int teaseMode, FenrofenUser user, IStringResultCallback callback) {
        this.user = user;
        this.teaseMode = teaseMode;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onError(code, msg);
    }

    @Override
    public final void onSuccess(String source) {
        // Caching is skipped without device parameters, while the source string is still
        // forwarded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setTeaseMode(teaseMode);
        }
        callback.onSuccess(source);
    }
}
