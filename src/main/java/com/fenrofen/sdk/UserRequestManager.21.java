package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.AiSearchStatusBean;
import com.fenrofen.sdk.bean.EnjoyInfo;
import com.fenrofen.sdk.bean.HuntSignLIstBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAiSearchStatusCallback;
import com.fenrofen.sdk.callback.IEnjoyInfoCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.fenrofen.sdk.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends this SDK's account and device requests. Each call signs its parameters with the
 * user token, tags the request with the caller's userObj, and reports back through the given
 * callback. Result code 1001 counts as success. Any other code goes to onError with the server's
 * code and message.
 */
public final class UserRequestManager {

    public HttpClient httpClient;

    public b_2 tokenDisposable;
    public b_2 disposable;
    public b_2 requestDisposable;

    public final void getDeviceTypeInfoBySn(Object userObj, String snNum, IStringResultCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "sn", snNum);

        String url2 = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(new StringBuilder("--->getDeviceTypeInfoBySn: "),
                FenrofenSmartSdk.apiServer, "/v1/app/device/type/name/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/device/type/name/get");
        HttpRequest paramRequest = new GetRequest2(url2)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/type/name/get"))
                .params(params.getSignedParamsWithToken());

        // 设置UserObj
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleDeviceTypeInfoBySn(callback, data, index)));
    }

    /**
     * Only code 1001 reaches the parser. The voice mail list is read from the "result" field as an
     * object.
     */
    public final void handleVoiceMailList(IGetVoiceMailListCallback callback, ResponseData rd, int errno) {
        // 1001 is success
        if (ResultCodeLogger.logResultCode(rd, new StringBuilder("--->getLeaveMessageList2: "), "UserRequestManager")
                == 1001) {
            callback.onSuccess(JsonUtil.getVoiceMailList2(rd.getJsonResult().optBaseJSONObject("result")));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * Unlike the voice mail list, the song list is read from "result" as an array.
     */
    public final void handleMusicList(IGetMusicListCallback callback, ResponseData rd, int errno) {
        if (ResultCodeLogger.logResultCode(rd, new StringBuilder("--->getMusicList: "), "UserRequestManager")
                == 1001) {
            callback.onSuccess(JsonUtil.getSongList(rd.getJsonResult().optBaseJSONArray("result")));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    public final void handleCloudStoragePackage(IServicePackageCallback callback, ResponseData rd, int errno) {
        if (ResponseLogUtil.logResponse(rd, "UserRequestManager", "--->getCloudStoragePackageInfo: ")
                == 1001) {
            // The package info is parsed from the whole JSON result, not from its "result" field.
            callback.onSuccess(JsonUtil.getServicePackageInfo(rd.getJsonResult()));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * iotType picks one of three routes. 2 completes through ResultCallbackTask with
     * SdRecordTypeResultForwarder. 3 hands a single-entry object keyed "104" to FenrofenIotManager.
     * Any other value is posted over HTTP below.
     */
    public final void setSdRecordType(int iotType, String deviceId, int recordType, Object userObj, IStringResultCallback callback) {
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(recordType, "104"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new SdRecordTypeResultForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(recordType, "104");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, object, callback);
            return;
        }
        // Login fields (token, user ID, country and phone code) are added only when a user is
        // logged in. Without login the request carries just the common fields.
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        // "t" is stored after putCommonParams has added phoneType, appVer, appVerCode and lngType
        // to the same map.
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotParamJsonHelper.putAndBuild(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "104", recordType);
        String serialized = object.toString();
        // The serialized property object is stored only when it is non-null.
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }
        StringBuilder builder = JsonLogHelper.appendJson(object, new StringBuilder("--->setSdRecordType: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The model-set endpoint always gets iotType=4 in its query, whatever iotType the caller
        // passed. The serial and country code fill the two placeholders in order.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceId, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        // A second map is built the same way and handed to OkHttpRequestFactory. requestParamMap
        // is attached afterwards as the request's params.
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }
        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, postRequest);
        // Logs a copy with userToken removed. Removing it from requestParamMap itself would strip
        // the token from the request that is sent.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params go on the request returned by buildRequest, so they must be set after that call.
        HttpRequest paramRequest2 = (PostRequest2) paramRequest.params(requestParamMap);
        paramRequest2.userObj = userObj;
        paramRequest2.execute(new ResponseStringCallback((data, index) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSdRecordType: "), "tag") == 1001) {
                // Success passes on the raw result string of the response.
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void requestToken(IGetTokenCallback callback, FenrofenUser userObj) {
        TimeZone timeZone = TimeZone.getDefault();
        int rawOffset = timeZone.getRawOffset();
        String id = timeZone.getID();
        // Uses getRawOffset, so daylight saving is not included. Hours truncate toward zero and
        // minutes take the absolute remainder. For example, -12600 s gives hours -3 and minutes
        // 30, "UTC-3:30", and 19800 s gives "UTC5:30". Minutes are not zero-padded, so 28800 s
        // reads "UTC8:0".
        int seconds = rawOffset / 1000;
        int hours = seconds / 3600;
        int minutes = Math.abs(seconds % 3600) / 60;
        // A fixed locale keeps the digits in the timezone text independent of the device language.
        RequestParams returnValue = FormBuilders.buildForm("region", id, 5,
                "timezone", String.format(Locale.CHINA, "UTC%d:%d", hours, minutes));
        returnValue.addParam("userID", String.valueOf(getUserInfo2().getUserID()));

        Logger.i("tag", "getToken apiServer:" + FenrofenSmartSdk.apiServer);
        // The URL is built without a log prefix; the server is logged on its own just above.
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/token/get");
        HttpRequest paramRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/token/get"))
                .params(returnValue.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleToken(callback, data, index)));
    }

    public final void handleEnjoyOrderInfo(IEnjoyInfoCallback callback, ResponseData rd, int errno) {
        if (ResponseLogUtil.logResponse(rd, "UserRequestManager", "--->getEnjoyOrderInfo: ")
                == 1001) {
            // 解析json
            callback.onSuccess(GsonUtil.fromJson(rd.getJsonResult().optString("result"), EnjoyInfo.class));
            return;
        }
        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    public final void getLatestLocation(String deviceID, String deviceSn, Object userObj, IStringResultCallback callback) {
        RequestParams arrayOfPairs = FormBuilders.buildForm("deviceID", deviceID, 5, "snNum", deviceSn);
        Logger.i("UserRequestManager",
                "--->getLatestLocation: url--" + FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/positioning/newest/list");

        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.buildLogMessage(
                new StringBuilder("--->getLatestLocation--: snNum: "), deviceSn, "; deviceID: ", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/positioning/newest/list");
        GetRequest2 params = new GetRequest2(url);
        HttpRequest paramRequest = params.headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/positioning/newest/list"))
                .params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleLatestLocation(callback, data, index)));
    }

    public final void deleteVoiceMail(int channel, FenrofenUser userObj, IResultCallback callback, String deviceIdValue, String voiceMailID) {
        RequestParams arrayOfPairs = FormBuilders.buildForm("deviceID", deviceIdValue, 5, "voiceId", voiceMailID);
        // Channel is sent only when positive. Zero or a negative value leaves it out of the
        // request.
        if (channel > 0) {
            arrayOfPairs.addParam("channel", String.valueOf(channel));
        }
        String prefix = FenrofenSmartSdk.apiServer;

        StringBuilder builder = new StringBuilder("--->deleteVoiceMail: ");
        String url = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(builder,
                prefix, "/v1/app/bell/voice/remove", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/bell/voice/remove");

        HttpRequest paramRequest = (PostRequest2) (new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/bell/voice/remove")))
                .params(arrayOfPairs.getSignedParamsWithToken());
        // Retry count is zeroed for this removal only. The other requests here keep the request
        // default.
        paramRequest.retryCount = 0;
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleDeleteVoiceMail(callback, data, index)));
    }

    public final void setPirDetEnable(int iotType, String deviceId, int enable, FenrofenUser userObj, PirDetectCallback callback) {
        // The PirDetectCallback is held as an IStringResultCallback so the HTTP reply handler can
        // take it.
        IStringResultCallback resultCallback = callback;
        // Same three routes as setSdRecordType, with property key "150". 2 completes through
        // ErrorCallbackForwarderB, 3 goes to FenrofenIotManager, and anything else is posted over
        // HTTP.
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "150"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCallbackForwarderB(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject value = JsonObjectFactory.buildSingleEntryJson(enable, "150");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, value, callback);
            return;
        }
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // Adds sourceApp and the "150" entry, then returns the serialized property object. It is
        // stored only when non-null.
        String serialized = IotParamHelper.putAndSerialize(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "150", enable);
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }

        StringBuilder builder2 = LogMessageBuilder.build(
                "--->setPirDetEnable: snNum-",
                deviceId,
                enable,
                ",enable-",
                "UserRequestManager"
        ).append(FenrofenSmartSdk.apiServer);

        Object[] deviceSnNum = new Object[]{deviceId, getUserInfo2().getCountryCode()};
        // iotType=4 is fixed in the query here as well, independent of the iotType argument.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                deviceSnNum, builder2);
        PostRequest2 paramRequest = new PostRequest2(url);
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }

        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest2 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, paramRequest);
        // The token is dropped from a logged copy only. The map that is sent still carries it.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params are attached to the request built from commonParamMap, after buildRequest
        // returns.
        HttpRequest paramRequest3 = (PostRequest2) paramRequest2.params(requestParamMap);
        paramRequest3.userObj = userObj;
        paramRequest3.execute(new ResponseStringCallback(
                (data, index) -> handlePirDetEnable(resultCallback, data, index)));
    }

    public final void getAiSearchStatus(IAiSearchStatusCallback callback, FenrofenUser userObj) {
        RequestParams arrayOfPairs = new RequestParams(5);
        StringBuilder builder = new StringBuilder("--->getAiSearchStatus: ");
        String mapApi = "/v1/app/ai/search/status";

        String url = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(builder, FenrofenSmartSdk.apiServer, mapApi,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, mapApi);
        GetRequest2 getRequest = new GetRequest2(url);
        HttpRequest request = getRequest.headers(SdkUtils.getOKHttpHeader(mapApi));
        HttpRequest paramRequest = request.params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleAiSearchStatus(callback, data, index)));
    }

    /**
     * Success is decided by the logged result code. The code is also appended to the log text
     * first.
     */
    public final void handleAiSearchStatus(IAiSearchStatusCallback callback, ResponseData rd, int errno) {
        if (ResultCodeLogger.logResultCode(rd, ResponseFormatter.appendResultCode(rd, new StringBuilder("--->getAiSearchStatus: "), "--"), "UserRequestManager")
                == 1001) {
            BaseJSONObject result = rd.getJsonResult();
            // A missing JSON body still counts as success and passes null to onSuccess, so
            // callbacks must accept a null bean.
            callback.onSuccess(result != null
                    ? GsonUtil.fromJson(result.optString("result"), AiSearchStatusBean.class) : null);
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * Static, unlike the other calls, so no manager instance is needed.
     */
    public static void removeFaces(FenrofenUser userObj, IResultCallback callback, List list) {
        RequestParams arrayOfPairs = new RequestParams(5);
        // A null list still sends the request, just without msgAllDel. An empty list sends an
        // empty deviceMsgMoreDel array. systemMsgFlag is always false here.
        if (list != null) {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            JSONArray jsonArr = new JSONArray();
            for (Object elem : list) {
                jsonArr.put(elem);
            }
            try {
                jsonObject.put("deviceMsgMoreDel", jsonArr);
                jsonObject.put("systemMsgFlag", false);
            } catch (JSONException e) {
                Logger.e(UserRequestManager.class.getName(), e.getMessage());
            }
            arrayOfPairs.addParam("msgAllDel", jsonObject.toString());
        }
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/all/msg/remove");
        HttpRequest paramRequest = (PostRequest2) (new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/all/msg/remove")))
                .params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback((data, index) -> {
            // This check reads the result code directly, without the logging helper the handle
            // methods use.
            if (data.getResultCode() == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * listDTO must be non-null, since every field is read from it. All hunt point fields go as
     * signed params of a GET. The log prefix says updateHuntList, and the reply goes to
     * handleUpdateHuntList.
     */
    public final void addHuntPoint(String deviceID, HuntSignLIstBean.ListDTO listDTO, FenrofenUser userObj, IStringResultCallback callback) {
        RequestParams arrayOfPairs = RequestParamsFactory.createRequest(5, "deviceID", deviceID);
        arrayOfPairs.addParam("id", listDTO.getId());
        arrayOfPairs.addParam("name", listDTO.getName());
        arrayOfPairs.addParam("date", listDTO.getDate());
        arrayOfPairs.addParam("time", listDTO.getTime());
        arrayOfPairs.addParam("lon", listDTO.getLon());
        arrayOfPairs.addParam("lat", listDTO.getLat());
        arrayOfPairs.addParam("type", listDTO.getType());
        arrayOfPairs.addParam("color", listDTO.getColor());
        arrayOfPairs.addParam("remark", listDTO.getRemark());

        String mapApi = "/v1/app/hunting/point/update";
        String url2 = LogMessageHelper.appendAndGet(PrefixLogHelper.appendLog("--->updateHuntList:--", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, mapApi);

        HttpRequest paramRequest = (GetRequest2) (new GetRequest2(url2)
                .headers(SdkUtils.getOKHttpHeader(mapApi)))
                .params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleUpdateHuntList(callback, data, index)));
    }

    /**
     * Same three routes as setPirDetEnable, with property key "151". 2 completes through
     * PirSensitivityResultForwarder, 3 goes to FenrofenIotManager, and anything else is posted over
     * HTTP.
     */
    public final void setPirDetSensitivity(int iotType, String deviceId, int sensitivity, FenrofenUser userObj, PirSensitivityCallback callback) {
        IStringResultCallback resultCallback = callback;
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(sensitivity, "151"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new PirSensitivityResultForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject value = JsonObjectFactory.buildSingleEntryJson(sensitivity, "151");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, value, callback);
            return;
        }
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // Adds sourceApp and the "151" entry. The returned serialized object is stored only when
        // non-null.
        String serialized = IotParamHelper.putAndSerialize(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "151", sensitivity);
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }

        StringBuilder logBuilder = LogMessageBuilder.build(
                "--->setPirDetSensitivity: snNum-",
                deviceId,
                sensitivity,
                ",sensitivity-",
                "UserRequestManager"
        ).append(FenrofenSmartSdk.apiServer);

        Object[] formatArgs = new Object[]{deviceId, getUserInfo2().getCountryCode()};
        // The serial and the user's country code fill the two placeholders in order. iotType stays
        // 4 in the URL.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                formatArgs, logBuilder);
        PostRequest2 paramRequest = new PostRequest2(url);
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }

        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest2 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, paramRequest);
        // The logged copy leaves out userToken. requestParamMap keeps it for the request.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params must be set on the request returned by buildRequest, not on the original
        // PostRequest2.
        HttpRequest paramRequest3 = (PostRequest2) paramRequest2.params(requestParamMap);
        paramRequest3.userObj = userObj;
        paramRequest3.execute(new ResponseStringCallback(
                (data, index) -> handlePirDetSensitivity(resultCallback, data, index)));
    }

}
