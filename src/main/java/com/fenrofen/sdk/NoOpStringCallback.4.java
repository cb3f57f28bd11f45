package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Discards both success and error. Use it where a result needs no handling.
 */
public final class NoOpStringCallback implements IStringResultCallback {
   @Override
   public final void onSuccess(String msg) {
   }

   @Override
   public final void onError(int code, String msg) {
   }
}
