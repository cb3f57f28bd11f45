/*
 * Chains a user-config write onto an earlier step's outcome. When that step succeeds, it calls
 * setUserConfig with the stored key, object and callback, so the final result reaches the callback
 * through that call.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.ISetUserConfigCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class SetUserConfigRelay implements IResultCallback {
   public final FenrofenIotManager iotManager;
   public final String configKey;
   public final BaseJSONObject object;
   public final ISetUserConfigCallback callback;
   public final ResponseData responseData;

   public SetUserConfigRelay(FenrofenIotManager iotManager, String configKey, BaseJSONObject object, ISetUserConfigCallback callback, ResponseData responseData) {
      this.iotManager = iotManager;
      this.configKey = configKey;
      this.object = object;
      this.callback = callback;
      this.responseData = responseData;
   }

   @Override
   public final void onSuccess() {
      this.iotManager.setUserConfig(this.configKey, this.object, this.callback);
   }

   @Override
   public final void onError(int code, String message) {
      // reports the error of the original response, not the one passed in
      this.callback.onFailed(this.responseData.getResultCode(), this.responseData.getErrorMessage());
   }
}
