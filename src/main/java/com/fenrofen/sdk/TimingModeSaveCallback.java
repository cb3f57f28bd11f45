/*
 * On success, records the saved start and end times as a new TimingModeTimeInfo in the user's
 * cached device params, then tells the caller. Errors are passed through with their code and
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.iot.TimingModeTimeInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 *
 * 设置定时模式时间的结果回调
 *
 */
public final class TimingModeSaveCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String startTime;
    public final String endTime;
    public final ISetDeviceParamsCallback callback;

    public TimingModeSaveCallback(FenrofenUser user, String startTime, String endTime, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = user;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // The TimingModeTimeInfo is built only when params exist, from the two time strings
            // exactly as given to the constructor.
            TimingModeTimeInfo timingModeTimeInfo = new TimingModeTimeInfo(this.startTime, this.endTime);
            this.user.mDeviceParams.setTimingModeTimeInfo(timingModeTimeInfo);
        }
        this.callback.onSuccess();
    }
}
