/*
 * Completes a camera-control write: on success the owner's cached params take the requested
 * control string, and then the raw result string is passed on. Errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CameraControlCallback implements IStringResultCallback {
   public final FenrofenUser owner;
   public final String cameraControl;
   public final IStringResultCallback callback;

   public CameraControlCallback(FenrofenUser owner, IStringResultCallback callback, String cameraControl) {
      this.owner = owner;
      this.cameraControl = cameraControl;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      // A null params cache skips only the update, and the caller is still notified.
      if (this.owner.mDeviceParams != null) {
         this.owner.mDeviceParams.setCameraControl(this.cameraControl);
      }

      this.callback.onSuccess(object);
   }
}
