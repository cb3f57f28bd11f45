/*
 * Reports the player's reply to an SD card format command. Each reply is logged with a prefix
 * under the controller's TAG. Failure then maps to onFailed(-1, text), and success maps to a plain
 * onSuccess that drops the reply text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SdCardFormatP2pListener implements CameraPlayerListener
{
    public final FenrofenDeviceController controller;
    public final ISDCardFormatCallback callback;

    public SdCardFormatP2pListener(FenrofenDeviceController controller, ISDCardFormatCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorStr) {
        PrefixLogger.logWithPrefix("--->SDCardFormat--P2P-Failed: ", errorStr, controller.TAG);
        callback.onFailed(-1, errorStr);
    }

    @Override
    public void PPSuccessHandler(String successStr) {
        PrefixLogger.logWithPrefix("--->SDCardFormat--P2P-Success: ", successStr, controller.TAG);
        // The callback learns only that the format command succeeded, not what the reply said.
        callback.onSuccess();
    }
}
