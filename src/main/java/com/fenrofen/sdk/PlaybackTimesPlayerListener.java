/*
 * Bridges the camera player's reply for a day's playback video times to a FenrofenDeviceListener.
 * Each outcome is logged with the controller's TAG, and the raw result string is handed on without
 * being parsed. Nothing is cached here.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PlaybackTimesPlayerListener implements CameraPlayerListener {
   public final FenrofenDeviceListener listener;
   public final FenrofenDeviceController controller;

   public PlaybackTimesPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPSuccessHandler(String result) {
      PrefixLogger.logWithPrefix("--->getPlaybackVideoTimesInDay--success: ", result, this.controller.TAG);
      this.listener.onSuccess(result);
   }

   @Override
   public final void PPFailureError(String message) {
      PrefixLogger.logWithPrefix("--->getPlaybackVideoTimesInDay--failed: ", message, this.controller.TAG);
      this.listener.onFailed(message);
   }
}
