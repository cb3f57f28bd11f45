/*
 * Completes a night-time human-detection enable write. The result string is dropped, and errors
 * become the caller's onFailed with their code. On success, the requested value is stored in the
 * owner's cached params before the caller's onSuccess, so any code that reads the cache afterwards
 * sees the new value.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumanDetNightEnableCallback implements IStringResultCallback {
   public final FenrofenUser owner;
   public final int humanDetNightEnable;
   public final ISetDeviceParamsCallback callback;

   public HumanDetNightEnableCallback(FenrofenUser owner, int humanDetNightEnable, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.humanDetNightEnable = humanDetNightEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      if (this.owner.mDeviceParams != null) {
         // This is skipped when nothing is cached yet.
         this.owner.mDeviceParams.setHumanDetNightEnable(this.humanDetNightEnable);
      }

      this.callback.onSuccess();
   }
}
