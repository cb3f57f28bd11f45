/*
 * Sends a string-only failure to the owner's callback as onFailed, with the fixed code -1.
 */
package com.fenrofen.sdk;

public final class FailureRelay implements StringErrorCallback {
   public final AovMode2Callback owner;

   public FailureRelay(AovMode2Callback owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(String message) {
      this.owner.callback.onFailed(-1, message);
   }
}
