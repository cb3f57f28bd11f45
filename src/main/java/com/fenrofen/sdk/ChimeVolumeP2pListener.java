/*
 * Listens for the outcome of a P2P player request that carries a wireless chime volume. Both
 * outcomes log the volume and the player's message under the controller's tag. A failure then
 * becomes onFailed with code -1, and a success becomes onSuccess with no payload.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class ChimeVolumeP2pListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;

    public final int volume;

    public final ISetDeviceParamsCallback callback;

    public ChimeVolumeP2pListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        // The controller is used only to supply the log tag.
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setWirelessChimeVolume--P2P: volume: "), volume,
                "; errorMsg: ", errorMsg, tag);
        // The player gives only text on failure, so -1 is passed as the code along with the
        // message.
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setWirelessChimeVolume--P2P: volume: "), volume,
                "; successMsg: ", successMsg, tag);
        callback.onSuccess();
    }
}
