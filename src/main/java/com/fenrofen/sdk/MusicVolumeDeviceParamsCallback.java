/*
 * Gets the music volume through a full device parameter read. A successful read replaces the
 * user's cached parameters, and the volume is then taken from that fresh copy, while failures pass
 * through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IGetMusicVolumeCallback;

public final class MusicVolumeDeviceParamsCallback implements IGetDeviceParamsCallback {
   public final FenrofenUser user;
   public final IGetMusicVolumeCallback callback;

   public MusicVolumeDeviceParamsCallback(FenrofenUser user, IGetMusicVolumeCallback callback) {
      this.user = user;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(DeviceParams params) {
      // A null result is reported as a parse failure with code 101, and the cached parameters are
      // left untouched.
      if(params == null) {
         callback.onFailed(101, "Parse json error");
      } else {
         user.mDeviceParams = params;
         callback.onSuccess(MusicVolumeDeviceParamsCallback.this.user.mDeviceParams.getMusicVolume());
      }
   }
}
