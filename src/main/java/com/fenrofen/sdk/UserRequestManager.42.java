package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds device setting requests and IoT status queries. Each setter picks one of three routes
 * from type: 2, 3, or any other value, which sends an HTTP POST to the model-set endpoint.
 */
public final class UserRequestManager {

    public Disposable disposable;
    public HttpClient httpClient;

    /**
     * Sends the full-time frame rate value under model key "267". For type 2 and 3 the callback is
     * answered without an HTTP request from this method. Every other type posts to the server.
     */
    public final void setFullTimeFrameRate(int type, String deviceId, int value, FenrofenUser action, FullTimeFrameRateCallback frameRateCallback) {
        IStringResultCallback frameRateCallbackRes = frameRateCallback;
        if (type == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "267"), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", desiredJson);
            // Type 2 finishes through a ResultCallbackTask, which gets the callback wrapped in a
            // relay object.
            new ResultCallbackTask(new FailureRelayC(frameRateCallback)).execute();
        } else if (type == 3) {
            // Type 3 hands the single-entry object to FenrofenIotManager, which reports to the same
            // callback.
            BaseJSONObject desired = JsonObjectFactory.buildSingleEntryJson(value, "267");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, desired, frameRateCallback);
        } else {
            // --- IOT 设备 Id 控制 ---
            HashMap map = new HashMap<>();
            // --- 用户 ---
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // The token, user ID and region are added only while logged in. When logged out, the
            // body holds only the entries added below.
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            // putCommonParams gets the map and the key names, and its return value is stored under
            // "t".
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            String modelString = ModelParamsString.buildModelString(map, "sourceApp", FenrofenSmartSdk.partnerId, "267", value);
            // A null model string leaves the entry out of the body.
            if (modelString != null) {
                map.put("", modelString);
            }
            StringBuilder urlBuilder = ValueLogBuilder.logValue("--->setFlightLinkSirenEnable--IOT: snNum: ", deviceId, value, "; enable: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            // sn carries the device ID, and countryCode comes from getUserInfo2() rather than from
            // the map above. iotType is fixed at 4 for every setter in this class.
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 post = new PostRequest2(url);
            HashMap headerMap = new HashMap<>();
            // User info and login state are read a second time for the headers. Headers and body
            // params are filled independently, so they can differ if the login changes between the
            // two reads.
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                UserTokenLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
            // Headers go onto the request before the body params are set below.
            HttpRequest request = (PostRequest2) RequestHeaders.apply(this, headerMap, post);
            // The copy drops userToken, so the Logger line shows the params without the token. The
            // map that is actually sent keeps it.
            HashMap loggedMap = new HashMap<>(map);
            loggedMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedMap));
            HttpRequest e = (PostRequest2) request.params(map);
            // The request carries action as its tag.
            e.tag = action;
            // The lambda captures the IStringResultCallback view of the callback and passes the
            // result and code to handleFullTimeFrameRateResult.
            e.execute(new ResponseStringCallback((result, code) -> handleFullTimeFrameRateResult(frameRateCallbackRes, result, code)));
        }
    }

    /**
     * Turns one response into the shared RequestResult and emits it. The result code is copied in
     * every case. 1001 is the only code treated as success, and only then is the result body kept.
     * This method only calls onNext and never completes the stream.
     */
    public final void handleCamerasIotsResult(RequestResult requestResult, ObservableEmitter emitter, ResponseData responseData, int i) {
        Logger.i("UserRequestManager", "--->getCamerasIots-Ali: " + responseData.getResult());
        requestResult.setResultCode(responseData.getResultCode());
        if (responseData.getResultCode() == 1001) {
            requestResult.setSuccess(true);
            requestResult.setResult(responseData.getResult());
        } else {
            requestResult.setSuccess(false);
            requestResult.setErrorMsg(responseData.getErrorMessage());
        }
        emitter.onNext(requestResult);
    }

    /**
     * Returns a stream whose emitter lambda runs subscribeCamerasIots with the given list.
     */
    public final Observable getCamerasIots(ArrayList camerasIotsInfos) {
        List infos = camerasIotsInfos;
        return Observable.create(emitter -> subscribeCamerasIots(infos, emitter));
    }

    /**
     * Starts one MQTT service check per CameraIotsInfo. The single-element arrays act as mutable
     * holders shared with every collector: the count starts at the list size and errorFlag starts
     * at false. All collectors also share deviceIds, requestResult and the emitter, so they write
     * into one result.
     */
    public final void subscribeCamerasIots(List camerasIotsInfos, ObservableEmitter emitter) {
        int[] camerasIotsInfoSize = {camerasIotsInfos.size()};
        boolean[] errorFlag = {false};
        RequestResult requestResult = new RequestResult();
        // An empty list starts no checks and emits a success with code 1001 at once. A null list
        // throws at size() above.
        if (camerasIotsInfos.size() > 0) {
            HashMap deviceIds = new HashMap<>();
            for (CameraIotsInfo iotsInfo : (List<CameraIotsInfo>) camerasIotsInfos) {
                // Each check is keyed by the thing name, not by a device ID.
                new MqttServiceCheckTask(iotsInfo.getThingName(), new MultiResultCollector(deviceIds, iotsInfo, errorFlag, camerasIotsInfoSize, requestResult, emitter)).execute();
            }
        } else {
            requestResult.setSuccess(true);
            requestResult.setResultCode(1001);
            emitter.onNext(requestResult);
        }
    }

    /**
     * Sends the AOV record delay under model key "272", using the same three routes as
     * setFullTimeFrameRate.
     */
    public final void setAovRecordDelay(int type, String deviceId, int value, FenrofenUser action, AovRecordDelayCallback delayCallback) {
        IStringResultCallback delayCallbackRes = delayCallback;
        if (type == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "272"), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", desiredJson);
            new ResultCallbackTask(new ForwardingFailureRelay(delayCallback)).execute();
        } else if (type == 3) {
            BaseJSONObject desired = JsonObjectFactory.buildSingleEntryJson(value, "272");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, desired, delayCallback);
        } else {
            // --- IOT 设备 Id 控制 ---
            HashMap map = new HashMap<>();
            // --- 用户 ---
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            String modelString = ModelParamsString.buildModelString(map, "sourceApp", FenrofenSmartSdk.partnerId, "272", value);
            if (modelString != null) {
                map.put("", modelString);
            }
            StringBuilder urlBuilder = ValueLogBuilder.logValue("--->setFlightLinkSirenEnable--IOT: snNum: ", deviceId, value, "; enable: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 post = new PostRequest2(url);
            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                UserTokenLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) RequestHeaders.apply(this, headerMap, post);
            HashMap loggedMap = new HashMap<>(map);
            loggedMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedMap));
            HttpRequest e = (PostRequest2) request.params(map);
            e.tag = action;
            e.execute(new ResponseStringCallback((result, code) -> handleAovRecordDelayResult(delayCallbackRes, result, code)));
        }
    }

    /**
     * Sends the work mode under key "275". Here the model params are built as a JSON object, so
     * the same object feeds both the body entry and the log text for the URL builder.
     */
    public final void setWorkMode(int type, String deviceId, int value, FenrofenUser action, AovWorkModeCallback workModeCallback) {
        IStringResultCallback workModeCallbackRes = workModeCallback;
        if (type == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "275"), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", desiredJson);
            new ResultCallbackTask(new PolygonRoiErrorForwarder(workModeCallback)).execute();
        } else if (type == 3) {
            BaseJSONObject desired = JsonObjectFactory.buildSingleEntryJson(value, "275");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, desired, workModeCallback);
        } else {
            // --- IOT 设备 Id 控制 ---
            HashMap map = new HashMap<>();
            // --- 用户 ---
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject json = ModelParamsJson.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "275", value);
            String modelString = json.toString();
            if (modelString != null) {
                map.put("", modelString);
            }
            StringBuilder urlBuilder = JsonLogBuilder.logJson(json, new StringBuilder("--->setWorkMode: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 post = new PostRequest2(url);
            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                UserTokenLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) RequestHeaders.apply(this, headerMap, post);
            HashMap loggedMap = new HashMap<>(map);
            loggedMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedMap));
            HttpRequest e = (PostRequest2) request.params(map);
            e.tag = action;
            // Result code 1001 calls onSuccess with the raw result string. Any other code calls
            // onError with the server's code and message.
            e.execute(new ResponseStringCallback((result, code) -> {
                if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->setWorkMode: "), "tag") == 1001) {
                    workModeCallbackRes.onSuccess(result.getResult());
                } else {
                    workModeCallbackRes.onError(result.getResultCode(), result.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Code 1001 parses the JSON result into order infos for onSuccess. Any other code passes the
     * server's code and message to onError.
     */
    public final void handleAiOrderInfoResult(IOrderInfoCallback iOrderInfoCallback, ResponseData responseData, int i2) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getAiOrderInfo: ") == 1001) {
            iOrderInfoCallback.onSuccess(JsonUtil.getOrderInfos(responseData.getJsonResult()));
        } else {
            iOrderInfoCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Sends abnormal noise inspection under key "195", with the same flow as setWorkMode.
     */
    public final void setAbnormalNoiseInspection(int type, String deviceId, int value, FenrofenUser action, AbnormalNoiseSetCallback noiseCallback) {
        IStringResultCallback noiseCallbackRes = noiseCallback;
        if (type == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "195"), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", desiredJson);
            new ResultCallbackTask(new ListenerFailureForwarder(noiseCallback)).execute();
        } else if (type == 3) {
            BaseJSONObject desired = JsonObjectFactory.buildSingleEntryJson(value, "195");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, desired, noiseCallback);
        } else {
            // --- IOT 设备 Id 控制 ---
            HashMap map = new HashMap<>();
            // --- 用户 ---
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject json = ModelParamsJson.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "195", value);
            String modelString = json.toString();
            if (modelString != null) {
                map.put("", modelString);
            }
            StringBuilder urlBuilder = JsonLogBuilder.logJson(json, new StringBuilder("--->setAbnormalNoiseInspection: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 post = new PostRequest2(url);
            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                UserTokenLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) RequestHeaders.apply(this, headerMap, post);
            HashMap loggedMap = new HashMap<>(map);
            loggedMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedMap));
            HttpRequest e = (PostRequest2) request.params(map);
            e.tag = action;
            e.execute(new ResponseStringCallback((result, code) -> {
                if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->setAbnormalNoiseInspection: "), "tag") == 1001) {
                    noiseCallbackRes.onSuccess(result.getResult());
                } else {
                    noiseCallbackRes.onError(result.getResultCode(), result.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Sends the alarm frequency under key "178". Only this setter takes cameraInfo, and it is used
     * only on the type 3 route, where FenrofenIotManager receives it along with the device ID.
     */
    public final void setAlarmFrequency(CameraInfo cameraInfo, int type, String deviceId, int value, FenrofenUser action,
                                        SetAlarmFrequencyCallback alarmCallback) {
        IStringResultCallback alarmCallbackRes = alarmCallback;
        if (type == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "178"), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", desiredJson);
            new ResultCallbackTask(new SdcardFailureForwarder(alarmCallback)).execute();
        } else if (type == 3) {
            BaseJSONObject desired = JsonObjectFactory.buildSingleEntryJson(value, "178");
            FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo, deviceId, desired, alarmCallback);
        } else {
            // --- IOT 设备 Id 控制 ---
            HashMap map = new HashMap<>();
            // --- 用户 ---
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            String modelString = ModelParamsString.buildModelString(map, "sourceApp", FenrofenSmartSdk.partnerId, "178", value);
            if (modelString != null) {
                map.put("", modelString);
            }
            // This builder gets no log text, only the API server, before the path is appended.
            StringBuilder urlBuilder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 post = new PostRequest2(url);
            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                UserTokenLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserRegionParams.putRegion(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) RequestHeaders.apply(this, headerMap, post);
            HashMap loggedMap = new HashMap<>(map);
            loggedMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedMap));
            HttpRequest e = (PostRequest2) request.params(map);
            e.tag = action;
            e.execute(new ResponseStringCallback((result, code) -> {
                if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->setAlarmFrequency:"), "tag") == 1001) {
                    alarmCallbackRes.onSuccess(result.getResult());
                } else {
                    alarmCallbackRes.onError(result.getResultCode(), result.getErrorMessage());
                }
            }));
        }
    }

}
