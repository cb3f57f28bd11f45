package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Logs the P2P result of setting the speaker volume; a failure is forwarded to the callback as
 * {@code onFailed(-1, errorMsg)}, a success as {@code onSuccess()}.
 */
public final class SpeakVolumePlayerListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public SpeakVolumePlayerListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.volume = volume;
        this.callback = callback;
    }

    /**
     * The P2P layer gives only a message, so the failure uses the fixed code -1.
     */
    @Override
    public final void PPFailureError(String errorMsg) {
        String TAG = controller.TAG;
        LogHelper.logWithValues((new StringBuilder("--->setSpeakVolume--P2P: volume: ")), volume, "; errorMsg: ", errorMsg, TAG);
        callback.onFailed(-1, errorMsg);
    }

    /**
     * volume is used only for logging; no cached params are updated before onSuccess.
     */
    @Override
    public final void PPSuccessHandler(String successMsg) {
        String TAG = controller.TAG;
        LogHelper.logWithValues((new StringBuilder("--->setSpeakVolume--P2P: volume: ")), volume, "; successMsg: ", successMsg, TAG);
        callback.onSuccess();
    }
}
