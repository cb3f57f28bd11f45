/*
 * Handles the player's reply to an SD card info query. Both outcomes are logged under the
 * controller's TAG; a failure reaches the callback as code -1, and a success is parsed into an
 * SDCardInfo with JsonUtil.getSDCardInfoP2p.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Reports the SD card information read over P2P.
 */
public final class SdCardInfoListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final ISDCardInfoCallback callback;

    public SdCardInfoListener(FenrofenDeviceController controller, ISDCardInfoCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->getSDCardInfo--P2P--failed: ", errorMsg, controller.TAG);
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String jsonMsg) {
        Logger.i(controller.TAG, "--->getSDCardInfo--P2P--success: " + jsonMsg);
        SDCardInfo sdCardInfo = JsonUtil.getSDCardInfoP2p(jsonMsg);
        // A reply that parses to null is reported as failure code 103, so onSuccess is only ever
        // called with a non-null SDCardInfo.
        if (sdCardInfo == null) {
            callback.onFailed(103, "Parse json error");
        } else {
            callback.onSuccess(sdCardInfo);
        }
    }
}
