/*
 * Finishes a request that sets SD recording. On success it stores both the requested record type
 * and the record duration in the user's cached device params, then reports success. On error the
 * code and message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** @lambda SdRecordCallback — stores sdRecordType/sdRecordDuration in mDeviceParams on success */
public final class SdRecordCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int sdRecordType;
    public final int sdRecordDuration;
    public final ISetDeviceParamsCallback callback;

    public SdRecordCallback(FenrofenUser user, int sdRecordType, int sdRecordDuration, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.sdRecordType = sdRecordType;
        this.sdRecordDuration = sdRecordDuration;
        this.callback = callback;
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        callback.onFailed(statusCode, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // The two values are written together inside the null check, so without cached params
        // neither is stored, yet success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSdRecordType(sdRecordType);
            user.mDeviceParams.setSdRecordDuration(sdRecordDuration);
        }
        callback.onSuccess();
    }
}
