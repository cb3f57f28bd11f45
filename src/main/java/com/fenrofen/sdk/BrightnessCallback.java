/*
 * Completes a brightness write: after the device call succeeds, the owner's cached device params
 * take the requested brightness before the caller's onSuccess fires. Errors pass through with
 * their code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BrightnessCallback implements IStringResultCallback {
   public final FenrofenUser owner;
   public final int brightness;
   public final ISetDeviceParamsCallback callback;

   public BrightnessCallback(FenrofenUser owner, int brightness, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.brightness = brightness;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      if (this.owner.mDeviceParams != null) {
         // This is skipped when no params are cached, and the caller still gets onSuccess.
         this.owner.mDeviceParams.flightParams.setBrightness(this.brightness);
      }

      this.callback.onSuccess();
   }
}
