/*
 * Adapts a raw string result into a single PTZ property value for the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IPtzPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class PtzPropertyAdapter implements IStringResultCallback {
   public final IPtzPropertyCallback callback;
   public final String property;

   public PtzPropertyAdapter(String property, IPtzPropertyCallback callback) {
      this.callback = callback;
      this.property = property;
   }

   @Override
   public final void onSuccess(String result) {
      // The property named at construction selects which value JsonUtil extracts from the raw
      // result. Errors below pass through unchanged.
      this.callback.onSuccess(JsonUtil.getPtzPropertyValue(result, this.property));
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }
}
