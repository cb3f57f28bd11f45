/*
 * Routes a failure message to the callback held inside a SetNewFeedPlanCallback, using the fixed
 * code -1 because no code is supplied.
 */
package com.fenrofen.sdk;

public final class FailureCallbackAdapter implements FailureHandler {
   public final SetNewFeedPlanCallback planCallback;

   public FailureCallbackAdapter(SetNewFeedPlanCallback planCallback) {
      this.planCallback = planCallback;
   }

   @Override
   public void onFailure(String errorMsg) {
      this.planCallback.callback.onFailed(-1, errorMsg);
   }
}
