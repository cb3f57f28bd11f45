/*
 * Receives the outcome of a P2P connect attempt from the player and routes it. Failures are logged
 * and offered to the controller first; only the ones it does not claim are reworded and reported.
 * Successes are logged and passed on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** Connect P2P player listener; errors the controller does not handle itself go to the listener. */
public final class ConnectPlayerListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public ConnectPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        Logger.i(this.controller.TAG, ("--->startConnect--failed--object: " + this.controller + "--" + errorMsg));
        // When handleConnectError returns true, the listener gets no call at all for this failure.
        if (!this.controller.handleConnectError(errorMsg)) {
            // The raw player message goes through CameraErrorMessages first, so the listener sees
            // the converted text, not the player's string.
            errorMsg = CameraErrorMessages.toConnectIpcMessage(errorMsg);
            this.listener.onFailed(errorMsg);
        }
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        Logger.i(this.controller.TAG, ("--->startConnect--success--object: " + this.controller.toString() + "--" + successMsg));
        this.listener.onSuccess(successMsg);
    }
}
