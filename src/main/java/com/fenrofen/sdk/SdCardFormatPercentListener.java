/*
 * Turns P2P replies about SD-card formatting progress into calls on an
 * ISDCardFormatPercentCallback. A failure is logged and reported with code -1 and the raw message.
 * On success, JsonUtil.getSDCardFormatPercent extracts the percentage. Both callbacks run directly
 * on whichever thread invokes these methods, with no hop to the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SdCardFormatPercentListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISDCardFormatPercentCallback formatCallback;

    public SdCardFormatPercentListener(FenrofenDeviceController controller, ISDCardFormatPercentCallback formatCallback) {
        this.controller = controller;
        this.formatCallback = formatCallback;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->SDCardFormatPercent--P2P: ", message, this.controller.TAG);
        this.formatCallback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String message) {
        Logger.i(this.controller.TAG, "--->SDCardFormatPercent--P2P: " + message);
        int percent = JsonUtil.getSDCardFormatPercent(message);
        this.formatCallback.onSuccess(percent);
    }
}
