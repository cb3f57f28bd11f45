/*
 * Relays the camera player's voice-talk recording events to a FenrofenDeviceTalkVolumeListener,
 * logging each under the controller's tag first.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;

public final class TalkVolumeForwarder implements CameraPlayerRecordVolumeListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceTalkVolumeListener listener;

    public TalkVolumeForwarder(FenrofenDeviceController controller, FenrofenDeviceTalkVolumeListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * Errors keep the player's message unchanged.
     */
    public final void error(String message) {
        PrefixLogger.logWithPrefix("--->startVoiceTalk--1--listener--error: ", message, this.controller.TAG);
        this.listener.onFailed(message);
    }

    /**
     * Each volume reading is forwarded as is, so the listener gets one onTalkVolume call per
     * player callback.
     */
    public final void onCameraPlayerRecordvolume(int volume) {
        TaggedLogger.logWithNumber(volume, "--->startVoiceTalk--1--listener--volume: ", this.controller.TAG);
        this.listener.onTalkVolume(volume);
    }
}
