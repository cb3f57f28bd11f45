/*
 * Receives the player's result for setting the music volume. Success is logged with the requested
 * volume and the raw reply, then reported through onSuccess. Failure is logged and reported as
 * code -1 with the player's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class MusicVolumePlayerListener implements CameraPlayerListener {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;
    public final int volume;

    public MusicVolumePlayerListener(FenrofenDeviceController toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = toBeEncapsulated;
        this.volume = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->getMusicVolume--P2P: ", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        String tag = this.controller.TAG;
        // Logs the requested volume and the reply under the controller's TAG before the caller is
        // notified.
        LogHelper.logWithValues(new StringBuilder("--->setMusicVolume--P2P-volume: "), this.volume, "; successMsg: ", result,
                tag);
        this.callback.onSuccess();
    }
}
