package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Bridges the string-result reply for an image quality change to a set-params callback. The cached
 * quality is updated only on success, and failures pass through with their original code.
 */
public final class ImageQualityCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int quality;
  public final ISetDeviceParamsCallback callback;

  public ImageQualityCallback(FenrofenUser user, int quality, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.quality = quality;
    this.callback = callback;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    // A null cache skips the update but does not turn success into failure.
    if (user.mDeviceParams != null) {
      user.mDeviceParams.setImageQuality(quality);
    }
    callback.onSuccess();
  }
}
