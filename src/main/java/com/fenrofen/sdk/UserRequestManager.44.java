package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends a single-key setting to one device. Every setter here uses the same opType switch and
 * differs only in the key, the callback type and the log tag.
 */
public final class UserRequestManager {
    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * opType 2 and 3 skip the HTTP path. Any other value, including 0 or a negative, falls through
     * to the POST, so a new opType needs its own branch before the final else.
     */
    public void setAntiJamming(final int opType, final String sn, final int enable, final FenrofenUser fenrofenUser, final AntiJammingCallback antiJammingCallback) {
        if (opType == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "223"), "desired");
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("state", baseJSONObject);
            // opType 2 completes through ResultCallbackTask. The caller hears back only through
            // the forwarder wrapping its callback.
            new ResultCallbackTask(new StringErrorForwarder3(antiJammingCallback)).execute();
        } else if (opType == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("223", enable);
            // Unlike the other setters, opType 3 here goes through setNvrOrBaseConfig with no
            // CameraInfo, so sn alone identifies the device. The callback object must also
            // implement IStringResultCallback for this cast to hold at runtime.
            setNvrOrBaseConfig((CameraInfo) null, sn, baseJSONObject, (IStringResultCallback) antiJammingCallback);
        } else {
            HashMap hashMap = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // Token, user id and region fields are added only for a logged-in user. When logged
            // out, the request still goes out with just the common fields, "t" and the setting.
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap, "userID"),
                        "phoneCode", hashMap);
            }
            // putCommonParams fills the phone and app fields into the map, and its return value is
            // stored under "t". It runs before the JSON is built, so the map passed on below
            // already holds those fields.
            hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // Adds the setting key and value, plus sourceApp taken from the partner id. The same
            // key is used in the opType 2 and 3 branches, so a changed key must change in all
            // three.
            BaseJSONObject baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "223", enable);
            String str2 = baseJSONObject.toString();
            // A null JSON string leaves the body without this entry; the request is still sent.
            if (str2 != null) {
                hashMap.put("", str2);
            }
            // Request URL: API server followed by the IoT model path
            StringBuilder urlBuilder = JsonLogHelper.logJson(baseJSONObject, new StringBuilder("--->setAntiJamming: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // iotType=4 is fixed for every setter in this class. The country code is read at call
            // time from getUserInfo2, not from the userInfo fetched above.
            String url = StringFormatUtil.formatString("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest2 = new PostRequest2(url);
            // A second map is built from a fresh user lookup. It feeds the headers while hashMap
            // becomes the body, so a field needed in both places must be added to both.
            HashMap hashMap2 = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap2.put("userToken", userInfo2.getUserToken());
                TokenLogHelper.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo2, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, hashMap2, "userID"),
                        "phoneCode", hashMap2);
            }
            hashMap2.put("t", CommonRequestParams.putCommonParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp goes into the header map here; in the body map it was added while building
            // the JSON.
            SourceAppParamHelper.putSourceAppAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
            // Headers are applied from hashMap2 before init(hashMap) sets the body. The request
            // returned by each step is the one carried forward.
            HttpRequest httpRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(hashMap));
            HttpRequest httpRequest2 = (PostRequest2) httpRequest.init(hashMap);
            // Ties the queued request to the caller's user object rather than the singleton read
            // above.
            httpRequest2.user = fenrofenUser;
            // This runs when the response arrives, after the method has returned; nothing here
            // waits for it.
            httpRequest2.enqueue(new ResponseStringCallback((responseData, index) -> {
                // Only result code 1001 counts as success. Any other code is handed to onError
                // with the server's error message, so callers see the raw code.
                if (ResultCodeLogHelper.logResultCode(responseData, new StringBuilder("--->setAntiJamming: "), "tag") == 1001) {
                    antiJammingCallback.onSuccess(responseData.getResult());
                } else {
                    antiJammingCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same flow as setAntiJamming with key "202", except that opType 3 goes through
     * FenrofenIotManager.
     */
    public void setAntiflicker(final int opType, final String sn, final int enable, final FenrofenUser fenrofenUser, final AntiflickerCallback antiflickerCallback) {
        if (opType == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "202"), "desired");
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("state", baseJSONObject);
            new ResultCallbackTask(new ConnectFailureRelay(antiflickerCallback)).execute();
        } else if (opType == 3) {
            // opType 3 writes the value straight to the device through FenrofenIotManager, using the
            // same key as the server path.
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(enable,"202");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, baseJSONObject, antiflickerCallback);
        } else {
            HashMap hashMap = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap, "userID"),
                        "phoneCode", hashMap);
            }
            hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "202", enable);
            String str2 = baseJSONObject.toString();
            if (str2 != null) {
                hashMap.put("", str2);
            }
            StringBuilder urlBuilder = JsonLogHelper.logJson(baseJSONObject, new StringBuilder("--->setAntiflicker: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = StringFormatUtil.formatString("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap hashMap2 = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap2.put("userToken", userInfo2.getUserToken());
                TokenLogHelper.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo2, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, hashMap2, "userID"),
                        "phoneCode", hashMap2);
            }
            hashMap2.put("t", CommonRequestParams.putCommonParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putSourceAppAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
            HttpRequest httpRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(hashMap));
            HttpRequest httpRequest2 = (PostRequest2) httpRequest.init(hashMap);
            httpRequest2.user = fenrofenUser;
            httpRequest2.enqueue(new ResponseStringCallback((responseData, index) -> {
                if (ResultCodeLogHelper.logResultCode(responseData, new StringBuilder("--->setAntiflicker: "), "tag") == 1001) {
                    antiflickerCallback.onSuccess(responseData.getResult());
                } else {
                    antiflickerCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same flow with key "316". The enable value is passed through unchanged on every path.
     */
    public void setAnimalDetection(final int opType, final String sn, final int enable, final FenrofenUser fenrofenUser, final AnimalDetCallback animalDetCallback) {
        if (opType == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "316"), "desired");
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("state", baseJSONObject);
            // The forwarder type differs per setter, but each one wraps the caller's own callback.
            new ResultCallbackTask(new ErrorForwarderFive(animalDetCallback)).execute();
        } else if (opType == 3) {
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(enable, "316");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, baseJSONObject, animalDetCallback);
        } else {
            HashMap hashMap = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap, "userID"),
                        "phoneCode", hashMap);
            }
            hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "316", enable);
            String str2 = baseJSONObject.toString();
            if (str2 != null) {
                hashMap.put("", str2);
            }
            StringBuilder urlBuilder = JsonLogHelper.logJson(baseJSONObject, new StringBuilder("--->setAnimalDetection: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // sn and the country code are placed into the query exactly as given.
            String url = StringFormatUtil.formatString("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap hashMap2 = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap2.put("userToken", userInfo2.getUserToken());
                TokenLogHelper.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo2, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, hashMap2, "userID"),
                        "phoneCode", hashMap2);
            }
            hashMap2.put("t", CommonRequestParams.putCommonParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putSourceAppAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
            HttpRequest httpRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(hashMap));
            HttpRequest httpRequest2 = (PostRequest2) httpRequest.init(hashMap);
            httpRequest2.user = fenrofenUser;
            httpRequest2.enqueue(new ResponseStringCallback((responseData, index) -> {
                if (ResultCodeLogHelper.logResultCode(responseData, new StringBuilder("--->setAnimalDetection: "), "tag") == 1001) {
                    animalDetCallback.onSuccess(responseData.getResult());
                } else {
                    animalDetCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same flow with key "317". Sensitivity is sent as given; no range check happens here.
     */
    public void setAnimalDetectionSensitivity(final int opType, final String sn, final int sensitivity, final FenrofenUser fenrofenUser, final AnimalSensitivityCallback animalSensitivityCallback) {
        if (opType == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(sensitivity, "317"), "desired");
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("state", baseJSONObject);
            new ResultCallbackTask(new ErrorForwarder2(animalSensitivityCallback)).execute();
        } else if (opType == 3) {
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(sensitivity,"317");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, baseJSONObject, animalSensitivityCallback);
        } else {
            HashMap hashMap = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap, "userID"),
                        "phoneCode", hashMap);
            }
            hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // putAndSerialize adds sourceApp and the setting to the map and returns the JSON text
            // directly. A null return leaves the body without that entry.
            String strJson = JsonParamSerializer.putAndSerialize(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "317", sensitivity);
            if (strJson != null) {
                hashMap.put("", strJson);
            }
            // The log line carries sn and sensitivity under this class's tag.
            StringBuilder urlBuilder = ParamLogHelper.logParams("--->setAnimalDetectionSensitivity: snNum-", sn, sensitivity,
                    ",sensitivity-", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = StringFormatUtil.formatString("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap hashMap2 = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap2.put("userToken", userInfo2.getUserToken());
                TokenLogHelper.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo2, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, hashMap2, "userID"),
                        "phoneCode", hashMap2);
            }
            hashMap2.put("t", CommonRequestParams.putCommonParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putSourceAppAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
            HttpRequest httpRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(hashMap));
            HttpRequest httpRequest2 = (PostRequest2) httpRequest.init(hashMap);
            httpRequest2.user = fenrofenUser;
            // Success and error routing for this setter is decided in
            // handleSetAnimalDetectionSensitivity rather than inline.
            httpRequest2.enqueue(new ResponseStringCallback((responseData, index) ->  handleSetAnimalDetectionSensitivity(animalSensitivityCallback, responseData, index)));
        }
    }

    /**
     * Same flow with key "273". opType 3 uses FenrofenIotManager like the other setters.
     */
    public void setFlightLinkSirenEnable(final int opType, final String sn, final int enable, final FenrofenUser fenrofenUser, final FlightLinkSirenCallback flightLinkSirenCallback) {
        if (opType == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "273"), "desired");
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("state", baseJSONObject);
            new ResultCallbackTask(new OperationErrorCallback(flightLinkSirenCallback)).execute();
        } else if (opType == 3) {
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(enable, "273");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, baseJSONObject, flightLinkSirenCallback);
        } else {
            HashMap hashMap = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap, "userID"),
                        "phoneCode", hashMap);
            }
            hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
            String strJson = JsonParamSerializer.putAndSerialize(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "273", enable);
            if (strJson != null) {
                hashMap.put("", strJson);
            }
            StringBuilder urlBuilder = ParamLogHelper.logParams("--->setFlightLinkSirenEnable--IOT: snNum: ", sn, enable, "; enable: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = StringFormatUtil.formatString("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn}, urlBuilder);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap hashMap2 = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                hashMap2.put("userToken", userInfo2.getUserToken());
                TokenLogHelper.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                RegionParamHelper.putRegionParams(userInfo2, "countryCode",
                        UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, hashMap2, "userID"),
                        "phoneCode", hashMap2);
            }
            hashMap2.put("t", CommonRequestParams.putCommonParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putSourceAppAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
            HttpRequest httpRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(hashMap));
            HttpRequest httpRequest2 = (PostRequest2) httpRequest.init(hashMap);
            httpRequest2.user = fenrofenUser;
            // Success and error routing for this setter is decided in
            // handleSetFlightLinkSirenEnable rather than inline.
            httpRequest2.enqueue(new ResponseStringCallback((responseData, index) -> handleSetFlightLinkSirenEnable(flightLinkSirenCallback, responseData, index)));
        }
    }
}
