/*
 * Serves as both a string-result callback and a no-argument callback for a full-color-mode change,
 * so either kind of request can report into it. Both success paths cache the requested mode in the
 * user's device params when those exist, then report success. Both failure paths pass the code and
 * message on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class FullColorModeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int mode;
   public final ISetDeviceParamsCallback callback;

   public FullColorModeCallback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      // The result string is ignored; only the mode captured at construction is cached.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setFullColorMode(this.mode);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }


	@Override
	public void onSuccess() {
		// With null params the mode is not cached, but success is still passed on.
		if (user.mDeviceParams != null) {
            user.mDeviceParams.setFullColorMode(mode);
        }
        callback.onSuccess();
	}

	@Override
	public void onFailed(final int code, final String errMsg) {
		callback.onFailed(code, errMsg);
	}
}
