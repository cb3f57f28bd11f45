package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores a smart detection switch in the cached device params after the device confirms it. The
 * mode picks which switch is updated, and failures are forwarded unchanged.
 */
public final class SmartDetectionCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int mode;
  public final int value;
  public final ISetDeviceParamsCallback callback;

  public SmartDetectionCallback(
          FenrofenUser user, int mode, int value, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.mode = mode;
    this.value = value;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    if (user.mDeviceParams != null) {
      // Only mode 0 means the front switch; any other mode, for example mode 1 with value 1, calls
      // setSmartDetEnable(1).
      if (mode == 0) {
        user.mDeviceParams.setSmartDetFrontEnable(value);
      } else {
        user.mDeviceParams.setSmartDetEnable(value);
      }
    }
    callback.onSuccess();
  }
}
