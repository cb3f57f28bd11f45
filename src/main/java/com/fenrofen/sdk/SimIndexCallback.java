/*
 * After the device confirms a SIM selection, stores the index through setSelectSim in the user's
 * cached device params and calls onSuccess. An error reply goes to onFailed with its code and
 * message, and the reply message is dropped on success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SimIndexCallback implements IStringResultCallback {
   public final int simIndex;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public SimIndexCallback(FenrofenUser user, int simIndex, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.simIndex = simIndex;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSelectSim(this.simIndex);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
