/*
 * Relays the camera player's answer to a video resolution change to a FenrofenDeviceListener,
 * logging success or failure with the controller's TAG first. The result string is forwarded
 * unchanged, and no cached device params are changed here.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class VideoResolutionPlayerListener implements CameraPlayerListener {
   public final FenrofenDeviceListener listener;
   public final FenrofenDeviceController controller;

   public VideoResolutionPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPSuccessHandler(String result) {
      PrefixLogger.logWithPrefix("--->changeVideoResolution--success: ", result, this.controller.TAG);
      this.listener.onSuccess(result);
   }

   @Override
   public final void PPFailureError(String message) {
      PrefixLogger.logWithPrefix("--->changeVideoResolution--failed: ", message, this.controller.TAG);
      this.listener.onFailed(message);
   }
}
