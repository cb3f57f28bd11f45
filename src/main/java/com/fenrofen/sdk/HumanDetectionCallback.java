package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * On success stores the submitted daytime human detection flag in the user's cached device params,
 * if any, and reports success. Failure passes through to {@link #callback}.
 */
public final class HumanDetectionCallback implements ISetDeviceParamsCallback {

    public final FenrofenUser user;
    public final int humanDetEnable;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionCallback(FenrofenUser user, int humanDetEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.humanDetEnable = humanDetEnable;
        this.callback = callback;
    }

    /**
     * The cache is written only on success and only if mDeviceParams exists; success is reported
     * either way.
     */
    @Override
    public final void onSuccess() {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHumanDetDayEnable(this.humanDetEnable);
        }
        this.callback.onSuccess();
    }

    /**
     * An error leaves the cache untouched.
     */
    @Override
    public final void onFailed(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
