/*
 * Relays the device reply for a long distance switch change. Errors are forwarded with their code.
 * On success the stored value updates the user's cached device params, if loaded, via
 * setLongDistanceSwitch2, and success is reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LongDistanceSwitchCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public LongDistanceSwitchCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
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
            user.mDeviceParams.setLongDistanceSwitch2(value);
        }
        callback.onSuccess();
	}
}
