package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Applies a passive infrared detection change to the cached device params once the device confirms
 * it. The enabled flag and the sensitivity are stored together, so the cache never holds one
 * without the other from the same request.
 */
public final class PirDetectionCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int enabled;
  public final int sensitivity;
  public final ISetDeviceParamsCallback callback;

  public PirDetectionCallback(
          FenrofenUser user, int enabled, int sensitivity, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.enabled = enabled;
    this.sensitivity = sensitivity;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    if (user.mDeviceParams != null) {
      // Both values are written under one null check; if the cache is absent, neither is written,
      // and success is still reported.
      user.mDeviceParams.setPirDetEnable(enabled);
      user.mDeviceParams.setPirDetSensitivity(sensitivity);
    }
    callback.onSuccess();
  }
}
