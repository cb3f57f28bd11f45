/*
 * Completes the today feed plan setting: on success the plan string is copied into the user's
 * cached device parameters before success is reported; errors are relayed unchanged with their
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetNewTodayFeedPlanCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String todayFeedPlan;
    public final ISetDeviceParamsCallback callback;

    public SetNewTodayFeedPlanCallback(FenrofenUser user, String todayFeedPlan, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.todayFeedPlan = todayFeedPlan;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // If no parameters have been cached the copy is skipped, yet onSuccess is still called.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setNewTodayFeedPlan(todayFeedPlan);
        }
        (callback).onSuccess();
    }
}
