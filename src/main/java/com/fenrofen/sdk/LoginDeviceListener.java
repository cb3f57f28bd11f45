/*
 * Handles the outcome of a device login for a PrtpDeviceController. On success it logs and then
 * runs a SuccessNotifyTask on the main thread. On failure it first offers the message to the
 * controller's handleConnectError; if that declines, it maps the message to a CameraMsg-formatted
 * error and delivers it to the device listener on the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraMsg;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.fenrofenIot;
import com.dormelin.utils.FenrofenExecutors;

public final class LoginDeviceListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public LoginDeviceListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPSuccessHandler(final String msg) {
        Logger.i(this.controller.TAG, "--->startloginDevice--success--object: " + this.controller.toString() + "--" + msg);
        FenrofenExecutors.runOnMainThread(new SuccessNotifyTask(this, msg));
    }

    @Override
    public final void PPFailureError(final String msg) {
        Logger.i(this.controller.TAG, "--->startloginDevice--failed--object: " + this.controller + "--" + msg);
        // When handleConnectError returns true nothing more happens here, so the listener receives
        // no onFailed.
        if (!this.controller.handleConnectError(msg)) {
            int code;
            try {
                // A non-numeric message yields code -1, which falls through to the default branch.
                code = Integer.parseInt(msg);
            } catch (Exception e) {
                Logger.w("FenrofenDeviceController", "[[[error]]] errorConnectIPC msg=" + msg);
                code = -1;
            }

            final String errMsg;
            // Codes are remapped before reporting. For example, -4 is sent as -15 and -13 as -2,
            // while -18 and -14 keep their values. Codes from -24 to -19 keep their value and take
            // their text from toErrorStr. Anything else, such as -1, becomes -5.
            if (code == -4) {
                errMsg = CameraMsg.createMsg("device is offline,connectIPC failed", -15);
            } else if (code == -18) {
                errMsg = CameraMsg.createMsg("error password,connectIPC failed", -18);
            } else if (code == -14) {
                errMsg = CameraMsg.createMsg("error password,connectIPC failed", -14);
            } else if (code == -13) {
                errMsg = CameraMsg.createMsg("error password,connectIPC failed", -2);
            } else if (code >= -24 && code <= -19) {
                errMsg = CameraMsg.createMsg(fenrofenIot.toErrorStr(code), code);
            } else {
                Logger.w("FenrofenDeviceController", "not handled errorConnectIPC code! " + code);
                errMsg = CameraMsg.createMsg("connectIPC failed", -5);
            }

            FenrofenExecutors.runOnMainThread(() -> listener.onFailed(errMsg));
        }
    }
}
