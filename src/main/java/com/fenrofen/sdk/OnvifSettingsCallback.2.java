package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Wraps another settings callback. On success, caches the enable flag and password together in the
 * device params, then passes success on.
 */
public final class OnvifSettingsCallback implements ISetDeviceParamsCallback {
   public final int onvifEnable;
   public final String password;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public OnvifSettingsCallback(int onvifEnable, FenrofenUser user, ISetDeviceParamsCallback callback, String password) {
      this.user = user;
      this.onvifEnable = onvifEnable;
      this.password = password;
      this.callback = callback;
   }

   @Override
   public final void onSuccess() {
      // When no params are cached, nothing is stored, but the caller still sees success.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setOnvifEnable(this.onvifEnable);
         this.user.mDeviceParams.setOnvifPwd(this.password);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onFailed(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
