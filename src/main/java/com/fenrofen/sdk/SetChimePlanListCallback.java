/*
 * Applies a confirmed chime plan list. On success it stores the string in the user's cached device
 * params, then tells the caller. Errors become onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetChimePlanListCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String chimePlanList;
    public final ISetDeviceParamsCallback callback;

    public SetChimePlanListCallback(FenrofenUser fenrofenUser, String chimePlanList, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.chimePlanList = chimePlanList;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String it) {
        // When no params are cached, success is still reported; only the local copy is left as it
        // was.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setChimePlanList(this.chimePlanList);
        }
        this.callback.onSuccess();
    }
}
