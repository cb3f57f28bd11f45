/*
 * Bridges two callback styles for setting cloud upload enable, so it can be handed to code
 * expecting either a parameter-set or a string-result callback. Both paths end in the same wrapped
 * ISetDeviceParamsCallback. On either success, the cached params receive the enable value first,
 * then onSuccess runs.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class CloudUploadEnableCallback implements ISetDeviceParamsCallback, IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public CloudUploadEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess() {
        // This is the same cache-then-notify order as the string success path, and a null cache
        // skips only the write.
        if (user.mDeviceParams != null) {
            this.user.mDeviceParams.setCloudUploadEnable(enable);
        }
        this.callback.onSuccess();
    }


    @Override
    public final void onError(int errorCode, String errorMsg) {
        // The string-result error is mapped onto onFailed, so the caller sees one failure method
        // for both paths.
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String result) {
        // The cache is written only after the server accepts the enable; with no cached params this
        // is skipped and success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setCloudUploadEnable(this.enable);
        }
        callback.onSuccess();
    }
}
