/*
 * Decides whether a firmware upgrade continues after a preparatory device step. It reads the
 * device id, password and callback from the ConnectRetryListener2 it holds and calls
 * upgradeFirmware on the FenrofenIotController singleton. The string passed to onSuccess is not
 * used.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

// On success, or on failure with code -25, calls upgradeFirmware with the stored params.
// Other failures -> callback.onError(-1, msg).
public final class UpgradeFirmwareListener implements FenrofenDeviceListener {
    public final ConnectRetryListener2 upgradeParams;

    public UpgradeFirmwareListener(ConnectRetryListener2 upgradeParams) {
        this.upgradeParams = upgradeParams;
    }

    @Override
    public final void onFailed(String errorMsg) {
        int code;
        try {
            BaseJSONObject obj = new BaseJSONObject(errorMsg);
            // The failure text is read as JSON. For example, {"code":-25} reissues the upgrade,
            // while {"code":-3}, a missing code, or non-JSON text all end with code -1.
            code = obj.optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            code = -1;
        }
        if (code == -25) {
            FenrofenIotController.getInstance().upgradeFirmware(upgradeParams.deviceId, upgradeParams.password, upgradeParams.callback);
        } else {
            // The caller receives the raw errorMsg and a fixed -1, not the parsed code.
            upgradeParams.callback.onError(-1, errorMsg);
        }
    }

    @Override
    public final void onSuccess(String mediaId) {
        FenrofenIotController.getInstance().upgradeFirmware(upgradeParams.deviceId, upgradeParams.password, upgradeParams.callback);
    }
}
