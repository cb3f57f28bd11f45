/*
 * Converts a string result into the INVRAddCallback form. The success payload is parsed with
 * JsonUtil.getNvrAddInfo before delivery, while errors pass through with their code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.INVRAddCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class NvrAddCallbackAdapter implements IStringResultCallback {
   public final INVRAddCallback callback;

   public NvrAddCallbackAdapter(INVRAddCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      this.callback.onSuccess(JsonUtil.getNvrAddInfo(object));
   }
}
