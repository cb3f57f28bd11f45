/*
 * Relays the P2P player's answer to a reboot command to a FenrofenDeviceListener, logging each
 * outcome under the controller's TAG first. The message text is forwarded unchanged in both cases.
 * No error code is added, because the listener's failure method takes only a string.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class RebootListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public RebootListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String errorMsg) {

        PrefixLogger.logWithPrefix("--->reboot--failed: ", errorMsg, this.controller.TAG);
        this.listener.onFailed(errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {

        PrefixLogger.logWithPrefix("--->reboot--success: ", successMsg, this.controller.TAG);
        this.listener.onSuccess(successMsg);
    }
}
