/*
 * Applies a PIR detection level to the user's cached mDeviceParams after success and then notifies
 * the wrapped caller; errors arriving through either interface are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PirDetLevelCallback implements IStringResultCallback, ISetDeviceParamsCallback {

    public final ISetDeviceParamsCallback callback;
    public final int level;
    public final FenrofenUser user;

    public PirDetLevelCallback(FenrofenUser fenrofenUser, int level, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.level = level;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // The string-result path writes the level to both the sensitivity and the level
            // fields, so both read back the same value afterwards.
            this.user.mDeviceParams.setPirDetSensitivity(this.level);
            this.user.mDeviceParams.setPirDetLevel(this.level);
        }
        this.callback.onSuccess();
    }


    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess() {
        // This path updates only the detection level; the cached sensitivity keeps its previous
        // value, unlike onSuccess(String).
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPirDetLevel(level);
        }
        callback.onSuccess();
    }
}
