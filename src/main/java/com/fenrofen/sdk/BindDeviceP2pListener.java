/*
 * Bridges the player library's P2P bind result to a FenrofenDeviceListener. Each outcome is logged
 * under the controller's TAG and then forwarded with the same message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class BindDeviceP2pListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public BindDeviceP2pListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * The raw message is passed on unchanged, with no error code attached.
     */
    public final void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->bindDevice--error--", msg, this.controller.TAG);
        this.listener.onFailed(msg);
    }

    public final void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->bindDevice--success--", msg, this.controller.TAG);
        this.listener.onSuccess(msg);
    }
}
