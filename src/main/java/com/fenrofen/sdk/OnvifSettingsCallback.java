/*
 * Completes an ONVIF settings change and serves as both a string-result callback and an
 * ISetDeviceParamsCallback. Both success paths store the requested enable flag and password in the
 * user's cached device params when present, then signal success. Both error paths forward the code
 * and message to the wrapped callback's onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class OnvifSettingsCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final String onvifPwd;
    public final ISetDeviceParamsCallback callback;

    /**
     * The constructor takes enable value, user, callback and password, an order unlike the fields.
     */
    public OnvifSettingsCallback(int enableVal, FenrofenUser user, ISetDeviceParamsCallback callback, String onvifPwd) {
        this.user = user;
        this.enable = enableVal;
        this.onvifPwd = onvifPwd;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setOnvifEnable(this.enable);
            this.user.mDeviceParams.setOnvifPwd(this.onvifPwd);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }


   /**
    * Same effect as the string-result onSuccess, so either kind of caller leaves the cache in the
    * same state.
    */
   @Override
   public final void onSuccess() {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setOnvifEnable(this.enable);
         this.user.mDeviceParams.setOnvifPwd(this.onvifPwd);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onFailed(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
