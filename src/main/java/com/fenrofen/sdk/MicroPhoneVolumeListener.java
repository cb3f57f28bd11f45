/*
 * Receives the player's result for a microphone volume change and forwards it to a set-params
 * callback. Each outcome is logged with the requested volume and the raw message under the
 * controller's tag. Success carries no data, and nothing is cached locally.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class MicroPhoneVolumeListener implements CameraPlayerListener {

	public final ISetDeviceParamsCallback callback;
	public final FenrofenDeviceController controller;
	public final int value;

	public MicroPhoneVolumeListener(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
		this.controller = controller;
		this.value = value;
		this.callback = callback;
	}

	@Override
	public void PPSuccessHandler(String msg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setMicroPhoneImpl--P2P: volume: "), value, "; successMsg: ", msg, tag);
        callback.onSuccess();
	}

	@Override
	public void PPFailureError(String msg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setMicroPhoneImpl--P2P: volume: "), value, "; errorMsg: ", msg, tag);
        // The player gives only a message, so every failure is reported with code -1.
        callback.onFailed(-1, msg);
	}
}
