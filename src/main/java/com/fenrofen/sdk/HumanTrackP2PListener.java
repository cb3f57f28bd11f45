/*
 * Receives the P2P player's result for a human-tracking change and turns it into the
 * ISetDeviceParamsCallback outcome. Each result is first logged under the controller's tag with
 * the requested enable value and the player's message. Nothing is cached in device params here.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class HumanTrackP2PListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final int enable;
   public final ISetDeviceParamsCallback callback;

   public HumanTrackP2PListener(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.enable = enable;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String message) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setHumanTrack--P2P: humanTrackEnable: "), this.enable,
              "; errorMsg: ", message, tag);
      // The player reports failure only as text, so -1 is supplied as the code.
      this.callback.onFailed(-1, message);
   }

   @Override
   public final void PPSuccessHandler(String message) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setHumanTrack--P2P: humanTrackEnable: "), this.enable,
              "; successMsg: ", message, tag);
      // The success message is only logged; the callback receives no data.
      this.callback.onSuccess();
   }
}
