/*
 * Wraps another ISetDeviceParamsCallback and relays both outcomes to it, so a failure's code and
 * message reach the wrapped callback exactly as received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class ForwardingDeviceParamsCallback implements ISetDeviceParamsCallback {
   public final ISetDeviceParamsCallback callback;

   public ForwardingDeviceParamsCallback(ISetDeviceParamsCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      callback.onSuccess();
   }
}
