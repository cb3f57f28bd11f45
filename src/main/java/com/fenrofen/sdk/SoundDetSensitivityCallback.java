/*
 * Finishes a sound detection update. On success it writes both the enable flag and the sensitivity
 * into the user's cached device parameters before reporting success, while failures pass through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SoundDetSensitivityCallback implements ISetDeviceParamsCallback {
   public final ISetDeviceParamsCallback callback;
   public final int soundDetEnable;
   public final FenrofenUser user;
   public final int sensitivity;

   public SoundDetSensitivityCallback(FenrofenUser user, int soundDetEnable, int sensitivity, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.soundDetEnable = soundDetEnable;
      this.sensitivity = sensitivity;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // If no parameters are cached, both writes are skipped, but success is still reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSoundDetEnable(this.soundDetEnable);
         this.user.mDeviceParams.setSoundDetSensitivity(this.sensitivity);
      }

      callback.onSuccess();
   }
}
