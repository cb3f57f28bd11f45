/*
 * Handles the reply to a static-eye strength change. On success it saves the requested strength
 * into the user's cached device params, if they are loaded, and then notifies the caller. Errors
 * are relayed with code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StaticEyeStrongCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int staticEyeStrong;
    public final ISetDeviceParamsCallback callback;

    public StaticEyeStrongCallback(FenrofenUser user, int staticEyeStrong, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.staticEyeStrong = staticEyeStrong;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The reply text is ignored; only the success itself causes the requested value to be
        // cached.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setStaticEyeStrong(this.staticEyeStrong);
        }
        this.callback.onSuccess();
    }
}
