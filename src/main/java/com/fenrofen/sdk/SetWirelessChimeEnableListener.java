/*
 * Relays the P2P player's answer to a wireless chime enable request: both outcomes are logged with
 * the requested enable value, then failures reach the caller as code -1 with the player's message
 * and successes as a bare onSuccess. No cached parameters are updated here, and the reply text
 * only reaches the log.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetWirelessChimeEnableListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetWirelessChimeEnableListener(FenrofenDeviceController fenrofenDeviceController, int enable, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.enable = enable;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void PPFailureError(String message) {
        LogHelper.logWithValues(new StringBuilder("--->setWirelessChimeEnable--P2P: enable: "), this.enable, "; errorMsg: ", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        LogHelper.logWithValues(new StringBuilder("--->setWirelessChimeEnable--P2P: enable: "), this.enable, "; successMsg: ", result, this.controller.TAG);
        this.callback.onSuccess();
    }
}
