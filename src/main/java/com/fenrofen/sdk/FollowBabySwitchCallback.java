/*
 * Turns a string-result reply into the set-params callback for the follow-baby switch. On success
 * it caches the new value in the user's device params and then notifies the caller. On error it
 * forwards the code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class FollowBabySwitchCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int followBabySwitch;
    public final ISetDeviceParamsCallback callback;

    public FollowBabySwitchCallback(final FenrofenUser user, final int followBabySwitch, final ISetDeviceParamsCallback callback) {
        this.user = user;
        this.followBabySwitch = followBabySwitch;
        this.callback = callback;
    }

    @Override
    public final void onError(final int errorCode, final String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(final String result) {
        // When device params are not loaded yet, the cache update is skipped but the caller is
        // still told the call succeeded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setFollowBabySwitch(followBabySwitch);
        }
        callback.onSuccess();
    }
}
