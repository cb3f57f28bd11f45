/*
 * Completes a new feed plan request: on success it copies key "338" from the JSON reply into the
 * user's cached device params, then tells the caller it succeeded, while errors pass through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class NewFeedPlanCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final ISetDeviceParamsCallback callback;

    public NewFeedPlanCallback(FenrofenUser user, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String reason) {
        this.callback.onFailed(errorCode, reason);
    }

    @Override
    public void onSuccess(String baseJSONObject) {
        // Parsing is skipped when the cache is not loaded, and a reply without "338" leaves the
        // stored plan as it was.
        if (this.user.mDeviceParams != null) {
            try {
                BaseJSONObject obj = new BaseJSONObject(baseJSONObject);
                if (obj.has("338")) {
                    this.user.mDeviceParams.setNewFeedPlan(obj.optString("338"));
                }
            } catch (JSONException e) {
                // Bad JSON is only printed, and the caller below is still told the request
                // succeeded.
                e.printStackTrace();
            }
        }
        this.callback.onSuccess();
    }
}
