/*
 * Reports the P2P result of configuring playback recording to an ISetDeviceParamsCallback. The
 * requested storeType and duration are used here only to log both outcomes under the controller's
 * TAG. A failure is passed on with code -1 and the raw message. A success becomes a bare
 * onSuccess, with the reply discarded. No thread switch is made before the callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetPlaybackRecordVideoListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int storeType;
    public final int duration;
    public final ISetDeviceParamsCallback callback;

    public SetPlaybackRecordVideoListener(FenrofenDeviceController controller, int storeType, int duration,
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.storeType = storeType;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String message) {
        LogHelper.logWithValues(new StringBuilder("--->setPlaybackRecordVideo--P2P: storeType: ").append(this.storeType)
                .append("; duration: "), this.duration, "; errorMsg: ", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String message) {
        LogHelper.logWithValues(new StringBuilder("--->setPlaybackRecordVideo--P2P: storeType: ").append(this.storeType)
                .append("; duration: "), this.duration, "; successMsg: ", message, this.controller.TAG);
        this.callback.onSuccess();
    }
}
