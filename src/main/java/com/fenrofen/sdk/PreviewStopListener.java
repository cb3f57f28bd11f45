/*
 * Reports the result of stopping a preview to a FenrofenDeviceListener, after logging it under the
 * PrtpDeviceController's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PreviewStopListener implements CameraPlayerListener {
   public final PrtpDeviceController controller;
   public final FenrofenDeviceListener listener;

   public PreviewStopListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPFailureError(String error) {
      PrefixLogger.logWithPrefix("--->stopPreview--failed: ", error, this.controller.TAG);
      // Unlike the playback-stop listener, this calls the listener directly on the player's
      // callback thread instead of posting to the main thread.
      this.listener.onFailed(error);
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      PrefixLogger.logWithPrefix("--->stopPreview--success: ", successMsg, this.controller.TAG);
      this.listener.onSuccess(successMsg);
   }
}
