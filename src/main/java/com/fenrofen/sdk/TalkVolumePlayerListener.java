/*
 * Receives voice talk events from the player: either an error string or a recording volume level.
 * Each is logged under the controller's TAG and then passed unchanged to the talk volume listener.
 * The controller serves only as the source of the log tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;

/** Logs voice talk errors and recording volume and forwards them to the listener. */
public final class TalkVolumePlayerListener implements CameraPlayerRecordVolumeListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceTalkVolumeListener listener;

    public TalkVolumePlayerListener(FenrofenDeviceController controller, FenrofenDeviceTalkVolumeListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void error(String errorMsg) {
        PrefixLogger.logWithPrefix("--->startVoiceTalk--2--listener--error: ", errorMsg, this.controller.TAG);
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void onCameraPlayerRecordvolume(int volume) {
        // The volume is neither filtered nor scaled, so the listener sees every value the player
        // reports.
        TaggedLogger.logWithNumber(volume, "--->startVoiceTalk--2--listener--volume: ", this.controller.TAG);
        this.listener.onTalkVolume(volume);
    }
}
