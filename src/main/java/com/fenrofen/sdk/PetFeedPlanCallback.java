/*
 * Relays the result of saving a feed plan. On success it stores the plan list string in the user's
 * cached parameters and then tells the callback; errors pass through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetFeedPlanCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String planList;
    public final ISetDeviceParamsCallback callback;

    public PetFeedPlanCallback(FenrofenUser user, String planList, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.planList = planList;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }

    @Override
    public void onSuccess(String retString) {
        // The cached copy is the string captured at construction, not retString, which is ignored.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPetFeedPlanList(planList);
        }
        callback.onSuccess();
    }
}
