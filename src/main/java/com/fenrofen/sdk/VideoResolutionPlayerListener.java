package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Logs each player result for the resolution change and passes the raw string to the listener
 * unchanged, on both success and failure.
 */
public final class VideoResolutionPlayerListener implements CameraPlayerListener {
   public final FenrofenDeviceListener listener;
   public final FenrofenDeviceController controller;

   public VideoResolutionPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPSuccessHandler(String s) {
      PrefixLogger.logWithPrefix("--->changeVideoResolution--success: ", s, this.controller.TAG);
      this.listener.onSuccess(s);
   }

   @Override
   public final void PPFailureError(String s) {
      PrefixLogger.logWithPrefix("--->changeVideoResolution--failed: ", s, this.controller.TAG);
      this.listener.onFailed(s);
   }
}
