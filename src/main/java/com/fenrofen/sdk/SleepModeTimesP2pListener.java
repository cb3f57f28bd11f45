/*
 * Handles the P2P reply to setting sleep-mode times. Each outcome is logged under the controller's
 * TAG together with the time list that was sent. The callback is then called directly on the
 * delivering thread, without posting to the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * P2P callback for setSleepModeTimes.
 */
public final class SleepModeTimesP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final String timeList;
    public final ISetDeviceParamsCallback callback;

    public SleepModeTimesP2pListener(FenrofenDeviceController controller, String timeList,
                              ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.timeList = timeList;
        this.callback = callback;
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        // The log pairs the submitted time list with the reply, so the request and the response
        // can be matched in the log.
        Logger.i(controller.TAG, "--->setSleepModeTimes--P2P: timeList: "
                + timeList + "; successMsg: " + successMsg);
        callback.onSuccess();
    }

    @Override
    public void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->setSleepModeTimes--P2P: timeList: "
                + timeList + "; errorMsg: " + errorMsg);
        // P2P failures carry no numeric code, so -1 is reported with the message.
        callback.onFailed(-1, errorMsg);
    }
}
