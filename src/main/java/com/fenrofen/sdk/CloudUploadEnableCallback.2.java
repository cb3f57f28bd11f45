package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// On success, if the user's device params are present, stores the cloud upload
// setting, then notifies callback.onSuccess().
public final class CloudUploadEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public CloudUploadEnableCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // Server codes and messages pass through unchanged.
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String s) {
        // The cache is written only after the server accepts the value; with no cached params this
        // is skipped and success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setCloudUploadEnable(this.value);
        }
        callback.onSuccess();
    }
}
