/*
 * Forwards voice-talk events from the player to a device talk-volume listener. Each volume reading
 * and each error is logged under the controller's tag, then passed on unchanged, synchronously on
 * the thread the player used.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;

public final class TalkVolumeListener implements CameraPlayerRecordVolumeListener {
   public final FenrofenDeviceController controller;
   public final FenrofenDeviceTalkVolumeListener listener;

   public TalkVolumeListener(FenrofenDeviceController controller, FenrofenDeviceTalkVolumeListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public void onCameraPlayerRecordvolume(int volume) {
      // One log line is written per volume report, so logging runs as often as the player emits
      // readings.
      TaggedLogger.logWithNumber(volume, "--->startVoiceTalk--3--listener--volume: ", this.controller.TAG);
      this.listener.onTalkVolume(volume);
   }

   @Override
   public void error(String errorMsg) {
      PrefixLogger.logWithPrefix("--->startVoiceTalk--3--listener--error: ", errorMsg, this.controller.TAG);
      this.listener.onFailed(errorMsg);
   }
}
