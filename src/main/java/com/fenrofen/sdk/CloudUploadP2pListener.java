/*
 * Handles the P2P player's reply to a cloud upload enable request. Each outcome is logged with the
 * requested enable value and the device's message under the controller's tag, then passed to the
 * parameter-set callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class CloudUploadP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public CloudUploadP2pListener(FenrofenDeviceController controller, int enable,
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String msg) {
        LogHelper.logWithValues(new StringBuilder("--->setCloudUploadEnable--P2P: enable: "), enable,
                "; errorMsg: ", msg, controller.TAG);
        // P2P failures carry no numeric code, so -1 is reported with the device's message.
        this.callback.onFailed(-1, msg);
    }

    @Override
    public void PPSuccessHandler(String msg) {
        LogHelper.logWithValues(new StringBuilder("--->setCloudUploadEnable--P2P: enable: "), enable,
                "; successMsg: ", msg, controller.TAG);
        // The device's success text is only logged, and the caller learns just that the call
        // succeeded.
        this.callback.onSuccess();
    }
}
