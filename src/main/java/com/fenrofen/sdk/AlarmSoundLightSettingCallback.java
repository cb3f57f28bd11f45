/*
 * Wraps a string-result callback so that a successful device reply first stores the alarm sound
 * and light setting in the user's cached device params and then forwards the message, while errors
 * pass straight through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AlarmSoundLightSettingCallback implements IStringResultCallback {
   public final String setting;
   public final IStringResultCallback callback;
   public final FenrofenUser user;

   public AlarmSoundLightSettingCallback(FenrofenUser user, IStringResultCallback callback, String setting) {
      this.user = user;
      this.setting = setting;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      // The cache is updated only when params have been loaded; a null mDeviceParams skips the
      // write, but the caller is still notified.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setAlarmSoundLightSetting(this.setting);
      }

      this.callback.onSuccess(msg);
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onError(code, msg);
   }
}
