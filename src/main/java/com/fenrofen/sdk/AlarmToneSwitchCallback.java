/*
 * Adapts a string-result callback to a set-params callback for the alarm tone switch. Errors pass
 * straight through with their code. On success the chosen value is written into the user's cached
 * device params, if any are loaded, and then success is reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AlarmToneSwitchCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public AlarmToneSwitchCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
		this.user = user;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public void onError(int code, String msg) {
		callback.onFailed(code, msg);
	}

	@Override
	public void onSuccess(final String paramsStr) {
		if (user.mDeviceParams != null) {
            user.mDeviceParams.setAlarmToneSwitchStatus(value);
        }
        callback.onSuccess();
	}
}
