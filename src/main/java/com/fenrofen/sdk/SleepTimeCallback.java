package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Wraps a set-params callback for sleep time settings. It stores the same sleep-time string in the
 * user's cached device params only after success, and it passes failures through untouched.
 */
public final class SleepTimeCallback implements ISetDeviceParamsCallback {
  public final FenrofenUser user;
  public final String sleepTimes;
  public final ISetDeviceParamsCallback callback;

  public SleepTimeCallback(
          FenrofenUser user, String sleepTimes, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.sleepTimes = sleepTimes;
    this.callback = callback;
  }

  @Override
  public final void onFailed(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess() {
    // If the cache is null, the string is not stored, but the caller still sees success.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setSleepTimeList(sleepTimes);
    }
    callback.onSuccess();
  }
}
