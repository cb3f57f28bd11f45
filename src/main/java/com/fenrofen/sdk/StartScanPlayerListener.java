/*
 * Converts the player's scan-start outcome into a device listener call and passes the player's
 * message on in either case.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StartScanPlayerListener implements CameraPlayerListener {
   public final FenrofenDeviceListener listener;

   public final PrtpDeviceController controller;

   public StartScanPlayerListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
      super();
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPFailureError(String errorMsg) {
      listener.onFailed(errorMsg);
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      // Only the success path is logged, and the log line includes the controller's toString
      // output next to the message; failures are forwarded without logging.
      Logger.i(this.controller.TAG, "--->startScan--success--object: " + this.controller.toString() + "--" + successMsg);
      listener.onSuccess(successMsg);
   }
}
