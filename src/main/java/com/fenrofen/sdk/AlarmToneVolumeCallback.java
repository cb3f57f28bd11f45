/*
 * Keeps the user's cached alarm tone volume in step with the device by writing it only after the
 * request succeeds. The caller is notified only after that write, so the new value is already
 * cached when its onSuccess runs. A failed request leaves the cache untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// On success, if the user's device params are present, stores the alarm tone volume,
// then notifies callback.onSuccess().
public final class AlarmToneVolumeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public AlarmToneVolumeCallback(FenrofenUser user, int volume, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String result) {
        // When no params are cached, the write is skipped but the caller still gets onSuccess. The
        // reply string is never read.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAlarmToneVolume(this.volume);
        }
        callback.onSuccess();
    }
}
