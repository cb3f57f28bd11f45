/*
 * Applies a confirmed sensitivity change to the user's cached device params, choosing which field
 * to write by sensor type, then notifies the ISetDeviceParamsCallback. Errors pass through as
 * onFailed with the original code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SensorSensitivityCallback implements IStringResultCallback {
   public final int sensorType;
   public final int sensitivity;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public SensorSensitivityCallback(FenrofenUser user, int sensorType, int sensitivity, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.sensorType = sensorType;
      this.sensitivity = sensitivity;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      if (this.user.mDeviceParams != null) {
         // Only type 0 selects the front sensitivity; any other value, such as 1 or -1, writes the
         // general smart-detection sensitivity.
         if (this.sensorType == 0) {
            this.user.mDeviceParams.setSmartDetFrontSensitivity(this.sensitivity);
         } else {
            this.user.mDeviceParams.setSmartDetSensitivity(this.sensitivity);
         }
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
