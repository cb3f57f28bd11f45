/*
 * Completes a sound-and-light type write and implements both IStringResultCallback and
 * ISetDeviceParamsCallback, so it can be handed to either kind of device call. Its two success
 * methods do the same work, and its two error methods both end in the caller's onFailed with the
 * code unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SoundLightTypeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
   public final FenrofenUser owner;
   public final int soundLightType;
   public final ISetDeviceParamsCallback callback;

   public SoundLightTypeCallback(FenrofenUser owner, int soundLightType, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.soundLightType = soundLightType;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      if (this.owner.mDeviceParams != null) {
         this.owner.mDeviceParams.setSoundLightType(this.soundLightType);
      }

      this.callback.onSuccess();
   }


    @Override
    public final void onSuccess() {
        // The requested type is cached on the owner's params only after success and before the
        // caller is told; with no params loaded, only the caching is skipped.
        if (this.owner.mDeviceParams != null) {
            this.owner.mDeviceParams.setSoundLightType(this.soundLightType);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
