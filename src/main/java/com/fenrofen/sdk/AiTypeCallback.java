/*
 * Handles the reply to an AI-type change. On success it reads the "type" array from the JSON it
 * was built with, not from the reply, stores it in the user's cached device params, and then
 * reports success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public final class AiTypeCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final String json;
   public final ISetDeviceParamsCallback callback;

   public AiTypeCallback(FenrofenUser user, String json, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.json = json;
      this.callback = callback;
   }

   public final void onError(int errorCode, String errorMessage) {
      this.callback.onFailed(errorCode, errorMessage);
   }

   public final void onSuccess(String result) {
      try {
         BaseJSONObject jsonObject = new BaseJSONObject(this.json);
         JSONArray type = jsonObject.optJSONArray("type");
         JsonUtil.getDeviceAiType(this.user.mDeviceParams, type);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.callback.onSuccess();
   }
}
