/*
 * Finishes a cry-soothe setting request: on success it copies the setting that was sent into the
 * user's cached device params and then notifies the caller, and on error it forwards the code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CrySootheSetting;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CrySootheSettingAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final CrySootheSetting setting;
    public final ISetDeviceParamsCallback callback;

    public CrySootheSettingAdapter(FenrofenUser user, CrySootheSetting crySootheSetting, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.setting = crySootheSetting;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The cache is written only if the user already has device params, so this never creates
        // them; the cache is written before the callback runs so the callback sees the new value.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setCrySootheSetting(setting);
        }
        callback.onSuccess();
    }
}
