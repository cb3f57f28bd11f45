/*
 * Refreshes the user's cached device params and reports only their Wi-Fi strength to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IRefreshWifiCallback;

public final class WifiStrengthCallback implements IGetDeviceParamsCallback {
   public final FenrofenUser user;
   public final IRefreshWifiCallback callback;

   public WifiStrengthCallback(FenrofenUser user, IRefreshWifiCallback callback) {
      this.user = user;
      this.callback = callback;
   }

   public final void onFailed(int errorCode, String errorMessage) {
      this.callback.onFailed(errorCode, errorMessage);
   }

   public final void onSuccess(DeviceParams deviceParams) {
      // A null params object is reported as a parse failure with code 101, and the existing cache
      // is left untouched.
      if(deviceParams == null) {
         this.callback.onFailed(101, "Parse json error");
      } else {
         // The cache is replaced before the read, so later calls see the new params.
         this.user.mDeviceParams = deviceParams;
         this.callback.onSuccess(this.user.mDeviceParams.getWifiStrength());
      }
   }
}
