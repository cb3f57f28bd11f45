/*
 * Applies a confirmed tease plan string. On success it stores the plan in the user's cached device
 * params, then tells the caller. Errors become onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetTeasePlanCallback implements IStringResultCallback {

    public final FenrofenUser user;
    public final String teasePlan;
    public final ISetDeviceParamsCallback callback;

    public SetTeasePlanCallback(FenrofenUser fenrofenUser, String plan, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.teasePlan = plan;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String it) {
        // When no params are cached, success is still reported; only the local copy is left
        // unchanged.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setTeasePlan(this.teasePlan);
        }
        this.callback.onSuccess();
    }
}
