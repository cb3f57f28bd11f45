package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenIotInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAiSummaryDescCallback;
import com.fenrofen.sdk.callback.IAiSummaryListCallback;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareForDevCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;

import store.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public static String baseUrl;

    public b_2 userDisposable;
    public b_2 cacheDisposable;
    public b_2 requestDisposable;
    public b_2 disposable;
    public b_2 overviewDisposable;

    public HttpClient httpClient;

    public final void getAiSummaryDesc(String deviceId, String day, FenrofenUser fenrofenUser, IAiSummaryDescCallback callback) {
        // deviceID and day are signed together with the token. The day string is passed through
        // without any format check.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        String url = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog("--->getAiSummaryDesc: ", day, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/video/summary/get");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/video/summary/get"))).params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, what) -> onAiSummaryDesc(callback, data, what)));
    }

    public final void getMrdaOverviewWeekData(String deviceId, String startDay, String endDay, Object tag, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "startDay", startDay);
        params.addParam("endDay", endDay);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(StringBuilderAppender.appendAll(new StringBuilder("--->getMrdaOverviewWeekData: "), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/overview/week---", deviceId, "---"), startDay, "---", endDay, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/overview/week");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The session fields are added to the header map only for a logged-in user. Anonymous
        // requests still get "t", the app fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, paramsSort, "\u8bf7\u6c42\u53c2\u6570:");
        // Headers come from the session map through the factory, while the query parameters are
        // the separately signed deviceID/startDay/endDay set.
        HttpRequest input = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramsSort, getRequest)).params(params.getSignedParamsWithToken());
        input.tag = tag;
        input.execute(new ResponseStringCallback((data, what) -> onMrdaOverviewWeekData(callback, data, what)));
    }

    public final void requestOrderRefund(int packageType, String orderNum, String reason, IStringResultCallback iStringResultCallback, FenrofenUser fenrofenUser) {
        RequestParams requestParams = new RequestParams(5);
        // packageType is sent as its decimal string, for example 3 becomes "3".
        requestParams.addParam("packageType", "" + packageType);
        requestParams.addParam("orderNum", orderNum);
        requestParams.addParam("reason", reason);
        Logger.i("UserRequestManager", "--->orderRequestRefund: ", "packageType-" + packageType + "; orderNum-" + orderNum + "; reason-" + reason);
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/request/refund");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/order/request/refund"))).params(requestParams.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onOrderRequestRefund(iStringResultCallback, data, what)));
    }

    public final void getAiSummaryList(String deviceId, String day, FenrofenUser fenrofenUser, IAiSummaryListCallback iAiSummaryListCallback) {
        // Same parameters as getAiSummaryDesc, but sent to the overview endpoint and routed to the
        // list callback.
        RequestParams form = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        String appendAndGet = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog("--->getAiSummaryList: ", day, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/video/summary/getoverview");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/video/summary/getoverview")))
                .params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onAiSummaryList(iAiSummaryListCallback, data, what)));
    }

    /**
     * Returns the cached IoT info, loading it once from encrypted storage when not cached yet.
     */
    public final FenrofenIotInfo getFenrofenIotInfo() {
        // A missing httpClient yields null without touching storage, so nothing is cached before
        // the client exists.
        HttpClient client = httpClient;
        FenrofenIotInfo info = null;
        if (client != null) {
            // Storage is read only while the cached value is null. An empty string or a parse
            // failure leaves it null, so the next call reads storage again.
            if (client.fenrofenIotInfo == null) {
                String encryptData = MMKVUtil.getEncryptData("user_fenrofen_iot");
                if (encryptData != null) {
                    try {
                        // An empty stored string is treated as "no data" and never reaches the
                        // JSON parser.
                        if (!encryptData.equals("")) {
                            info = GsonUtil.fromJson(encryptData, FenrofenIotInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                client.fenrofenIotInfo = info;
            }
            return client.fenrofenIotInfo;
        }
        return null;
    }

    public final void authorizeQrLogin(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String encryptCode) {
        RequestParams requestParams = ParamsFactory.createRequest(5, "encryptCode", encryptCode);
        // The log line is built from baseUrl, but the request itself goes to
        // FenrofenSmartSdk.apiServer.
        String url = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->authorizedLogin: "), baseUrl, "/v1/app/QRCode/login", "tag"), FenrofenSmartSdk.apiServer, "/v1/app/QRCode/login");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/QRCode/login"))).params(requestParams.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onAuthorizedLogin(iStringResultCallback, data, what)));
    }

    public final void handleLoginResponse(ILoginCallback iLoginCallback, final String account, ResponseData responseData, int what) {
        // Only result code 1001 counts as success. Every other code goes to onError with the raw
        // result.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->loginWithThird: "), "tag") != 1001) {
            iLoginCallback.onError(responseData.getResultCode(), responseData.getResult());
            return;
        }
        // A 1001 response without a "result" object calls neither onSuccess nor onError, so the
        // caller gets no callback at all.
        if (responseData.getJsonResult().has("result")) {
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            final UserInfo userInfo = JsonUtil.getUserInfo(result);
            // The account is decoded only when encryption is on and the field is non-empty. The
            // server time is parsed as a long and used as the decode input, so it must be numeric
            // here.
            if (SdkUtils.isEncrypt && !TextUtils.isEmpty(userInfo.getUserAccount())) {
                userInfo.setUserAccount(SdkUtils.decodeParam(userInfo.getUserAccount(), "/app/user/third/login", Long.parseLong(userInfo.getServerTime())));
            }
            // The login time falls back to "0" when the response carries no "t".
            userInfo.setLoginTime(responseData.getJsonResult().optString("t", "0"));
            userInfo.setApiServer(FenrofenSmartSdk.apiServer);
            userInfo.setLogServer(FenrofenSmartSdk.logServer);
            userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
            userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
            // Each pfApi domain or signature that is present overwrites the global FenrofenSmartSdk
            // value as well as the user's copy. Absent keys leave the previous global value in
            // place.
            if (result.has("pfApi")) {
                BaseJSONObject pfApi = result.optBaseJSONObject("pfApi");
                if (pfApi.has("openapi")) {
                    BaseJSONObject openApi = pfApi.optBaseJSONObject("openapi");
                    if (openApi.has("domain")) {
                        FenrofenSmartSdk.fenrofenPlatOpenApiServer = openApi.optString("domain");
                        userInfo.setFenrofenPlatOpenApiServer(FenrofenSmartSdk.fenrofenPlatOpenApiServer);
                    }
                }
                if (pfApi.has("platform")) {
                    BaseJSONObject platform = pfApi.optBaseJSONObject("platform");
                    if (platform.has("domain")) {
                        FenrofenSmartSdk.fenrofenPlatDomain = platform.optString("domain");
                        userInfo.setFenrofenPlatDomain(FenrofenSmartSdk.fenrofenPlatDomain);
                    }
                    if (platform.has("signature")) {
                        FenrofenSmartSdk.fenrofenPlatSignature = platform.optString("signature");
                        userInfo.setFenrofenPlatSignature(FenrofenSmartSdk.fenrofenPlatSignature);
                    }
                }
            }
            // When "iot" is absent, an empty MqttIotInfo is still used, so downloadCrt and the
            // stored "user_mqtt_iot" entry always run with whatever that default holds.
            MqttIotInfo mqttIotInfo = new MqttIotInfo();
            if (result.has("iot")) {
                mqttIotInfo = JsonUtil.getMqttIotInfo(result.optBaseJSONObject("iot"));
            }
            SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), mqttIotInfo.getCrtUrls());
            // The user info is handed to the client before the account is reset below.
            httpClient.setUserInfo(userInfo);
            httpClient.mqttIotInfo = (MqttIotInfo) mqttIotInfo.clone();
            MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
            // The callback receives the account the caller passed in, not the value returned or
            // decoded from the server.
            userInfo.setUserAccount(account);
            iLoginCallback.onSuccess(userInfo);
        }
    }

    public final void setPetDogAlarmEnable(int type, String sn, int enable, FenrofenUser fenrofenUser, StringCallbackAdapter iStringResultCallback) {
        // Type 2 goes through the device/NVR config task, type 3 through setNvrOrBaseConfig with
        // key "263", and every other type through the IoT model POST below.
        if (type == 2) {
            BaseJSONObject desired = JsonWrapper.wrap(JsonIntBuilder.create(enable, "263"), "desired");
            new BaseJSONObject().put("state", desired);
            new UpdateUserDeviceOrNvrConfigTask(new ListenerFailureForwarder(iStringResultCallback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("263", enable);
            // No CameraInfo is passed, so the target is identified by sn alone.
            setNvrOrBaseConfig((CameraInfo) null, sn, baseJSONObject, (IStringResultCallback) iStringResultCallback);
            return;
        }
        // Two maps are built. paramsSort becomes the POST form (including the JSON body), and
        // headerParams feeds the request factory.
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Session fields (userToken, userID, countryCode, phoneCode) are added only when logged
        // in. "t" and the app fields are added either way.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject baseJSONObject3 = JsonParamsHelper.buildWithSource(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, "263", enable);
        String body = baseJSONObject3.toString();
        if (body != null) {
            // The JSON body is sent as a form entry under an empty-string key.
            paramsSort.put("", body);
        }
        StringBuilder sb = JsonLogHelper.appendAndLog(baseJSONObject3, new StringBuilder("--->setPetDogAlarmEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // %1$s takes sn and %2$s takes the user's country code, for example sn "A1", code "US"
        // gives ...model/set?sn=A1&iotType=4&countryCode=US.
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, sb);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerParams = new HashMap<>();
        // The header map repeats the session-field block on its own map, so headers and form each
        // carry their own token and "t".
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", userInfo1.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo1, new StringBuilder("userInfoID:"), printStream2, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonParams.putAppParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest httpRequest2 = (PostRequest2) PostRequestFactory.buildRequest(this, headerParams, postRequest);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(paramsSort));
        // The form map is attached after the headers are built, so it holds the body entry and not
        // the header-only fields.
        HttpRequest input = (PostRequest2) httpRequest2.params(paramsSort);
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onSetPetDogAlarmEnable(iStringResultCallback, data, what)));
    }

    public final void getLeaveTopicList(FenrofenUser fenrofenUser, IBaseModelCallback iBaseModelCallback, String topic, String currentPage) {
        RequestParams form = FormBuilders.buildForm("topic", topic, 5, "currentPage", currentPage);
        // The page size is fixed at 20, and only the page number comes from the caller.
        form.addParam("pageSize", "20");

        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/leave/detail/topic/list");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/detail/topic/list")))
                .params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onLeaveTopicList(iBaseModelCallback, data, what)));
    }

    public final void uploadAppLog(String params, IStringResultCallback iStringResultCallback) {
        // With no log server configured, the method returns without calling the callback, so
        // callers must not wait on it in that case.
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog: url--isNull");
            return;
        }
        RequestParams form = ParamsFactory.createRequest(5, "params", params);
        Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog: url--" + FenrofenSmartSdk.logServerNew + "/v3/app/upgrade/device/logs");
        Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog--params: " + params);
        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.logServerNew, "/v3/app/upgrade/device/logs");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v3/app/upgrade/device/logs"))).params(form.getSignedParamsWithToken());
        // This request is tagged with the manager itself, while the others are tagged with the
        // caller-supplied object or user.
        input.tag = this;
        input.execute(new ResponseStringCallback((data, what) -> onUploadDeviceUpgradeLog(iStringResultCallback, data, what)));
    }

    public final void getPetEatOverview(String deviceId, Object obj, IStringResultCallback iStringResultCallback) {
        RequestParams form = ParamsFactory.createRequest(5, "deviceID", deviceId);
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->getPetEatOverview: "),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/overview---", deviceId, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/overview");
        GetRequest2 getRequest = new GetRequest2(appendAndGet);
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Same session-header block as the other GET calls. Only the deviceID is signed into the
        // query.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, paramsSort, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest input = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramsSort, getRequest)).params(form.getSignedParamsWithToken());
        input.tag = obj;
        input.execute(new ResponseStringCallback((data, what) -> onPetEatOverview(iStringResultCallback, data, what)));
    }

    /**
     * Static, so it can be called without a manager instance. Result code 1001 passes the raw
     * result string to onSuccess, and anything else passes the code and error message to onError.
     */
    public static void deleteFamily(FenrofenUser fenrofenUser, IStringResultCallback callback, String familyId) {
        RequestParams params = ParamsFactory.createRequest(5, "homeID", familyId);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->deleteFamily--start:"), FenrofenSmartSdk.apiServer, "/v1/app/home/remove; familyId-", familyId, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/home/remove");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/remove"))).params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, i) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteFamily:"), "tag") == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public static void handleShareForDevResult(IShareForDevCallback callback, ResponseData response, int what) {
        // Missing "userIDS" or "deviceID" fields reach onSuccess as empty strings, never null.
        if (response.getResultCode() == 1001) {
            BaseJSONObject jsonResult = response.getJsonResult();
            callback.onSuccess(jsonResult.optString("userIDS", ""), jsonResult.optString("deviceID", ""));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void handleAllDeviceServiceResponse(IAllDeviceServiceCallback callback, ResponseData response, int what) {
        // The response is logged before its code is compared against 1001.
        if (ResponseLogUtil.logResponse(response, "UserRequestManager", "--->getAllDeviceCloudStorageInfoNew: ") == 1001) {
            BaseJSONObject jsonResult = response.getJsonResult();
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(jsonResult));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }

    }

    public final void handleGetTokenResponse(IGetTokenCallback callback, ResponseData response, int what) {
        if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->getToken2: "), "UserRequestManager") == 1001) {
            BaseJSONObject jsonResult = response.getJsonResult();
            // A missing token becomes "" and a missing smart_switch becomes 0.
            callback.onSuccess(jsonResult.optString("token", ""), JsonUtil.getTimeExpire(jsonResult), jsonResult.optInt("smart_switch", 0));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void getAlarmVoiceList(String deviceId, Object data, IStringResultCallback callback) {
        RequestParams form = ParamsFactory.createRequest(5, "deviceID", deviceId);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->getAlarmVoiceList: "), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/list---", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/list");
        GetRequest2 request = new GetRequest2(url);
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Same session-header block as the other GET calls. Only the deviceID is signed into the
        // query.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putAppParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, params, request)).params(form.getSignedParamsWithToken());
        httpRequest.tag = data;
        httpRequest.execute(new ResponseStringCallback((response, what) -> onAlarmVoiceList(callback, response, what)));
    }

    public final void deleteAlarmVoice(FenrofenUser fenrofenUser, IResultCallback callback, String deviceID, String voiceMaiID) {
        // deviceID and voiceMaiID are both signed into the query. The server's result goes
        // unchanged to onDeleteAlarmVoice.
        RequestParams form = FormBuilders.buildForm("deviceID", deviceID, 5, "voiceMaiID", voiceMaiID);
        String url = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->deleteAlarmVoice: "), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/remove", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/remove");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/alarm/voice/remove"))).params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((response, what) -> onDeleteAlarmVoice(callback, response, what)));
    }

}
