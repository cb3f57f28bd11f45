package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class DayNightModeCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public DayNightModeCallback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // The cache changes only after the device accepts the mode and before the caller hears of
        // it. Absent params skip only the update.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDayNightMode(mode);
        }
        callback.onSuccess();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
