/*
 * Acts as both an IStringResultCallback and an ISetDeviceParamsCallback for a PIR enable change,
 * so it can stand behind either kind of request. Both success paths store enable in the
 * flightParams of the user's cached device params, when those are loaded, and then report success.
 * Both failure paths forward code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetPirEnableCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetPirEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.flightParams.setPirEnable(this.enable);
        }
        this.callback.onSuccess();
    }


   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   /**
    * Does the same as onSuccess(String) for requests that report success without a reply string.
    */
   @Override
   public final void onSuccess() {
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setPirEnable(this.enable);
      }

      callback.onSuccess();
   }
}
