/*
 * Wraps another set-params callback for the cry detection switch. The requested enabled value is
 * written into the user's cached device params only after the device reports success, and failures
 * pass straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class CryDetectionCallback implements ISetDeviceParamsCallback {
  public final FenrofenUser user;
  public final int enabled;
  public final ISetDeviceParamsCallback callback;

  public CryDetectionCallback(
          FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.enabled = enabled;
    this.callback = callback;
  }

  @Override
  public final void onFailed(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess() {
    // If no params are cached, the write is skipped and success is still reported.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setCryDetEnable(enabled);
    }
    callback.onSuccess();
  }
}
