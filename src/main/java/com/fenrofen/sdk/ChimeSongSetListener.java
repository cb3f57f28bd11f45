/*
 * Receives the P2P result of setting a wireless chime song. Both outcomes are logged under the
 * controller's tag with the song name. A failure then reaches the callback as code -1 with the
 * device message, and a success as a plain onSuccess without the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class ChimeSongSetListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final String song;
    public final ISetDeviceParamsCallback callback;

    public ChimeSongSetListener(FenrofenDeviceController controller, String song, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.song = song;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        Logger.i(this.controller.TAG, "--->setWirelessChimeSong--P2P: song: " + this.song + "; errorMsg: " + errorMsg);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        Logger.i(this.controller.TAG, "--->setWirelessChimeSong--P2P: song: " + this.song + "; successMsg: " + successMsg);
        this.callback.onSuccess();
    }
}
