/*
 * Handles the reply to a preparatory device request and, through the holder's owner, continues
 * with unbinding a wireless chime.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

public final class RetryListener implements FenrofenDeviceListener {
   public final ConnectRetryListener holder;

   public RetryListener(ConnectRetryListener holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailed(String data) {
      // Defaults to -1, so a reply that cannot be parsed counts as an ordinary failure.
      int code = -1;

      try {
         code = (new BaseJSONObject(data)).optInt("code", -1);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // Code -25, like success, still goes on to the unbind request, while every other code ends
      // the flow with onFailed(-1, raw data).
      if (code == -25) {
         this.holder.owner.unbindWirelessChimeRequest(this.holder.index, this.holder.user, this.holder.listener, this.holder.sn);
      } else {
         this.holder.listener.callback.onFailed(-1, data);
      }

   }

   @Override
   public final void onSuccess(String data) {
      this.holder.owner.unbindWirelessChimeRequest(this.holder.index, this.holder.user, this.holder.listener, this.holder.sn);
   }
}
