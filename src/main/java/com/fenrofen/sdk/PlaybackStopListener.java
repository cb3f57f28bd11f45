/*
 * Reports the result of stopping SD-card playback to a FenrofenDeviceListener, logging each
 * outcome under the controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlaybackStopListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final FenrofenDeviceListener listener;

   public PlaybackStopListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPFailureError(String error) {
      Logger.i(this.controller.TAG, "--->stopPlaybackSDCard--failed: " + error);
      // Both outcomes are posted to the main thread, so the listener's code runs there rather than
      // on the player's callback thread.
      FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((error)); });
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      Logger.i(this.controller.TAG, "--->stopPlaybackSDCard--success: " + successMsg);
      FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(successMsg));
   }
}
