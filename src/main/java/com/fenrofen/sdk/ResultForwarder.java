/*
 * Sends a string result to the owner's own onSuccess. Errors go straight to the owner's callback,
 * skipping the owner itself.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ResultForwarder implements IStringResultCallback {
   public final SetLongDistanceSwitchCallback owner;

   public ResultForwarder(SetLongDistanceSwitchCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onSuccess(String result) {
      this.owner.onSuccess(result);
   }

   @Override
   public final void onError(int code, String message) {
      this.owner.callback.onFailed(code, message);
   }
}
