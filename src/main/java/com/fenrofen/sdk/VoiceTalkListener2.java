/*
 * Forwards the two outcomes of a camera player call to a device listener. A failure is passed with
 * the controller's tag to Logger.i, reworded through CameraErrorMessages and handed to onFailed. A
 * success goes through PrefixLogger and reaches onSuccess with its text unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Reports the result of starting voice talk.
 */
public final class VoiceTalkListener2 implements CameraPlayerListener {

    /**
     * Read only for its TAG, so the lines this listener writes carry the controller's tag.
     */
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public VoiceTalkListener2(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->startVoiceTalk--2--failed: " + errorMsg);
        String formattedMsg = CameraErrorMessages.toVoiceTalkMessage(errorMsg);
        listener.onFailed(formattedMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->startVoiceTalk--2--success: ", successMsg, controller.TAG);
        listener.onSuccess(successMsg);
    }
}
