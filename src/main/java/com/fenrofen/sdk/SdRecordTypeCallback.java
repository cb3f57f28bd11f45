/*
 * Completes a set-SD-record-type request. On success it stores the value in the user's cached
 * device params when they exist and then reports success. Errors go to the caller with their
 * original code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdRecordTypeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public SdRecordTypeCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        super();
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        this.callback.onFailed(code, errorMsg);
    }

    @Override
    public final void onSuccess(String data) {
        // Skipping the update when there is no cache still lets the caller finish.
        if(this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSdRecordType(this.value);
        }

        this.callback.onSuccess();
    }
}
