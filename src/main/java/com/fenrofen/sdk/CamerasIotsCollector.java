/*
 * Handles one camera's reply in a fan-out of several requests that share the same map, flag and
 * counter arrays. Each reply, whether success or failure, lowers the shared pending count by one.
 * The reply that brings the count to zero builds the final RequestResult and emits it. The overall
 * result succeeds if at least one camera answered with parseable JSON, and it then carries the
 * whole shared map serialized to JSON.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public final class CamerasIotsCollector implements IStringResultCallback {
   /**
    * Shared across collectors, this maps each camera's serial number to the key/value map parsed
    * from its reply.
    */
   public final HashMap iotsMap;
   public final CameraIotsInfo info;
   /**
    * A one-element array shared by all collectors, so any one of them can record that some reply
    * parsed successfully.
    */
   public final boolean[] hasSuccess;
   // Number of requests that have not answered yet; the result is emitted when it reaches zero.
   public final int[] pendingCount;
   public final RequestResult result;
   public final ObservableEmitter emitter;

   public CamerasIotsCollector(UserInfoProvider helper, HashMap iotsMap, CameraIotsInfo info, boolean[] hasSuccess, int[] pendingCount, RequestResult result, ObservableEmitter emitter) {
      this.iotsMap = iotsMap;
      this.info = info;
      this.hasSuccess = hasSuccess;
      this.pendingCount = pendingCount;
      this.result = result;
      this.emitter = emitter;
   }

   @Override
   public void onSuccess(String result) {
      PrefixLogger.logWithPrefix("--->getCamerasIots--Fenrofen: ", result, "UserRequestManager");

      try {
         BaseJSONObject object = new BaseJSONObject(result);
         Iterator keys = object.keys();
         // Only the top level of the reply is copied into a plain map; nested values stay as
         // whatever opt returns.
         HashMap map = new HashMap();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            Object value = object.opt(key);
            map.put(key, value);
         }

         this.iotsMap.put(this.info.getSn(), map);
         this.hasSuccess[0] = true;
         int[] pending = this.pendingCount;
         pending[0] = pending[0] - 1;
      } catch (JSONException e) {
         e.printStackTrace();
         int[] pending = this.pendingCount;
         pending[0] = pending[0] - 1;
      }

      // Example: with three cameras the count starts at 3. The first two replies bring it to 2 and
      // then 1 and emit nothing. The third brings it to 0 and emits the result.
      if(this.pendingCount[0] == 0) {
         if(this.hasSuccess[0]) {
            this.result.setSuccess(true);
            this.result.setResultCode(ResponseData.RESULT_OK);
            this.result.setResult(GsonUtil.toJson(this.iotsMap));
         } else {
            this.result.setSuccess(false);
            this.result.setResultCode(-1);
            // When this path ends with no success, the error message is empty, whereas the onError
            // path passes its own message.
            this.result.setErrorMsg("");
         }

         this.emitter.onNext(this.result);
      }

   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      Logger.i("UserRequestManager", "--->getCamerasIots--Fenrofen: errorCode: " + errorCode + "; errorMsg" + errorMsg);
      int[] pending = this.pendingCount;
      // Errors lower the same shared counter, so whichever reply arrives last decides the
      // emission. If nothing succeeded, the emitted message is this request's error.
      pending[0] = pending[0] - 1;
      if(this.pendingCount[0] == 0) {
         if(this.hasSuccess[0]) {
            this.result.setSuccess(true);
            this.result.setResultCode(ResponseData.RESULT_OK);
            this.result.setResult(GsonUtil.toJson(this.iotsMap));
         } else {
            this.result.setSuccess(false);
            this.result.setResultCode(-1);
            this.result.setErrorMsg(errorMsg);
         }

         this.emitter.onNext(this.result);
      }

   }
}
