/*
 * Reports the result of a P2P flight-link siren enable write to an ISetDeviceParamsCallback,
 * logging each outcome under the owning controller's tag first. The success log also records the
 * requested enable value.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightLinkSirenEnableListener implements CameraPlayerListener {
   public final FenrofenDeviceController owner;
   public final int enable;
   public final ISetDeviceParamsCallback callback;

   public FlightLinkSirenEnableListener(FenrofenDeviceController owner, int enable, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.enable = enable;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String error) {
      PrefixLogger.logWithPrefix("--->setFlightLinkSirenEnable--P2P: ; errorMsg: ", error, this.owner.TAG);
      // The player reports only a message, so -1 is passed as the code.
      this.callback.onFailed(-1, error);
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      String tag = this.owner.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setFlightLinkSirenEnable--P2P--enable: "), this.enable,
            "; successMsg: ", successMsg, tag);
      this.callback.onSuccess();
   }
}
