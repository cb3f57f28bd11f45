/*
 * Finishes a daytime human-detection toggle: on success the enable value given at construction is
 * written into any cached device params, then onSuccess fires, and errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumanDetDayAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public HumanDetDayAdapter(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // With no cached params, only the callback fires and the response text is not read.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setHumanDetDayEnable(enable);
        }
        callback.onSuccess();
    }
}
