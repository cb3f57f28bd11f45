package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the alarm plan list into the cached device params and reports success
 * on a successful network response.
 */
public final class OwnerCallbackHolder implements IStringResultCallback {
    public final FenrofenUser user;
    public final String plan;
    public final ISetDeviceParamsCallback callback;

    public OwnerCallbackHolder(FenrofenUser user, String plan, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.plan = plan;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        // The code passes through and the cache is untouched on failure.
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            // Stores the plan string captured at construction, not the response body, and only
            // when params are cached.
            user.mDeviceParams.setAlarmPlanList(plan);
        }
        // Reported even when no cache exists.
        callback.onSuccess();
    }
}
