/*
 * Adapts a string-result reply for a wake-reminder switch change. On success it stores the switch
 * value in the user's cached device parameters, then calls onSuccess without the reply text.
 * Errors become onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WakeRemindSettingCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final int wakeSwitch;
    public final FenrofenUser user;

    public WakeRemindSettingCallback(FenrofenUser user, int wakeSwitch, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.wakeSwitch = wakeSwitch;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        // When nothing is cached the write is skipped, and success still propagates.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setWakeRemindSwitch(this.wakeSwitch);
        }
        this.callback.onSuccess();
    }
}
