package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Caches the confirmed chime volume; a failure leaves the cached value as it was.
 */
public final class WirelessChimeVolumeCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;
   public final int volume;

   public WirelessChimeVolumeCallback(FenrofenUser user, int volume, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.volume = volume;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // Skipped when params were never loaded; the caller is notified either way.
      if(user.mDeviceParams != null) {
         user.mDeviceParams.setWirelessChimeVolume(volume);
      }

      callback.onSuccess();
   }
}
