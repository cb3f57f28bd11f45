/*
 * Relays the device reply for a WDR enable change. Errors pass through with their code. On success
 * the value goes into the user's cached device params, if they are loaded, and success is
 * reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WdrEnableCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public WdrEnableCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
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
            user.mDeviceParams.setWdrEnable(value);
        }
        callback.onSuccess();
	}
}
