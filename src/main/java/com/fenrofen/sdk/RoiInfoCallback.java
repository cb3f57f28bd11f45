/*
 * Acts as both a set-parameters callback and a string-result callback for an ROI change, so it can
 * be handed to either kind of request. Both success paths store the captured RoiInfo in the user's
 * cached device parameters when they exist and then report success. Both failure paths forward the
 * code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class RoiInfoCallback implements ISetDeviceParamsCallback, IStringResultCallback {
    public final FenrofenUser user;
    public final RoiInfo info;
    public final ISetDeviceParamsCallback callback;

    public RoiInfoCallback(FenrofenUser user, RoiInfo info, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.roiInfo = info;
        }
        callback.onSuccess();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }


   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }

   @Override
   public void onSuccess(String result) {
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.roiInfo = this.info;
      }

      this.callback.onSuccess();
   }
}
