/*
 * Handles the string reply of a soothe-music write. On success it copies the value under key
 * "385", if present, into the user's cached device params and then reports success; errors pass
 * their code and message straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class CurrentSootheMusicCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final ISetDeviceParamsCallback callback;

    public CurrentSootheMusicCallback(FenrofenUser user, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(String result) {
        // Without cached params there is nothing to update, but success is still reported.
        if (this.user.mDeviceParams != null) {
            try {
                BaseJSONObject json = new BaseJSONObject(result);
                if (json.has("385")) {
                    this.user.mDeviceParams.setCurrentSootheMusic(json.optString("385"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached even when the reply is not valid JSON, because the parse exception is only
        // printed.
        this.callback.onSuccess();
    }
}
