/*
 * Receives the P2P player's result for a sleep-mode change and turns it into the
 * ISetDeviceParamsCallback outcome. Each result is logged first with the requested mode string and
 * the player's message. Failure gets the fixed code -1, since the player gives only text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SleepModeListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final String sleepMode;
   public final ISetDeviceParamsCallback callback;

   public SleepModeListener(FenrofenDeviceController controller, String sleepMode, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.sleepMode = sleepMode;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String message) {
      Logger.i(this.controller.TAG, "--->setSleepMode--P2P: " + "sleepMode: " + this.sleepMode + "; errorMsg: " + message);
      this.callback.onFailed(-1, message);
   }

   @Override
   public final void PPSuccessHandler(String message) {
      Logger.i(this.controller.TAG, "--->setSleepMode--P2P: " + "sleepMode: " + this.sleepMode + "; successMsg: " + message);
      this.callback.onSuccess();
   }
}
