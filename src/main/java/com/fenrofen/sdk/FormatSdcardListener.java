/*
 * Receives the result of a preceding device step and then formats the SD card. A success always
 * proceeds to formatSdcard on the shared FenrofenIotController, using the device id and callback
 * from the StartConnectDeviceListener. A failure proceeds only when its JSON code is -25.
 * Otherwise the raw response goes to onError with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class FormatSdcardListener implements FenrofenDeviceListener {

    public final StartConnectDeviceListener params;

    public FormatSdcardListener(StartConnectDeviceListener params) {
        this.params = params;
    }

    @Override
    public final void onFailed(String response) {
        int errCode;
        try {
            // A response that is not valid JSON, or has no code field, yields -1 and so counts as
            // a real failure.
            BaseJSONObject jsonObject = new BaseJSONObject(response);
            errCode = jsonObject.optInt("code", -1);
        } catch (JSONException exception) {
            exception.printStackTrace();
            errCode = -1;
        }
        // Code -25 is treated like success, so formatting still goes ahead.
        if (errCode == -25) {
            FenrofenIotController.getInstance().formatSdcard(params.deviceId, params.callback);
        } else {
            params.callback.onError(-1, response);
        }
    }

    @Override
    public final void onSuccess(String successMsg) {
        FenrofenIotController.getInstance().formatSdcard(params.deviceId, params.callback);
    }
}
