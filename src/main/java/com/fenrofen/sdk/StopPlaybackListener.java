/*
 * Receives the player's result for stopping SD-card playback. Each outcome is logged under the
 * controller's tag on the calling thread and then handed to the device listener on the main
 * thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class StopPlaybackListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final FenrofenDeviceListener listener;

   public StopPlaybackListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPFailureError(String message) {
      Logger.i(this.controller.TAG, "--->stopPlaybackSDCard--failed: " + message);
      // The failure is delivered through a DelayedFailureRunnable posted to the main thread, not
      // by calling the listener directly.
      FenrofenExecutors.runOnMainThread(new DelayedFailureRunnable(this, message));
   }

   @Override
   public final void PPSuccessHandler(String message) {
      Logger.i(this.controller.TAG, "--->stopPlaybackSDCard--success: " + message);
      // The success message reaches the listener on the main thread.
      FenrofenExecutors.runOnMainThread(() -> { listener.onSuccess((message)); });
   }
}
