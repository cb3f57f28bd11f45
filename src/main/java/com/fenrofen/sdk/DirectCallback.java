/*
 * Adapts a string-result callback to a set-params callback. The result text is dropped on success,
 * error code and message pass through on failure, and no cached device state is touched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/** Lambda target: result → callback pass-through. */
public final class DirectCallback implements IStringResultCallback {
  public final ISetDeviceParamsCallback callback;

  public DirectCallback(ISetDeviceParamsCallback callback) {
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
