/*
 * Parses a device's JSON reply into NVR connection info and gives it to the callback. The value
 * under key "831" is parsed again as its own JSON object, and fields are filled only when that
 * inner object has "enable". A JSON error or a missing key still ends in onSuccess with a
 * default-constructed info object. Only an upstream error reaches onError.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.NvrConnectableInfo;
import com.fenrofen.sdk.callback.INvrConnectableCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class NvrConnectableParser implements IStringResultCallback {
    public final INvrConnectableCallback callback;

    public NvrConnectableParser(INvrConnectableCallback iNvrConnectableCallback) {
        this.callback = iNvrConnectableCallback;
    }

    @Override
    public final void onSuccess(String result) {
        NvrConnectableInfo nvrConnectableInfo = new NvrConnectableInfo();
        try {
            BaseJSONObject baseJSONObject = new BaseJSONObject(result);
            if (baseJSONObject.has(String.valueOf(831))) {
                // The value is read as a string and parsed a second time as an inner object.
                result = baseJSONObject.optString(String.valueOf(831));
                baseJSONObject = new BaseJSONObject(result);
                if (baseJSONObject.has("enable")) {
                    nvrConnectableInfo.setConnectable(baseJSONObject.optInt("enable", 0));
                    nvrConnectableInfo.setNvrId(baseJSONObject.optString("nvr_name", ""));
                    // Added follows from the name: nvr_name "" gives false, while any non-empty
                    // name gives true.
                    nvrConnectableInfo.setAdded(!TextUtils.isEmpty(nvrConnectableInfo.getNvrId()));
                    boolean online = true;
                    // Online defaults to true when the field is absent. Only a present value other
                    // than 1, such as 0, gives offline.
                    if (baseJSONObject.optInt("online", 1) != 1) {
                        online = false;
                    }
                    nvrConnectableInfo.setOnline(online);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try as well as after a caught error, so the caller always gets an object,
        // which may be partly or wholly unfilled.
        this.callback.onSuccess(nvrConnectableInfo);
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
