/*
 * Bridges the camera player's voice talk start result to a device listener and logs each outcome
 * under the controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StartVoiceTalkListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StartVoiceTalkListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->startVoiceTalk--3--success: ", result, controller.TAG);
        listener.onSuccess(result);
    }

    @Override
    public void PPFailureError(String message) {
        // The log keeps the player's raw text, while the listener gets it mapped by
        // CameraErrorMessages.toConnectIpcMessage instead of the playback mapping.
        Logger.i(controller.TAG, "--->startVoiceTalk--3--failed: " + message);
        listener.onFailed(CameraErrorMessages.toConnectIpcMessage(message));
    }
}
