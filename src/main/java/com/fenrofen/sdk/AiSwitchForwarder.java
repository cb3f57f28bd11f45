/*
 * Adapts a string-result callback to a LocalAiSwitchCallback holder: errors go straight to the
 * holder's own callback, while results go through the holder's onSuccess instead.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AiSwitchForwarder implements IStringResultCallback {
   public final LocalAiSwitchCallback holder;

   public AiSwitchForwarder(LocalAiSwitchCallback holder) {
      this.holder = holder;
   }

   public final void onError(int errorCode, String errorMessage) {
      this.holder.callback.onFailed(errorCode, errorMessage);
   }

   public final void onSuccess(String result) {
      this.holder.onSuccess(result);
   }
}
