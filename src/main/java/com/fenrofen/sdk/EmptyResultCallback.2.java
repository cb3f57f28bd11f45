package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * Discards both outcomes. Pass it where a callback is required but the result is not needed.
 */
public final class EmptyResultCallback implements IResultCallback {
   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
   }
}
