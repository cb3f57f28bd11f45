/*
 * Passes a failure message to the callback held by a SimpleResultAdapter, always with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class FailureForwarder2 implements FailureHandler {
   public final SimpleResultAdapter adapter;

   public FailureForwarder2(SimpleResultAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onFailure(String errorMsg) {
      this.adapter.callback.onFailed(-1, errorMsg);
   }
}
