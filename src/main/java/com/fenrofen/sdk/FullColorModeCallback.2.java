package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Wraps a set call so the cache is updated only when the device reports success.
 */
public final class FullColorModeCallback implements ISetDeviceParamsCallback {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenUser user;
	public final int value;

	public FullColorModeCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
		this.user = user;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		// With null params the value is not cached, but success is still passed on.
		if (user.mDeviceParams != null) {
            user.mDeviceParams.setFullColorMode(value);
        }
        callback.onSuccess();
	}

	@Override
	public void onFailed(final int code, final String errMsg) {
		callback.onFailed(code, errMsg);
	}
}
