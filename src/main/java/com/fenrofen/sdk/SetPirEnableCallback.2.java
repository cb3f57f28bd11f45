package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Caches the confirmed PIR setting in the nested flight params.
 */
public final class SetPirEnableCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;
   public final int pirEnable;

   public SetPirEnableCallback(FenrofenUser user, int pirEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.pirEnable = pirEnable;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // Only the outer params are null-checked before the update.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setPirEnable(this.pirEnable);
      }

      callback.onSuccess();
   }
}
