/*
 * Handles the P2P reply to a mirror change. Each outcome is logged under the controller's TAG
 * together with the requested mirrorEnable and the player's message. It is then turned into an
 * ISetDeviceParamsCallback result, and the success message itself is not passed on.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** Logs the P2P result of setting the mirror mode and forwards it to the callback. */
public final class MirrorPlayerListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    /**
     * The requested mirror value; it is kept only so both log lines can show it.
     */
    public final int mirrorEnable;
    public final ISetDeviceParamsCallback callback;

    public MirrorPlayerListener(FenrofenDeviceController controller, int mirrorEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.mirrorEnable = mirrorEnable;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String TAG = controller.TAG;
        LogHelper.logWithValues((new StringBuilder("--->setMirror--P2P: mirrorEnable: ")), mirrorEnable, "; errorMsg: ", errorMsg, TAG);
        // P2P errors carry no code, so -1 is supplied.
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String TAG = controller.TAG;
        LogHelper.logWithValues((new StringBuilder("--->setMirror--P2P: mirrorEnable: ")), mirrorEnable, "; successMsg: ", successMsg, TAG);
        this.callback.onSuccess();
    }
}
