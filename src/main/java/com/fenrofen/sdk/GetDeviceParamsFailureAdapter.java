/*
 * Adapts a message-only failure into IGetDeviceParamsCallback.onFailed, always using code -1
 * because StringErrorCallback supplies only the text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;

public final class GetDeviceParamsFailureAdapter implements StringErrorCallback {
   public final IGetDeviceParamsCallback callback;

   public GetDeviceParamsFailureAdapter(IGetDeviceParamsCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailure(String msg) {
      this.callback.onFailed(-1, msg);
   }
}
