package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Writes the sleep mode into the cached device params only once the device reports success.
 */
public final class SleepModeCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;
   public final int sleepMode;

   public SleepModeCallback(FenrofenUser user, int sleepMode, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.sleepMode = sleepMode;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // Params not loaded yet: skip the cache update and still report success.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSleepMode(this.sleepMode);
      }

      callback.onSuccess();
   }
}
