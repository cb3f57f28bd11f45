/*
 * Relays the camera player's reply to an SD-card playback resume. Each outcome is logged with a
 * prefix under the controller's tag. The same message then goes to the device listener's onFailed
 * or onSuccess on the thread the player calls from.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SdCardPlaybackListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SdCardPlaybackListener(FenrofenDeviceController fenrofenDeviceController, FenrofenDeviceListener fenrofenDeviceListener) {
        this.controller = fenrofenDeviceController;
        this.listener = fenrofenDeviceListener;
    }

    @Override
    public final void PPFailureError(String value) {
        PrefixLogger.logWithPrefix("--->resumePlaybackSDCard--failed: ", value, this.controller.TAG);
        this.listener.onFailed(value);
    }

    @Override
    public final void PPSuccessHandler(String param) {
        PrefixLogger.logWithPrefix("--->resumePlaybackSDCard--success: ", param, this.controller.TAG);
        this.listener.onSuccess(param);
    }
}
