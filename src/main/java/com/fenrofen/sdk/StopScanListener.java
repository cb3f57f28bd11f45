/*
 * Handles the player's reply to a stop-scan request for a PrtpDeviceController and passes it on to
 * a FenrofenDeviceListener.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class StopScanListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StopScanListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        // Called on the player's callback thread, because this path does not post to the main
        // thread the way the success path does.
        listener.onFailed(errorMsg);
    }

    @Override
    public void PPSuccessHandler(String result) {
        Logger.i(controller.TAG, "--->stopScan--success--object: " + controller.toString() + "--" + result);
        // Logs the controller and result, then delivers the result through a runnable on the main
        // thread.
        FenrofenExecutors.runOnMainThread(new SuccessNotifyRunnable(this, result));
    }
}
