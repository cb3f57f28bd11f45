/*
 * Acts as either a string-result or a parameter-set callback for a wireless chime volume change,
 * and both paths end in the wrapped ISetDeviceParamsCallback. Either success stores the volume in
 * the cached params when they exist, then reports onSuccess. onError and onFailed both become
 * onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WirelessChimeVolumeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int volume;
    public final ISetDeviceParamsCallback callback;

    public WirelessChimeVolumeCallback(FenrofenUser user, int volume, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.volume = volume;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    /**
     * The response text is dropped, so the wrapped callback learns only that the call succeeded.
     */
    @Override
    public void onSuccess(String response) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWirelessChimeVolume(volume);
        }
        callback.onSuccess();
    }


   @Override
   public final void onFailed(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      if(user.mDeviceParams != null) {
         user.mDeviceParams.setWirelessChimeVolume(volume);
      }

      callback.onSuccess();
   }
}
