/*
 * Forwards a string-result reply to a set-params callback. Success discards the result string,
 * failure keeps code and message, and no device parameters are cached.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** Lambda target: result → callback pass-through. */
public final class PassThroughCallback implements IStringResultCallback {
  /**
   * The callback that receives every outcome.
   */
  public final ISetDeviceParamsCallback callback;

  public PassThroughCallback(ISetDeviceParamsCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    callback.onSuccess();
  }
}
