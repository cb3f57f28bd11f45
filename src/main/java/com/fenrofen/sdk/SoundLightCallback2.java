/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. A successful reply, whose text is
 * unused, sets the sound-and-light flag in the user's cached device parameters before success is
 * reported. Errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SoundLightCallback2 implements IStringResultCallback {
   public final FenrofenUser user;
   public final int soundLightEnable;
   public final ISetDeviceParamsCallback callback;

   public SoundLightCallback2(FenrofenUser user, int soundLightEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.soundLightEnable = soundLightEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // A null cache skips the update; the caller still receives onSuccess.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSoundLightEnable(this.soundLightEnable);
      }

      this.callback.onSuccess();
   }
}
