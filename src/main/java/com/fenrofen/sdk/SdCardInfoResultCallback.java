/*
 * Parses the device's JSON reply about the SD card into an SDCardInfo and passes it to the
 * callback. If the camera supports the SD card extension, the status comes from the object under
 * key "290"; otherwise it comes from key "114". Capacity and remaining capacity are read as
 * strings from "115" and "116". Transport errors are logged and forwarded with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdCardInfoResultCallback implements IStringResultCallback {
   public final CameraInfo info;
   public final ISDCardInfoCallback callback;

   public SdCardInfoResultCallback(ISDCardInfoCallback callback, CameraInfo info) {
      this.info = info;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      Logger.d("sd--", message);
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      try {
         BaseJSONObject jsonObject = new BaseJSONObject(result);
         // A reply that has none of these four keys produces no callback at all.
         if(jsonObject.has("114") || jsonObject.has("290") || jsonObject.has("115") || jsonObject.has("116")) {
            SDCardInfo sdCardInfo = new SDCardInfo();
            if(FenrofenDeviceUtil.isSupportSdCardExtension(info)) {
               JSONObject extension = jsonObject.optJSONObject("290");
               // A missing extension object or status field yields -1, which falls outside 0..5
               // and is therefore reported as 7.
               int rawStatus = extension != null ? extension.optInt("status", -1) : -1;
               // Remap the extended status codes; anything outside 0..5 becomes 7
               int status;
               // Traced: raw 2 becomes 3 and raw 3 becomes 5, while raw 0, 1, 4 and 5 keep their
               // value.
               if(rawStatus == 2) {
                  status = 3;
               } else {
                  status = rawStatus;
                  if(rawStatus == 3) {
                     status = 5;
                  }
               }

               // For example, raw 6 or raw -1 ends up as 7.
               if(status < 0 || status > 5) {
                  status = 7;
               }

               sdCardInfo.setSdStatus(status);
               sdCardInfo.setErrorNum(extension != null ? extension.optInt("error_num") : 0);
            } else {
               sdCardInfo.setSdStatus(jsonObject.optInt("114"));
            }

            sdCardInfo.setSdCapacity(jsonObject.optString("115"));
            sdCardInfo.setSdRemainingCapacity(jsonObject.optString("116"));
            callback.onSuccess(sdCardInfo);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
