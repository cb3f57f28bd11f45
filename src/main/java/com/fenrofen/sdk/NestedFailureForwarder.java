/*
 * Forwards a failure message to the adapter's callback, always with error code -1.
 */
package com.fenrofen.sdk;

public final class NestedFailureForwarder implements FailureHandler {
   public final BabyStatusAdapter adapter;

   public NestedFailureForwarder(BabyStatusAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onFailure(String message) {
      this.adapter.callback.onFailed(-1, message);
   }
}
