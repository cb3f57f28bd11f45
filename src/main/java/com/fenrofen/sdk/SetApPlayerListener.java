/*
 * Bridges the camera player's AP-setting result to a device listener: each success result and
 * failure message is logged with a prefix under the controller's tag, then handed on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetApPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SetApPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->setAp--success: ", result, controller.TAG);
        listener.onSuccess(result);
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->setAp--failed: ", message, controller.TAG);
        // Unlike the playback and voice-talk start listeners, this one passes the failure text on
        // without mapping.
        listener.onFailed(message);
    }
}
