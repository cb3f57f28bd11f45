package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

/**
 * First stage of a wireless chime bind. On success, or on failure code -25, it continues with
 * bindWirelessChime using the saved request.
 */
public final class RetryOnErrorListener implements FenrofenDeviceListener {
    public final WirelessChimeBindRequest params;

    public RetryOnErrorListener(WirelessChimeBindRequest params) {
        this.params = params;
    }

    @Override
    public void onFailed(String response) {
        int resultCode;
        try {
            // A missing "code" field and an unparsable response both yield -1, which ends in
            // failure.
            resultCode = new BaseJSONObject(response).optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = -1;
        }
        // result code -25 continues with the bind just like a success
        if (resultCode == -25) {
            WirelessChimeBindRequest h = this.params;
            h.relay.bindWirelessChime(h.type, h.user, h.paramsHolder, h.extra);
            return;
        }
        // Any other failure reaches the caller with code -1 and the raw response as the message.
        this.params.paramsHolder.callback.onFailed(-1, response);
    }

    @Override
    public void onSuccess(String response) {
        WirelessChimeBindRequest h = this.params;
        h.relay.bindWirelessChime(h.type, h.user, h.paramsHolder, h.extra);
    }
}
