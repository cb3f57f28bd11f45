/*
 * Adapts a string-result reply for a timed-recording change. On success it stores the record
 * string in the user's cached device parameters, then calls onSuccess without the reply text.
 * Errors become onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TimingRecordSettingCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final String record;
    public final FenrofenUser user;

    public TimingRecordSettingCallback(FenrofenUser user, String record, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.record = record;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        // No write happens when nothing is cached, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setTimingRecord(this.record);
        }
        this.callback.onSuccess();
    }
}
