/*
 * Relays the result of a P2P stop-connect request to a device listener. Each outcome is logged
 * with the controller's toString(), so the log shows which controller instance stopped. The
 * listener gets the raw message text on both success and failure, with no code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StopConnectP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StopConnectP2pListener(FenrofenDeviceController core, FenrofenDeviceListener action) {
        this.controller = core;
        this.listener = action;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        Logger.i(this.controller.TAG, "--->stopConnect--failed--object: " + this.controller.toString() + "--" + errorMsg);
        this.listener.onFailed(errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        Logger.i(this.controller.TAG, "--->stopConnect--success--object: " + this.controller.toString() + "--" + successMsg);
        this.listener.onSuccess(successMsg);
    }
}
