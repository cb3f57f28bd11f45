/*
 * Handles the reply to a step that comes before binding a wireless chime. A success, or a failure
 * whose JSON body has code -25, proceeds to bindWirelessChime with the type, user, callback holder
 * and device ID stored in the ConnectResultListener. Any other failure ends the flow by reporting
 * the raw message with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class RetryOnCodeListener implements FenrofenDeviceListener {
   public final ConnectResultListener context;

   public RetryOnCodeListener(ConnectResultListener context) {
      this.context = context;
   }

   @Override
   public final void onFailed(String respMsg) {
      // If parsing throws, code stays -1 and the failure is reported; a body without a "code" key
      // also yields -1 through optInt's default.
      int code = -1;

      try {
         BaseJSONObject object = new BaseJSONObject(respMsg);
         code = object.optInt("code", -1);
      } catch (JSONException efg) {
         efg.printStackTrace();
      }

      // Code -25 continues the same way as a success.
      if (code == -25) {
         this.context.connector.bindWirelessChime(this.context.type, this.context.user, this.context.callbackHolder, this.context.deviceId);
      } else {
         this.context.callbackHolder.callback.onFailed(-1, respMsg);
      }
   }

   @Override
   public final void onSuccess(String respMsg) {
      this.context.connector.bindWirelessChime(this.context.type, this.context.user, this.context.callbackHolder, this.context.deviceId);
   }
}
