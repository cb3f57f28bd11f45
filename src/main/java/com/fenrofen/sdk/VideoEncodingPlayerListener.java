/*
 * Handles the P2P reply to a video encoding change. Each outcome is logged with the requested type
 * and the player's message under the controller's tag. The outcome is then reported to the
 * device-params callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class VideoEncodingPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int type;
    public final ISetDeviceParamsCallback callback;

    public VideoEncodingPlayerListener(FenrofenDeviceController controller, int type, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String error) {
        LogHelper.logWithValues(new StringBuilder("--->setVideoEncoding--P2P: type: "), this.type, "; errorMsg: ", error,
                this.controller.TAG);
        // The player gives only a message, so failures carry the fixed code -1.
        this.callback.onFailed(-1, error);
    }

    @Override
    public final void PPSuccessHandler(String success) {
        LogHelper.logWithValues(new StringBuilder("--->setVideoEncoding--P2P: type: "), this.type, "; successMsg: ", success,
                this.controller.TAG);
        // The success message is logged only, because the callback's onSuccess takes no arguments.
        this.callback.onSuccess();
    }
}
