/*
 * After the video password request succeeds, sets IsVideoSetPwd in the cached device parameters
 * and reports success; errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetVideoPwdCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final ISetDeviceParamsCallback callback;

    public SetVideoPwdCallback(FenrofenUser user, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The value written here is always 0, whatever the response says; without cached
        // parameters nothing is written.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setIsVideoSetPwd(0);
        }
        (callback).onSuccess();
    }
}
