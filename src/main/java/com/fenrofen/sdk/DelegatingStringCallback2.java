/*
 * Passes both string results unchanged to the callback held by a ForwardStringCallback. That field
 * is read at each call, so results reach whatever callback the owner holds then.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DelegatingStringCallback2 implements IStringResultCallback {
   public final ForwardStringCallback forwardCallback;

   public DelegatingStringCallback2(ForwardStringCallback forwardCallback) {
      this.forwardCallback = forwardCallback;
   }

   @Override
   public void onSuccess(String result) {
      this.forwardCallback.callback.onSuccess(result);
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.forwardCallback.callback.onError(errorCode, errorMsg);
   }
}
