/*
 * Wraps a caller's parameter-setting callback so a confirmed alarm plan update is first written
 * into the user's cached device parameters and then reported. Failures pass straight through with
 * their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class AlarmPlanListCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final String alarmPlanList;
   public final ISetDeviceParamsCallback callback;

   public AlarmPlanListCallback(FenrofenUser user, String alarmPlanList, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.alarmPlanList = alarmPlanList;
      this.callback = callback;
   }

   @Override
   public void onSuccess() {
      // If no parameters have been loaded yet, the cache is skipped, but the caller is still told
      // of success.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setAlarmPlanList(this.alarmPlanList);
      }

      this.callback.onSuccess();
   }

   @Override
   public void onFailed(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }
}
