/*
 * Handles a string reply that carries sleep modes for a list of cameras. The reply's JSON "result"
 * string maps device serial numbers to property maps. Each CameraInfo whose serial number matches
 * a key gets its sleep mode from that device's property "118". The shared RequestResult is then
 * filled from the earlier responseData and device and emitted once on the RxJava emitter. The
 * error path emits the same filled result without touching sleep modes, so a failed lookup never
 * fails the device list.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import io.reactivex.ObservableEmitter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class DeviceListResultCallback implements IStringResultCallback {
   public final RequestResult requestResult;
   public final ResponseData responseData;
   public final FenrofenDevice fenrofenDevice;
   public final ObservableEmitter emitter;
   public final List cameraInfos;

   public DeviceListResultCallback(RequestResult requestResult, ResponseData responseData, FenrofenDevice fenrofenDevice, ObservableEmitter emitter, List cameraInfos) {
      this.requestResult = requestResult;
      this.responseData = responseData;
      this.fenrofenDevice = fenrofenDevice;
      this.emitter = emitter;
      this.cameraInfos = cameraInfos;
   }

   @Override
   public final void onError(int code, String message) {
      // Even on error the result is marked successful, so subscribers still receive the device
      // list, with sleep modes left as they were.
      this.requestResult.setSuccess(true);
      this.requestResult.setResult(this.responseData.getResult());
      this.requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.fenrofenDevice));
      this.requestResult.setFenrofenDevice(this.fenrofenDevice);
      this.emitter.onNext(this.requestResult);
   }

   @Override
   public final void onSuccess(String response) {
      // A malformed response only prints the stack trace; jsonObject stays null, result becomes
      // null, and the else branch emits the unchanged list.
      BaseJSONObject jsonObject = null;

      try {
         jsonObject = new BaseJSONObject(response);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      String result = jsonObject != null ? jsonObject.getString("result") : null;
      if (result != null && !result.isEmpty()) {
         // Each value is cast to a Map below, so every top-level key must hold a nested object.
         Map map = GsonUtil.fromJson(result, Map.class);
         Iterator keyIterator = map.keySet().iterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            // Every key is checked against every camera, so keys with no matching camera are
            // ignored, and each CameraInfo sharing that serial number is updated.
            Iterator infoIterator = this.cameraInfos.iterator();

            while(infoIterator.hasNext()) {
               CameraInfo info = (CameraInfo)infoIterator.next();
               if (key.equals(info.getSnNum())) {
                  // Sleep mode code of this device, stored under key "118"
                  Object value = ((Map)map.get(key)).get("118");
                  int sleepMode;
                  // The raw map may hold the code as Double, String or Integer. For example, 2.0
                  // gives 2 and "2" gives 2. A missing property (null) or any other type gives 0.
                  // A non-numeric string makes Integer.valueOf throw NumberFormatException.
                  if (value instanceof Double) {
                     sleepMode = ((Double)value).intValue();
                  } else if (value instanceof String) {
                     sleepMode = Integer.valueOf((String)value);
                  } else if (value instanceof Integer) {
                     sleepMode = (Integer)value;
                  } else {
                     sleepMode = 0;
                  }

                  info.setSleepModeByCode(sleepMode);
               }
            }
         }

         // After all serial numbers are matched, the result is filled and emitted exactly as in
         // the other branches.
         this.requestResult.setSuccess(true);
         this.requestResult.setResult(this.responseData.getResult());
         this.requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.fenrofenDevice));
         this.requestResult.setFenrofenDevice(this.fenrofenDevice);
         this.emitter.onNext(this.requestResult);
      } else {
         // A null or empty result string still emits the device list, with sleep modes left as
         // they were.
         this.requestResult.setSuccess(true);
         this.requestResult.setResult(this.responseData.getResult());
         this.requestResult.setDeviceList(FenrofenDeviceUtil.ParsingDevice(this.fenrofenDevice));
         this.requestResult.setFenrofenDevice(this.fenrofenDevice);
         this.emitter.onNext(this.requestResult);
      }
   }
}
