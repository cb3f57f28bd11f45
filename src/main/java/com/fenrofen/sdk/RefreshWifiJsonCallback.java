/*
 * Parses a string-result reply as a JSON object and hands the integer under key 1007 to a Wi-Fi
 * refresh callback; errors pass through with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshWifiCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class RefreshWifiJsonCallback implements IStringResultCallback {
    public final IRefreshWifiCallback callback;

    public RefreshWifiJsonCallback(IRefreshWifiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(String json) {
        try {
            BaseJSONObject result = new BaseJSONObject(json);
            // If the key is absent, or parsing throws and the stack trace is printed, neither
            // callback method runs.
            if (result.has("1007")) {
                this.callback.onSuccess(result.optInt("1007"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
