/*
 * Relays the device reply for an animal detection level change. An error is forwarded with its
 * code. On success the stored value updates the user's cached device params before success is
 * reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AnimalDetLevelCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public AnimalDetLevelCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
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
		// With no params loaded the cache is skipped, but success is still reported.
		if (user.mDeviceParams != null) {
            user.mDeviceParams.setAnimalDetLevel(value);
        }
        callback.onSuccess();
	}
}
