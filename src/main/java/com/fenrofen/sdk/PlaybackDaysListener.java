/*
 * Player listener for the query of days in a month that have playback video. On success it parses
 * the reply with JsonUtil.getPlaybackDays2 and hands the result to the callback. On failure it
 * tries to read the message as an integer code and builds the error text with CameraMsg.createMsg.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IPlaybackDaysCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PlaybackDaysListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IPlaybackDaysCallback callback;

    public PlaybackDaysListener(FenrofenDeviceController controller, IPlaybackDaysCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->getPlaybackVideoDaysInMonth--failed: ", msg, this.controller.TAG);
        // Defaults to -1 so that a non-numeric message still yields an error; "-3" would parse to
        // -3, while "timeout" keeps -1.
        int intValue = -1;
        try {
            intValue = Integer.parseInt(msg);
        } catch (Exception e) {
            // A parse failure is only logged as a warning; the default code is kept and the
            // callback is still notified.
            Logger.w("FenrofenDeviceController", "[[[error]]] errorCommondeviceparams2 msg=" + msg);
        }
        String errMsg = CameraMsg.createMsg("commondeviceparams2 failed", intValue);
        this.callback.onFailed(errMsg);
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->getPlaybackVideoDaysInMonth--success: ", msg, this.controller.TAG);
        this.callback.onSuccess(JsonUtil.getPlaybackDays2(msg));
    }
}
