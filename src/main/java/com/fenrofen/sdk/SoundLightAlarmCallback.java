package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SoundLightAlarmCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String value;
    public final ISetDeviceParamsCallback callback;

    public SoundLightAlarmCallback(FenrofenUser fenrofenUser, String str, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.value = str;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int i, String str) {
        this.callback.onFailed(i, str);
    }

    /**
     * The plan list string is cached only if mDeviceParams exists, and before onSuccess fires. The
     * response text is not forwarded.
     */
    @Override
    public final void onSuccess(String str) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSoundLightAlarmPlanList(this.value);
        }
        this.callback.onSuccess();
    }
}
