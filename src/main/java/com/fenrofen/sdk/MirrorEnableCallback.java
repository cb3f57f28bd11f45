/*
 * Wraps a parameter-setting callback so a confirmed mirror change is first copied into the user's
 * cached device parameters, when they are loaded, and then reported. Failures pass through with
 * their original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class MirrorEnableCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int mirrorEnable;
   public final ISetDeviceParamsCallback callback;

   public MirrorEnableCallback(FenrofenUser user, int mirrorEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.mirrorEnable = mirrorEnable;
      this.callback = callback;
   }

   @Override
   public void onSuccess() {
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setMirrorEnable(this.mirrorEnable);
      }

      this.callback.onSuccess();
   }

   @Override
   public void onFailed(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }
}
