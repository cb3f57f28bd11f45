/*
 * Reports a failure message to the callback held by a LogoSwitchResultCallback as a failed result
 * with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class ErrorForwardingCallback4 implements FailureHandler {
   public final LogoSwitchResultCallback holder;

   public ErrorForwardingCallback4(LogoSwitchResultCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String message) {
      holder.callback.onFailed(-1, message);
   }
}
