/*
 * Waits for a preceding device step before flight enable is set. On success it hands the stored
 * value and callback to the controller's setFlightEnableImpl. On failure it reports code 102 with
 * the message, and the setting is not attempted.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightEnableListener implements FenrofenDeviceListener {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenDeviceController controller;
	public final int value;

	public FlightEnableListener(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
		this.controller = controller;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String msg) {
		controller.setFlightEnableImpl(value, callback);
	}

	@Override
	public void onFailed(String msg) {
		callback.onFailed(102, msg);
	}
}
