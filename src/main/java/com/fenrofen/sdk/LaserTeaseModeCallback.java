/*
 * Parses the device's JSON reply for the laser and tease modes, read from keys "291" and "292",
 * and reports both values to the callback; errors pass straight through with code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshLaserAndTeaseModeCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class LaserTeaseModeCallback implements IStringResultCallback {
    public final IRefreshLaserAndTeaseModeCallback callback;

    public LaserTeaseModeCallback(IRefreshLaserAndTeaseModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        try {
            BaseJSONObject temp = new BaseJSONObject(successMsg);
            boolean containsLaser = temp.has("291");
            boolean containsTease = temp.has("292");
            // When neither key is present, or when the JSON cannot be parsed (caught below), no
            // callback method is invoked at all.
            if (!containsLaser && !containsTease) {
                return;
            }
            // A missing key reports 0. For example, {"291":2} gives onSuccess(2, 0), and {"292":1}
            // gives onSuccess(0, 1).
            int laserValue = containsLaser ? temp.optInt("291") : 0;
            int teaseValue = containsTease ? temp.optInt("292") : 0;
            this.callback.onSuccess(laserValue, teaseValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
