/*
 * Reports a failure message to the callback held by a SoundLightTypeCallback, using code -1
 * because the handler receives no code.
 */
package com.fenrofen.sdk;

public final class SetParamsErrorAdapter implements FailureHandler {
   public final SoundLightTypeCallback typeCallback;

   public SetParamsErrorAdapter(SoundLightTypeCallback typeCallback) {
      this.typeCallback = typeCallback;
   }

   @Override
   public void onFailure(String errorMsg) {
      this.typeCallback.callback.onFailed(-1, errorMsg);
   }
}
