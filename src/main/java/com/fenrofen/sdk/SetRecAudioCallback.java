/*
 * Wraps a recording-audio setting callback. On success it caches the enable value as rec_audio_en
 * in the user's device params when those exist, then passes success on. Failures pass through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SetRecAudioCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int enable;
   public final ISetDeviceParamsCallback callback;

   public SetRecAudioCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.enable = enable;
      this.callback = callback;
   }

   @Override
   public final void onSuccess() {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setRec_audio_en(this.enable);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onFailed(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
