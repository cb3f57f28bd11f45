/*
 * Adapts a raw string result into lock-user detail for the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetLockUserDetailCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

public final class UserDetailResultAdapter implements IStringResultCallback {
   public final IGetLockUserDetailCallback callback;

   public UserDetailResultAdapter(IGetLockUserDetailCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      // JsonUtil is handed the callback itself, so it parses the result and delivers the detail;
      // nothing is returned here.
      JsonUtil.getLockUserDetail(result, this.callback);
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }
}
