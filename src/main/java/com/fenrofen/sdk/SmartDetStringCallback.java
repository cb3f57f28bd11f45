/*
 * Adapts a string-result reply for a SmartDetDeploymentCallback. Errors go straight to that
 * owner's inner callback, while a successful result goes to the owner's own onSuccess for further
 * handling.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SmartDetStringCallback implements IStringResultCallback {
   public final SmartDetDeploymentCallback owner;

   public SmartDetStringCallback(SmartDetDeploymentCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onError(int code, String message) {
      owner.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      owner.onSuccess(result);
   }
}
