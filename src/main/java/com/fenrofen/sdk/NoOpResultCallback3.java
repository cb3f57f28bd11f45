package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * Drops both outcomes. Use it only where the request's result does not matter.
 */
public final class NoOpResultCallback3 implements IResultCallback {

   @Override
   public final void onError(int code, String message) {
   }

   @Override
   public final void onSuccess() {
   }
}
