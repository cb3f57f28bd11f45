/*
 * Turns a string-result reply for the cover detection switch into a set-params callback,
 * forwarding error code and message as received and ignoring the result text.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CoverDetectionCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int enabled;
  public final ISetDeviceParamsCallback callback;

  public CoverDetectionCallback(
          FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.enabled = enabled;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    // The cached params may be null; then the cache update is skipped, but the caller is still
    // told the call succeeded.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setCoverDetEnable(enabled);
    }
    callback.onSuccess();
  }
}
