/*
 * Receives the P2P result of a Rae volume change for a FenrofenDeviceController. Each outcome is
 * logged under the controller's TAG with the volume and the device message. Success then calls the
 * caller's onSuccess, and failure calls onFailed with the fixed code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class RaeVolumeP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public RaeVolumeP2pListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = this.controller.TAG;
        // The device's success text is only logged and is never passed to the callback.
        LogHelper.logWithValues(new StringBuilder("--->setRaeImpl--P2P: volume: "), this.volume, "; successMsg: ", successMsg, tag);
        this.callback.onSuccess();
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String tag = this.controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setRaeImpl--P2P: volume: "), this.volume, "; errorMsg: ", errorMsg, tag);
        this.callback.onFailed(-1, errorMsg);
    }
}
