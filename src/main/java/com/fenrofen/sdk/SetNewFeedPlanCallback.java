/*
 * Completes the feed plan setting: after success the plan string is stored in the user's cached
 * device parameters and success is reported; errors pass through unchanged with code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetNewFeedPlanCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String feedPlan;
    public final ISetDeviceParamsCallback callback;

    public SetNewFeedPlanCallback(FenrofenUser user, String feedPlan, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.feedPlan = feedPlan;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // Without cached parameters nothing is stored, but success is reported anyway.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setNewFeedPlan(feedPlan);
        }
        (callback).onSuccess();
    }
}
