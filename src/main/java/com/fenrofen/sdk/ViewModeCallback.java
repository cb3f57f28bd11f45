package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Records a view mode change once the device accepts it. The camera's vns count decides whether
 * the pair view or the preview view mode is cached, and errors pass straight through.
 */
public final class ViewModeCallback implements IStringResultCallback {
  public final FenrofenUser user;
  public final int mode;
  public final ISetDeviceParamsCallback callback;

  public ViewModeCallback(
          FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
    this.user = user;
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public final void onError(int code, String msg) {
    callback.onFailed(code, msg);
  }

  @Override
  public final void onSuccess(String result) {
    if (user.mDeviceParams != null) {
      // cameraInfo is read only when params are cached; a vns of 2 stores the pair mode, and 0
      // stores the preview mode.
      if (user.cameraInfo.getVns() > 0) {
        user.mDeviceParams.setPairViewMode(mode);
      } else {
        user.mDeviceParams.setPreviewViewMode(mode);
      }
    }

    callback.onSuccess();
  }
}
