/*
 * Receives the player's answer to an SD recording enable request. It logs the answer with the
 * requested enable value under the controller's TAG and relays it to an ISetDeviceParamsCallback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Reports the result of enabling SD card recording over P2P.
 */
public final class P2pSdRecordEnableListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final int enableValue;
    public final ISetDeviceParamsCallback callback;

    public P2pSdRecordEnableListener(FenrofenDeviceController controller, int enableValue, 
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enableValue = enableValue;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setSdRecordVideoEnable--P2P: enable: "), enableValue,
                "; errorMsg: ", errorMsg, controller.TAG);
        // The player reports only a message, so every P2P failure reaches the callback as error
        // code -1.
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setSdRecordVideoEnable--P2P: enable: "), enableValue,
                "; successMsg: ", successMsg, controller.TAG);
        // The success message is logged but not passed on; the callback receives no payload.
        callback.onSuccess();
    }
}
