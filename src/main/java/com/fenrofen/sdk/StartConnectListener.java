/*
 * Translates camera player connection outcomes into FenrofenDeviceListener calls, logging each one
 * with the controller's tag and identity.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StartConnectListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StartConnectListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    public final void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->startConnect--failed--object: " + this.controller + "--" + message);
        // The controller's handleConnectError gets the first chance at the failure. Only when it
        // returns false is the message converted by CameraErrorMessages.toConnectIpcMessage and
        // sent to the listener's onFailed.
        if (!this.controller.handleConnectError(message)) {
            String errorMessage = CameraErrorMessages.toConnectIpcMessage(message);
            this.listener.onFailed(errorMessage);
        }

    }

    public final void PPSuccessHandler(String message) {
        Logger.i(this.controller.TAG, "--->startConnect--success--object: " + this.controller.toString() + "--" + message);
        // Success passes the player's message through unchanged.
        this.listener.onSuccess(message);
    }
}
