/*
 * Handles two stages of setting the remove-protect alert. As a device listener, a preliminary
 * success calls the controller's setRemoveProtectAlertImpl with the stored value and the same
 * callback, while a preliminary failure ends the request with code 102. As a P2P player listener,
 * it logs the value with the player's message under the controller's tag. It then reports onFailed
 * with code -1 or a plain onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class RemoveProtectAlertListener implements CameraPlayerListener, FenrofenDeviceListener {

    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public RemoveProtectAlertListener(FenrofenDeviceController fenrofenDeviceController, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.value = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String tag = this.controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setRemoveProtectAlert--P2P: removeProtectAlertEnable: "),
                this.value, "; errorMsg: ", errorMsg, tag);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = this.controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setRemoveProtectAlert--P2P: removeProtectAlertEnable: "),
                this.value, "; successMsg: ", successMsg, tag);
        this.callback.onSuccess();
    }


    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The caller is not told of success here; the outcome comes later from whatever the
        // controller's implementation reports to the same callback.
        this.controller.setRemoveProtectAlertImpl(this.value, this.callback);
    }
}
