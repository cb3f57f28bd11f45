/*
 * Wraps a string-result callback so that, on success, the linkage value it was built with is
 * written into the user's cached device params before the caller hears back. Errors pass straight
 * through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CameraLinkageCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String linkage;
    public final IStringResultCallback callback;

    public CameraLinkageCallback(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String linkage) {
        this.user = fenrofenUser;
        this.linkage = linkage;
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // With no params loaded, only the cache write is skipped and success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setCameraLinkage(this.linkage);
        }
        this.callback.onSuccess(result);
    }
}
