/*
 * Acts as both a string-result callback and a set-params callback for a sleep-mode write. Either
 * success path stores the requested mode in the user's cached device params, if present, and then
 * reports success; either failure path forwards the code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SleepModeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public SleepModeCallback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mode = mode;
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    /**
     * The reply string is ignored; the cached mode comes from the constructor.
     */
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSleepMode(this.mode);
        }

        this.callback.onSuccess();
    }


   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSleepMode(this.mode);
      }

      callback.onSuccess();
   }
}
