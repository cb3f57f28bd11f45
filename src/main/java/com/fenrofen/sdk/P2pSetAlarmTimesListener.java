/*
 * Turns a P2P alarm-times reply into the set-params callback, logging the time list with each
 * outcome.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class P2pSetAlarmTimesListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final String timeList;
    public final ISetDeviceParamsCallback callback;

    public P2pSetAlarmTimesListener(final FenrofenDeviceController controller, final String timeList, final ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.timeList = timeList;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(final String errorMsg) {
        Logger.i(controller.TAG, "--->setAlarmTimes--P2P: timeList: " + timeList + "; errorMsg: " + errorMsg);
        // The failure code is always -1, because the player reports only a message.
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(final String successMsg) {
        Logger.i(controller.TAG, "--->setAlarmTimes--P2P: timeList: " + timeList + "; successMsg: " + successMsg);
        // The success message is logged but not inspected, so any success callback counts as
        // success.
        callback.onSuccess();
    }
}
