/*
 * Turns a P2P player result for the anti-flicker setting into a set-params callback result. Each
 * outcome first logs the int held in volume with the raw message under the controller's tag, then
 * reports. Failures always reach the caller as code -1, since the P2P listener passes only a
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Logs and forwards the result of setting anti-flicker over P2P.
 */
public final class AntiflickerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    /**
     * The int passed at construction; it is read only to build the log lines.
     */
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public AntiflickerListener(FenrofenDeviceController controller, int i, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.volume = i;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String message) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setAntiflickerImpl--P2P: volume: "), volume, "; errorMsg: ",
                message, tag);
        callback.onFailed(-1, message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setAntiflickerImpl--P2P: volume: "), volume, "; successMsg: ",
                result, tag);
        callback.onSuccess();
    }
}
