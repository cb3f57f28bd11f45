/*
 * Adapts the string-result reply for the prompt tone switch to a set-params callback. The cached
 * switch status is updated only when the device call succeeds, and errors are forwarded as
 * received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PromptToneCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int value;
  public final ISetDeviceParamsCallback callback;

  public PromptToneCallback(
          FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.value = value;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    // Without cached params, only the success notice is sent.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setPromptToneSwitchStatus(value);
    }
    callback.onSuccess();
  }
}
