/*
 * Acts on the outcome of a preceding device step for a firmware upgrade request. Success, or a
 * failure whose JSON "code" is -25, goes on to upgradeFirmware with the request's device id,
 * password and callback. Any other failure ends the request by giving the callback -1 and the raw
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class FirmwareUpgradeListener2 implements FenrofenDeviceListener {

	public final ConnectRetryListener2 upgradeRequest;

	public FirmwareUpgradeListener2(ConnectRetryListener2 req) {
		this.upgradeRequest = req;
	}

	@Override
	public void onSuccess(final String errorMsg) {
		FenrofenIotController.getInstance().upgradeFirmware(upgradeRequest.deviceId, upgradeRequest.password, upgradeRequest.callback);
	}

	@Override
	public void onFailed(final String errorMsg) {
		int errorcode;
		try {
			BaseJSONObject jsonResult = new BaseJSONObject(errorMsg);
            // A message that fails to parse counts as -1, so it ends the request instead of
            // retrying.
            errorcode = jsonResult.optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            errorcode = -1;
        }
		if (errorcode == -25) {
            FenrofenIotController.getInstance().upgradeFirmware(upgradeRequest.deviceId, upgradeRequest.password, upgradeRequest.callback);
            return;
        }
        upgradeRequest.callback.onError(-1, errorMsg);
	}
}
