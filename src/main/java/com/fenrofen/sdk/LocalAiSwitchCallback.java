/*
 * On request success, re-reads the JSON payload it was built with: its "type" field is taken as a
 * string, parsed again as a JSON object and passed with the user's cached device params to
 * JsonUtil.getDeviceAiType. Errors pass through with their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;

import org.json.JSONException;

/**
 * Parses the "type" field of the request payload and applies it to the cached
 * device params before reporting success.
 */
public final class LocalAiSwitchCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String json;
    public final ISetDeviceParamsCallback callback;

    public LocalAiSwitchCallback(FenrofenUser user, String json, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        try {
            String aiType = new BaseJSONObject(json).optString("type");
            BaseJSONObject typeObject = new BaseJSONObject(aiType);
            JsonUtil.getDeviceAiType(user.mDeviceParams, typeObject);
        } catch (JSONException e) {
            // A parse failure is only printed; success is still reported, so the caller is not
            // told when the cached params were left unchanged.
            e.printStackTrace();
        }
        callback.onSuccess();
    }
}
