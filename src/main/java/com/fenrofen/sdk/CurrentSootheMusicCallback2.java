/*
 * Handles the answer to a soothe-music request. On success it stores the chosen URL in the user's
 * cached device parameters, then reports success. On error it forwards the code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class CurrentSootheMusicCallback2 implements IStringResultCallback {
   public final String musicUrl;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public CurrentSootheMusicCallback2(FenrofenUser user, String musicUrl, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.musicUrl = musicUrl;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      // Without cached device parameters nothing is stored, but success is still reported. The
      // stored value is a JSON object whose only key is "url", such as {"url":"…"}.
      if (this.user.mDeviceParams != null) {
         BaseJSONObject data = new BaseJSONObject();
         data.put("url", this.musicUrl);
         this.user.mDeviceParams.setCurrentSootheMusic(data.toString());
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
