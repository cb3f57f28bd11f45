/*
 * Handles the P2P reply to a microphone volume change. Each outcome is logged with the requested
 * volume and the player's message under the controller's tag. The outcome is then reported to the
 * device-params callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class MicroPhoneVolumePlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public MicroPhoneVolumePlayerListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String error) {
        LogHelper.logWithValues(new StringBuilder("--->setMicroPhoneImpl--P2P: volume: "), this.volume, "; errorMsg: ", error,
                this.controller.TAG);
        // The player supplies only a message, so failures carry the fixed code -1.
        this.callback.onFailed(-1, error);
    }

    @Override
    public final void PPSuccessHandler(String success) {
        LogHelper.logWithValues(new StringBuilder("--->setMicroPhoneImpl--P2P: volume: "), this.volume, "; successMsg: ",
                success, this.controller.TAG);
        // The success message is logged only; the callback's onSuccess takes no arguments.
        this.callback.onSuccess();
    }
}
