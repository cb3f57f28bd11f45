/*
 * Sends a failure message to the callback of the given ParamsSettingRequest with the fixed code
 * -1.
 */
package com.fenrofen.sdk;

public final class ParamsErrorAdapter implements FailureHandler {
   public final ParamsSettingRequest request;

   public ParamsErrorAdapter(ParamsSettingRequest request) {
      this.request = request;
   }

   @Override
   public void onFailure(String errorMsg) {
      this.request.callback.onFailed(-1, errorMsg);
   }
}
