/*
 * Decides whether to format the SD card after a connect attempt. Success goes straight to the IoT
 * controller's formatSdcard with the holder's device id and callback, and so does a failure whose
 * JSON reason carries code -25. Any other failure is reported as -1 with the raw reason.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class SdcardFormatConnectListener implements FenrofenDeviceListener {
    public final StartConnectDeviceListener holder;

    public SdcardFormatConnectListener(final StartConnectDeviceListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailed(final String reason) {
        // Stays -1 when the reason is not JSON or has no code field, so such failures fall to the
        // error branch.
        int code = -1;
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(reason);
            code = jsonObject.optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == -25) {
            FenrofenIotController.getInstance().formatSdcard(holder.deviceId, holder.callback);
        } else {
            holder.callback.onError(-1, reason);
        }
    }

    @Override
    public final void onSuccess(String message) {
        FenrofenIotController.getInstance().formatSdcard(holder.deviceId, holder.callback);
    }
}
