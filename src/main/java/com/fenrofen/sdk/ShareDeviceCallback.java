/*
 * After the request succeeds, stores the enabled flag as the pet alarm setting in the user's
 * cached device params and then reports success. Errors go to the caller unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ShareDeviceCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enabled;
    public final ISetDeviceParamsCallback callback;

    public ShareDeviceCallback(FenrofenUser fenrofenUser, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.enabled = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // With no params loaded, the cache update is skipped but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPetAlarmEnable(this.enabled);
        }
        this.callback.onSuccess();
    }
}
