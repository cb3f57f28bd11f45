/*
 * Parses a JSON reply into a RefreshInfo and hands it to an IGetRefreshInfoCallback; request
 * errors are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RefreshInfo;
import com.fenrofen.sdk.callback.IGetRefreshInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class RefreshInfoStringCallback implements IStringResultCallback {
    public final IGetRefreshInfoCallback callback;

    public RefreshInfoStringCallback(IGetRefreshInfoCallback callback) {
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(String result) {
        try {
            // Keys are device property ids
            BaseJSONObject json = new BaseJSONObject(result);
            // Each field is set only when its key is present, so an absent key leaves that field
            // as RefreshInfo initialises it instead of overwriting it with optInt's fallback.
            RefreshInfo info = new RefreshInfo();
            if (json.has("1007")) {
                // For a reply {"1007":3}, only setWifiStrength(3) is called and the other four
                // setters are skipped.
                info.setWifiStrength(json.optInt("1007"));
            }

            if (json.has("1010")) {
                info.setLightStatus(json.optInt("1010"));
            }

            if (json.has("1013")) {
                info.setSirenTimeout(json.optInt("1013"));
            }

            if (json.has("1014")) {
                info.setRgbLightStatus(json.optInt("1014"));
            }

            if (json.has("269")) {
                info.setSimIndex(json.optInt("269"));
            }

            this.callback.onSuccess(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
