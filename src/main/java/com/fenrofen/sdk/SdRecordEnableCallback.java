/*
 * Caches the SD recording switch after a successful set and reports the outcome to the wrapped
 * callback. The class implements both callback interfaces so one object can serve an API that
 * replies with a string and one that replies with no value.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdRecordEnableCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int sdRecordEnable;
    public final ISetDeviceParamsCallback callback;

    public SdRecordEnableCallback(final FenrofenUser user, final int sdRecordEnable, final ISetDeviceParamsCallback callback) {
        this.user = user;
        this.sdRecordEnable = sdRecordEnable;
        this.callback = callback;
    }

    @Override
    public final void onError(final int errorCode, final String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(final String result) {
        // Both success paths perform the same guarded cache update, so the result is identical
        // whichever interface reports it.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSdRecordEnable(sdRecordEnable);
        }
        callback.onSuccess();
    }


    @Override
    public final void onFailed(int errorCode, String message) {
        // Both error paths forward the code and message unchanged.
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSdRecordEnable(sdRecordEnable);
        }
        callback.onSuccess();
    }
}
