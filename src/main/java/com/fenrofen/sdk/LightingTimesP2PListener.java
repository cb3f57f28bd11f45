/*
 * Receives the peer-to-peer player's result for a lighting schedule, logs the time list with each
 * outcome, and reports it to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class LightingTimesP2PListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final String timeList;
    public final ISetDeviceParamsCallback callback;

    public LightingTimesP2PListener(FenrofenDeviceController controller, String timeList, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.timeList = timeList;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String message) {
        Logger.i(controller.TAG, "--->setLightingTimes--P2P: timeList: " + timeList + "; errorMsg: " + message);
        // The player gives only a message, so the failure is reported with a fixed code of -1.
        callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        Logger.i(controller.TAG, "--->setLightingTimes--P2P: timeList: " + timeList + "; successMsg: " + result);
        // Called on the thread the player uses for its callback, because nothing here posts to the
        // main thread.
        callback.onSuccess();
    }
}
