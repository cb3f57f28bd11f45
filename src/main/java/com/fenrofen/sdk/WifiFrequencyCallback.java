/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. On success it ignores the
 * response text, records the requested Wi-Fi frequency in the user's cached device parameters and
 * reports success. Errors are forwarded with their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WifiFrequencyCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int wifiFrequency;
   public final ISetDeviceParamsCallback callback;

   public WifiFrequencyCallback(FenrofenUser user, int wifiFrequency, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.wifiFrequency = wifiFrequency;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // With no cached parameters, nothing is stored, but success is still reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setWifiFrequency(this.wifiFrequency);
      }

      this.callback.onSuccess();
   }
}
