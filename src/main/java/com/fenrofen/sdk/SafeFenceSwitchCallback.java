/*
 * Completes a safe-fence switch request: on success the requested switchValue is stored in the
 * user's cached device params and the caller is notified, while errors go straight to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SafeFenceSwitchCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int switchValue;
    public final ISetDeviceParamsCallback callback;

    public SafeFenceSwitchCallback(FenrofenUser user, int switchValue, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.switchValue = switchValue;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String reason) {
        this.callback.onFailed(errorCode, reason);
    }

    @Override
    public void onSuccess(String baseJSONObject) {
        // The reply string is not checked, so any success records switchValue unless no params are
        // cached.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSafeFenceSwitch(this.switchValue);
        }
        this.callback.onSuccess();
    }
}
