/*
 * Wraps a string-result callback for a minimum temperature change. Errors pass through unchanged.
 * On success the value is stored in the user's cached device params, when present, before the
 * original reply string is forwarded.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class TemperatureMinCallback implements IStringResultCallback {

	public final IStringResultCallback callback;
	public final FenrofenUser user;
	public final int value;

	public TemperatureMinCallback(int value, FenrofenUser user, IStringResultCallback callback) {
		this.user = user;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public void onError(int code, String msg) {
        callback.onError(code, msg);
	}

	@Override
	public void onSuccess(final String paramsStr) {
		if (user.mDeviceParams != null) {
            user.mDeviceParams.setTemperatureMin(value);
        }
        callback.onSuccess(paramsStr);
	}
}
