/*
 * On success, stores the requested link lighting flag in the nested flightParams of the user's
 * cached device parameters and then tells the caller. Failures are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class LinkLightingCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int linkLightingEnable;
   public final ISetDeviceParamsCallback callback;

   public LinkLightingCallback(FenrofenUser user, int linkLightingEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.linkLightingEnable = linkLightingEnable;
      this.callback = callback;
   }

   @Override
   public void onSuccess() {
      // Only mDeviceParams is checked for null; flightParams is expected to be present whenever
      // the parameters are.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setLinkLightingEnable(this.linkLightingEnable);
      }

      this.callback.onSuccess();
   }

   @Override
   public void onFailed(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }
}
