/*
 * Reports the P2P outcome of sending a data string to the device. Each result is logged under the
 * "setdpinfo" tag together with the data that was sent.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetDeviceInfoP2pListener implements CameraPlayerListener {
   public final String data;
   public final ISetDeviceParamsCallback callback;

   public SetDeviceInfoP2pListener(String data, ISetDeviceParamsCallback callback) {
      this.data = data;
      this.callback = callback;
   }

   public final void PPFailureError(String errMsg) {
      Logger.i("setdpinfo", "data=" + this.data + " 失败：" + errMsg);
      // Failures use the fixed code -1; success carries no payload.
      this.callback.onFailed(-1, errMsg);
   }

   public final void PPSuccessHandler(String successMsg) {
      Logger.i("setdpinfo", "data=" + this.data + " 成功：" + successMsg);
      this.callback.onSuccess();
   }
}
