/*
 * Records a new LED enable value in the user's cached mDeviceParams once a request succeeds, then
 * notifies the wrapped caller. It implements two callback interfaces with matching behavior:
 * onSuccess() and onSuccess(String) both update the cache and report success, and onFailed and
 * onError both pass the code and message through, so it can be handed to either API style.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class LedEnableCallback implements ISetDeviceParamsCallback, IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final int ledEnable;
    public final FenrofenUser user;

    public LedEnableCallback(FenrofenUser fenrofenUser, int ledEnable, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.ledEnable = ledEnable;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess() {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLedEnable(this.ledEnable);
        }
        this.callback.onSuccess();
    }


   @Override
   public final void onError(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // The returned string is not inspected; any success reply updates the cache.
      if(user.mDeviceParams != null) {
         user.mDeviceParams.setLedEnable(this.ledEnable);
      }

      callback.onSuccess();
   }
}
