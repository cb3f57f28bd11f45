/*
 * Completes an ONVIF settings change by inspecting the device reply: a reply containing "failed"
 * becomes an error whose code is pulled from nested JSON. Otherwise it stores the ONVIF enable
 * flag and password in the user's cached mDeviceParams, sets the password status to 1, and reports
 * success. Errors from the request itself pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

import org.json.JSONException;

public final class SetOnvifCallback implements IStringResultCallback {
    public final int onvifEnable;
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final String onvifPwd;

    public SetOnvifCallback(int onvifEnable, FenrofenUser fenrofenUser, ISetDeviceParamsCallback iSetDeviceParamsCallback, String onvifPwd) {
        this.onvifEnable = onvifEnable;
        this.user = fenrofenUser;
        this.callback = iSetDeviceParamsCallback;
        this.onvifPwd = onvifPwd;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        BaseJSONObject baseJSONObject;
        Logger.d(this.user.TAG, "--->setOnvif2: " + result);
        // A plain substring test, so "failed" anywhere in the reply, even inside another value,
        // takes the error path.
        if (result.contains("failed")) {
            int errorCode = 0;
            try {
                // The code sits two levels deep: the "865" entry of the "iot" object is itself a
                // JSON string that is parsed a second time to reach "errcode".
                baseJSONObject = new BaseJSONObject(result);
                baseJSONObject = baseJSONObject.optBaseJSONObject("iot");
                String iotString = baseJSONObject.optString("865");
                baseJSONObject = new BaseJSONObject(iotString);
                errorCode = baseJSONObject.optInt("errcode");
                Logger.d(this.user.TAG, "--->setOnvif2: " + iotString);
            }
            catch (JSONException | RuntimeException jSONException) {
                Logger.d(this.user.TAG, "--->setOnvif2: " + jSONException);
            }
            // The message is the literal "failed", not the device text.
            this.callback.onFailed(errorCode, "failed");
            return;
        }
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setOnvifEnable(this.onvifEnable);
            this.user.mDeviceParams.setOnvifPwd(this.onvifPwd);
            this.user.mDeviceParams.setOnvifPwdStatus(1);
        }
        this.callback.onSuccess();
    }
}
