/*
 * Completes a time-lapse recording configuration request. On success it stores the submitted info
 * in the user's cached device params, then reports success. Errors pass through with their code
 * and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.TimeLapseRecordingInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetTimeLapseConfigCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final TimeLapseRecordingInfo info;
   public final ISetDeviceParamsCallback callback;

   public SetTimeLapseConfigCallback(FenrofenUser user, TimeLapseRecordingInfo info, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.info = info;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      // The cache is updated only when both the params and the info are non-null; a null info
      // still yields success.
      if (this.user.mDeviceParams != null && this.info != null) {
         this.user.mDeviceParams.setTimeLapseRecordingConfig(this.info);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
