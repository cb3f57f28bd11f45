/*
 * Wraps a caller's ISetDeviceParamsCallback so that a successful set-parameters request first
 * records the abnormal-noise value in the user's cached device parameters; a failure passes
 * through with its code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class AbnormalNoiseCallback2 implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int abnormalNoiseEnable;
   public final ISetDeviceParamsCallback callback;

   public AbnormalNoiseCallback2(FenrofenUser user, int abnormalNoiseEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.abnormalNoiseEnable = abnormalNoiseEnable;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // If the parameters are not cached, no update is made, but the caller still hears of
      // success.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setAbnormalNoiseEnable(this.abnormalNoiseEnable);
      }

      this.callback.onSuccess();
   }
}
