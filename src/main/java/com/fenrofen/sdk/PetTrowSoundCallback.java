/*
 * Relays the device reply for a pet throw sound change. Errors pass through with their code. On
 * success the stored value is written into the user's cached device params, when present, and then
 * success is reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetTrowSoundCallback implements IStringResultCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public PetTrowSoundCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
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
            user.mDeviceParams.setPetTrowSound(value);
        }
        callback.onSuccess();
	}
}
