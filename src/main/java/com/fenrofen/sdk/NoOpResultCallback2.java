package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * Discards both outcomes, for calls whose result needs no handling.
 */
public final class NoOpResultCallback2 implements IResultCallback {
   @Override
   public final void onSuccess() {
   }

   @Override
   public final void onError(int code, String message) {
   }
}
