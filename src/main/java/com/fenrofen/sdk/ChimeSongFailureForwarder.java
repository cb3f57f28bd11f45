/*
 * Turns a failure that carries only a message into an onFailed call, with code -1, on the callback
 * held by the given WirelessChimeSongCallback.
 */
package com.fenrofen.sdk;

public final class ChimeSongFailureForwarder implements StringErrorCallback {
   public final WirelessChimeSongCallback holder;

   public ChimeSongFailureForwarder(WirelessChimeSongCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String errorMsg) {
      this.holder.callback.onFailed(-1, errorMsg);
   }
}
