/*
 * Wraps a device-params callback so that a successful SD record settings change also updates the
 * user's cached record type and duration before the wrapped callback hears of it, while failures
 * pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SdRecordParamsCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int recordType;
    public final int recordDuration;
    public final ISetDeviceParamsCallback callback;

    public SdRecordParamsCallback(FenrofenUser user, int recordType, int recordDuration,
                           ISetDeviceParamsCallback callback) {
        this.user = user;
        this.recordType = recordType;
        this.recordDuration = recordDuration;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // Both values are written together, or neither is written when no params are cached, and
        // the caller is notified either way.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSdRecordType(this.recordType);
            this.user.mDeviceParams.setSdRecordDuration(this.recordDuration);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onFailed(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
