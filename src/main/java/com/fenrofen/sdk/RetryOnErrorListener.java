/*
 * Continues a wireless chime bind after a device step, using the state held by a
 * ConnectResultListener. Success calls bindWirelessChime with that holder's type, user, callback
 * holder and device ID, and so does a failure whose JSON body carries code -25. Any other failure
 * goes to the holder's callback with -1 and the raw response.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class RetryOnErrorListener implements FenrofenDeviceListener {
    public final ConnectResultListener params;

    public RetryOnErrorListener(ConnectResultListener params) {
        this.params = params;
    }

    @Override
    public void onFailed(String response) {
        int resultCode;
        try {
            // A missing code and a body that isn't JSON both yield -1, which falls through to the
            // failure path.
            resultCode = new BaseJSONObject(response).optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = -1;
        }
        // result code -25 continues with the bind just like a success
        if (resultCode == -25) {
            ConnectResultListener h = this.params;
            h.connector.bindWirelessChime(h.type, h.user, h.callbackHolder, h.deviceId);
            return;
        }
        this.params.callbackHolder.callback.onFailed(-1, response);
    }

    @Override
    public void onSuccess(String response) {
        ConnectResultListener h = this.params;
        h.connector.bindWirelessChime(h.type, h.user, h.callbackHolder, h.deviceId);
    }
}
