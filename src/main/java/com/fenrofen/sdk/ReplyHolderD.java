/*
 * On success, writes the schedule flag and its from/to bounds into the nested flightParams of the
 * user's cached device parameters and then calls onSuccess. Errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ReplyHolderD implements IStringResultCallback {
   public final FenrofenUser user;
   public final int scheduleEnable;
   public final String scheduleFrom;
   public final String scheduleTo;
   public final ISetDeviceParamsCallback callback;

   public ReplyHolderD(FenrofenUser user, int scheduleEnable, String scheduleFrom, String scheduleTo, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.scheduleEnable = scheduleEnable;
      this.scheduleFrom = scheduleFrom;
      this.scheduleTo = scheduleTo;
      this.callback = callback;
   }

   @Override
   public void onSuccess(String result) {
      // All three values are written together under one null check, so this update sets the flag
      // and both bounds at once. The reply string itself is not used.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setScheduleEnable(this.scheduleEnable);
         this.user.mDeviceParams.flightParams.setScheduleFrom(this.scheduleFrom);
         this.user.mDeviceParams.flightParams.setScheduleTo(this.scheduleTo);
      }

      this.callback.onSuccess();
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }
}
