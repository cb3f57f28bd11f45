/*
 * Adapts a string-result callback for a smart detection frame setting onto a parameter-set
 * callback. On success the cached device params are updated according to mode, then onSuccess runs
 * without the response. Errors go to onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SmartDetSetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int mode;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public SmartDetSetCallback(FenrofenUser user, int mode, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mode = mode;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String response) {
        // With no cached params neither setter runs. For example, mode 0 and value 1 on a null
        // cache still reports success.
        if (user.mDeviceParams != null) {
            // mode 0 updates the front frame setting, any other mode the frame setting
            if (mode == 0) {
                user.mDeviceParams.setSmartDetFrontFrameEnable(value);
            } else {
                user.mDeviceParams.setSmartDetFrameEnable(value);
            }
        }
        callback.onSuccess();
    }
}
