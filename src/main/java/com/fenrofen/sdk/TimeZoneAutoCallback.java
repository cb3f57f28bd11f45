/*
 * After an automatic time zone request succeeds, records the choice in the user's cached
 * mDeviceParams and notifies the caller; errors forward code and message without touching the
 * cache.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TimeZoneAutoCallback implements IStringResultCallback {
    public final boolean timeZoneAuto;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;

    public TimeZoneAutoCallback(FenrofenUser fenrofenUser, boolean auto, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.timeZoneAuto = auto;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // The cached field takes an int, so true is stored as 1 and false as 0.
            this.user.mDeviceParams.setIsTimeZoneAuto(this.timeZoneAuto ? 1 : 0);
        }
        this.callback.onSuccess();
    }
}
