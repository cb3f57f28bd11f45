/*
 * Applies the result of a record-type change. On success, the new type is stored in the user's
 * cached device params and success is reported. Errors are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RecordTypeSetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int recordType;
    public final ISetDeviceParamsCallback callback;

    public RecordTypeSetCallback(FenrofenUser user, int recordType, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.recordType = recordType;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The params may still be null here. The cache write is then skipped, but the callback
        // still succeeds.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRecordType(recordType);
        }
        callback.onSuccess();
    }
}
