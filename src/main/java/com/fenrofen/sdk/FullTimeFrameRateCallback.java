package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Adapts a string-result reply for the full-time frame rate to a set-params callback. On success
 * the requested rate is copied into the user's cached device params, and errors are forwarded
 * unchanged.
 */
public final class FullTimeFrameRateCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int frameRate;
  public final ISetDeviceParamsCallback callback;

  public FullTimeFrameRateCallback(
          FenrofenUser user, int frameRate, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.frameRate = frameRate;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    // When no params are cached, the rate is not stored, yet success is still reported.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setFullTimeFrameRate(frameRate);
    }
    callback.onSuccess();
  }
}
