package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * On success, stores roiInfo in the cache by reference, so later changes to that object also show
 * in the cached params.
 */
public final class RoiInfoCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final RoiInfo roiInfo;
   public final ISetDeviceParamsCallback callback;

   public RoiInfoCallback(FenrofenUser user, RoiInfo roiInfo, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.roiInfo = roiInfo;
      this.callback = callback;
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }

   @Override
   public void onSuccess(String result) {
      // With no cache there is nothing to update, and the caller is still told of success.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.roiInfo = this.roiInfo;
      }

      this.callback.onSuccess();
   }
}
