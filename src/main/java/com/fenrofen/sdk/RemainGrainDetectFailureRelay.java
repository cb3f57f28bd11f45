/*
 * Hands a message-only failure to the callback held by RemainGrainDetectCallback2, reporting -1
 * because no code is supplied.
 */
package com.fenrofen.sdk;

public final class RemainGrainDetectFailureRelay implements StringErrorCallback {
   public final RemainGrainDetectCallback2 holder;

   public RemainGrainDetectFailureRelay(RemainGrainDetectCallback2 holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
