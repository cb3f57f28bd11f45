/*
 * Bridges an IStringResultCallback onto an ISetDeviceParamsCallback for a cry-detection enable
 * write. The result string is dropped, onError maps to onFailed with the same code, and success
 * caches the requested flag on the owner's params before notifying the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CryDetEnableCallback implements IStringResultCallback {
   public final FenrofenUser owner;
   public final int cryDetEnable;
   public final ISetDeviceParamsCallback callback;

   public CryDetEnableCallback(FenrofenUser owner, int cryDetEnable, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.cryDetEnable = cryDetEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String message) {
      if (this.owner.mDeviceParams != null) {
         // This runs only when params are cached; otherwise only the caller hears of the success.
         this.owner.mDeviceParams.setCryDetEnable(this.cryDetEnable);
      }

      this.callback.onSuccess();
   }
}
