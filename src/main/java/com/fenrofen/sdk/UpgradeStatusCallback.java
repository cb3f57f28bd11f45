/*
 * Parses an upgrade status reply into either a failure or three progress numbers for an
 * all-percent callback. Key 128 is checked first, and the three progress keys are read only after
 * it passes.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public final class UpgradeStatusCallback implements IStringResultCallback {
	public final IDeviceUpgradeAllPercentCallback callback;

	public UpgradeStatusCallback(IDeviceUpgradeAllPercentCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onError(int code, String msg) {
		callback.onFailed(code, msg);
	}

	@Override
	public void onSuccess(final String result) {
		try {
			BaseJSONObject jsonObject = new BaseJSONObject(result);
            int OTAUpgradeStutas = jsonObject.getInt("128");
            // Statuses 3, 4, 5 and 6 end the query, with the status itself as the failure code.
            if (OTAUpgradeStutas == 3 || OTAUpgradeStutas == 4 || OTAUpgradeStutas == 5 || OTAUpgradeStutas == 6) {
                callback.onFailed(OTAUpgradeStutas, "OTAUpgradeStatus");
                return;
            }
            int totalProgress = jsonObject.getInt("1001");
            int totalProgress2 = jsonObject.getInt("1002");
            // Arguments go in the order 1003, 1001, 1002. For example, {128:1, 1001:10, 1002:20,
            // 1003:30} gives onSuccess(30, 10, 20).
            callback.onSuccess(jsonObject.getInt("1003"), totalProgress, totalProgress2);
        } catch (JSONException e) {
            // Any JSONException from parsing or reading a key is reported as code 0.
            callback.onFailed(0, "JSONException");
        }
	}
}
