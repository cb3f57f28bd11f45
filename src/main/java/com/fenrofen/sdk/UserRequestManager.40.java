package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAiSearchMessagesCallback;
import com.fenrofen.sdk.callback.INVRAddCallback;
import com.fenrofen.sdk.callback.IRegisterCallback;
import com.fenrofen.sdk.callback.IShareDeviceListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.DesUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;
import app.network.RequestParams;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.GetRequest2;

public final class UserRequestManager {

    public static String baseUrl;
    public Disposable transferEmailDisposable;
    public Disposable disposable;
    public HttpClient httpClient;


    public final void setViewMode(CameraInfo cameraInfo, int viewAngle, String snNum, int power,
            FenrofenUser fenrofenUserForToken, ViewModeCallback iStringResultCallback) {
        final String key = cameraInfo.getVns() > 0 ? "383" : "404";
        if (viewAngle == 2) {
            BaseJSONObject desiredJson = JsonWrapHelper.wrapWithKey(JsonObjectFactory.buildSingleEntryJson(power, key), "desired");
            new BaseJSONObject().put("state", desiredJson);
            new ResultCallbackTask(new ViewModeTaskCallback(iStringResultCallback)).execute(new Void[0]);
            return;
        }
        if (viewAngle == 3) {
            BaseJSONObject settingJson = JsonObjectFactory.buildSingleEntryJson(power, key);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, settingJson, iStringResultCallback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParamHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String settingParams = SourceAppParamHelper.putSourceAppWithSetting(params, "sourceApp", FenrofenSmartSdk.partnerId, key, power);
        if (settingParams != null) {
            params.put("", settingParams);
        }
        StringBuilder logBuilder = ViewModeLogHelper.buildViewModeLog("--->setViewMode--IOT: snNum: ", snNum, power, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, logBuilder);
        PostRequest2 request = new PostRequest2(url);
        HashMap deviceParams = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            deviceParams.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, deviceParams, "userID"),
                    "phoneCode", deviceParams);
        }
        deviceParams.put("t", CommonParamHelper.putCommonParams(deviceParams, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogHelper.putSourceAppAndLog(deviceParams, "sourceApp", FenrofenSmartSdk.partnerId, deviceParams, "请求参数:");
        HttpRequest httpRequest = (PostRequest2) RequestPrepareHelper.prepare(this, deviceParams, request);
        // The token is left out of the logged parameters
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest postRequest = (PostRequest2) httpRequest.params(params);
        postRequest.tag = fenrofenUserForToken;
        postRequest.execute(new ResponseStringCallback((data, i) -> handleViewModeResponse(iStringResultCallback, data, i)));
    }

    public final void setFlightSchedule(int viewAngle, String snNum, int enable, String fromTime, String toTime,
            FenrofenUser fenrofenUserForToken, ScheduleCallback iStringResultCallback) {
        final String key = "169";
        if (viewAngle == 2) {
            BaseJSONObject scheduleItemJson = new BaseJSONObject();
            scheduleItemJson.put("enable", enable);
            scheduleItemJson.put("from", fromTime);
            scheduleItemJson.put("to", toTime);
            BaseJSONObject settingJson = new BaseJSONObject();
            settingJson.put(key, scheduleItemJson.toString());
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", settingJson);
            new BaseJSONObject().put("state", desiredJson);
            new ResultCallbackTask(new FlightScheduleTaskCallback(iStringResultCallback)).execute(new Void[0]);
            return;
        }
        if (viewAngle == 3) {
            BaseJSONObject requestJson2 = new BaseJSONObject();
            BaseJSONObject scheduleItemJson2 = new BaseJSONObject();
            scheduleItemJson2.put("enable", enable);
            scheduleItemJson2.put("from", fromTime);
            scheduleItemJson2.put("to", toTime);
            requestJson2.put(key, scheduleItemJson2.toString());
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, requestJson2, iStringResultCallback);
            return;
        }
        BaseJSONObject scheduleJson = new BaseJSONObject();
        scheduleJson.put("enable", enable);
        scheduleJson.put("from", fromTime);
        scheduleJson.put("to", toTime);
        HashMap requestParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, requestParams, "userID"),
                    "phoneCode", requestParams);
        }
        requestParams.put("t", CommonParamHelper.putCommonParams(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject requestJson = SourceAppJsonHelper.buildWithSourceApp(requestParams, "sourceApp", FenrofenSmartSdk.partnerId);
        requestJson.put(key, scheduleJson.toString());
        String requestJsonString = requestJson.toString();
        if (requestJsonString != null) {
            requestParams.put("", requestJsonString);
        }
        StringBuilder logBuilder = ScheduleLogHelper.buildScheduleLog(scheduleJson,
                new StringBuilder("--->setFlightSchedule--IOT: snNum: ").append(snNum).append("; scheduleJson: "),
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, logBuilder);
        PostRequest2 request = new PostRequest2(url);
        HashMap requestParams2 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams2.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, requestParams2, "userID"),
                    "phoneCode", requestParams2);
        }
        requestParams2.put("t", CommonParamHelper.putCommonParams(requestParams2, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogHelper.putSourceAppAndLog(requestParams2, "sourceApp", FenrofenSmartSdk.partnerId, requestParams2, "请求参数:");
        HttpRequest httpRequest = (PostRequest2) RequestPrepareHelper.prepare(this, requestParams2, request);
        // The token is left out of the logged parameters
        HashMap logParams = new HashMap<>(requestParams);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest postRequest = (PostRequest2) httpRequest.params(requestParams);
        postRequest.tag = fenrofenUserForToken;
        postRequest.execute(new ResponseStringCallback((data, i) -> handleFlightScheduleResponse(iStringResultCallback, data, i)));
    }

    public static void setNetworkConfig(int viewAngle, int key, String snNum, String ssid1, String string,
            String password, INVRAddCallback iNVRAddCallback) {
        if (viewAngle == 3) {
            BaseJSONObject json = new BaseJSONObject();
            BaseJSONObject json3 = new BaseJSONObject();
            if (key == 3) {
                json3.put("sn", ssid1);
            } else {
                json3.put("ip", ssid1);
            }
            if (!TextUtils.isEmpty(string)) {
                json3.put("user", string);
                json3.put("passwd", password);
            }
            json.put("833", json3.toString());
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, json, new NvrAddResultCallback(iNVRAddCallback));
        }
    }

    public static void getShareDeviceList(FenrofenUser fenrofenUser2, IShareDeviceListCallback iShareDeviceListCallback) {
        RequestParams sharedInfoArray = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            sharedInfoArray.addParam("encryStatus", "1");
        }
        String url = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/device/user");
        HttpRequest httpRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/share/device/user"))).params(sharedInfoArray.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser2;
        httpRequest.execute(new ResponseStringCallback((data, i) -> {
            String simpleName = fenrofenUser2.getClass().getSimpleName();
            if (ResponseLogHelper.logAndGetResultCode(data, new StringBuilder("--->getShareDeviceList:"), simpleName) == 1001) {
                iShareDeviceListCallback.onSuccess(JsonUtil.getShareDeviceInfos(data.getJsonResult().optBaseJSONArray("result")));
                return;
            }
            iShareDeviceListCallback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void registerWithRedirect(final String str, final String countryCode, final String phoneCode,
            final String userAccount, final String password, final String nickName, final String verificationCode,
            final int promotion, final int skipStatus, final IRegisterCallback iRegisterCallback,
            FenrofenUser fenrofenUserForThread) {
        // Without a configured API server, the redirect service is asked for the servers first
        if (TextUtils.isEmpty(FenrofenSdk.getInstance().getConfigApiServer())) {
            final RequestParams requestParams2 = new RequestParams();
            final long currentTimeMillis = System.currentTimeMillis();
            final String random = SdkUtils.createRandom(true, 8);
            requestParams2.addParam("t", String.valueOf(currentTimeMillis));
            String path;
            if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
                requestParams2.addParam("partnerId", FenrofenSmartSdk.partnerId);
                final StringBuilder sb = new StringBuilder();
                sb.append("GET|");
                sb.append("/ppstrongs/redirect");
                sb.append("|");
                sb.append(String.valueOf(currentTimeMillis));
                sb.append("|");
                sb.append("apis.cloud-service.example");
                requestParams2.addParam("sign", Md5.getInstance().md5_32(sb.toString()));
                path = "/ppstrongs/redirect";
            }
            else {
                requestParams2.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
                requestParams2.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("api=/ppstrongs/app/sdk/redirect");
                sb2.append("|X-Ca-Key=");
                sb2.append(FenrofenSmartSdk.mAppKey);
                sb2.append("|X-Ca-Timestamp=");
                sb2.append(String.valueOf(currentTimeMillis));
                sb2.append("|X-Ca-Nonce=");
                sb2.append(random);
                final String string = sb2.toString();
                String encode;
                try {
                    encode = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(string, FenrofenSmartSdk.mAppSecret));
                }
                catch (Exception ex) {
                    Logger.e(UserRequestManager.class.getName(), ex.getMessage());
                    encode = "";
                }
                requestParams2.addParam("sign", encode);
                path = "/ppstrongs/app/sdk/redirect";
            }
            final long currentTimeMillis2 = System.currentTimeMillis();
            requestParams2.addParam("userAccount", SdkUtils.encodeParam(userAccount, path, currentTimeMillis2));
            requestParams2.addParam("localTime", String.valueOf(currentTimeMillis2));
            requestParams2.addParam("nonce", random);
            requestParams2.addParam("countryCode", countryCode);
            requestParams2.addParam("phoneCode", phoneCode);
            this.updateServerByCountry(countryCode);
            final String string3 = UrlJoinHelper.join(RequestLogHelper.buildUrlLog(new StringBuilder("--->register2-redirect: "),
                    UserRequestManager.baseUrl, path, "tag"), UserRequestManager.baseUrl, path);
            HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(string3)
                    .headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getParams());
            httpRequest.tag = fenrofenUserForThread;
            httpRequest.execute(new ResponseStringCallback((data, i4) -> {
                if (ResponseLogHelper.logAndGetResultCode(data, new StringBuilder("--->register2-redirect: "), "tag") == 1001) {
                    if (data.getJsonResult().has("result")) {
                        BaseJSONObject result = data.getJsonResult().optBaseJSONObject("result");
                        String apiServer = result.optString("apiServer");
                        String pointUrl = result.optString("pointUrl");
                        String audioUrl = result.optString("audioUrl");
                        String resultCountryCode = result.optString("countryCode");
                        if (result.has("partnerId")) {
                            FenrofenSmartSdk.partnerId = result.optString("partnerId", "1");
                        }
                        String pointUrlNew = result.optString("pointUrlNew");
                        if (!TextUtils.isEmpty(pointUrlNew)) {
                            FenrofenSmartSdk.logServerNew = pointUrlNew;
                        }
                        FenrofenSmartSdk.apiServer = apiServer;
                        FenrofenSmartSdk.logServer = pointUrl;
                        FenrofenSmartSdk.audioServer = audioUrl;
                        FenrofenSmartSdk.addUserServerUrl(resultCountryCode, userAccount, apiServer);
                        register2(str, countryCode, phoneCode, userAccount, password, nickName, verificationCode,
                                promotion, skipStatus, iRegisterCallback, fenrofenUserForThread);
                        return;
                    }
                    iRegisterCallback.onError(data.getResultCode(), data.getResult());
                    return;
                }
                iRegisterCallback.onError(data.getResultCode(), data.getResult());
            }));
            return;
        }
        FenrofenSmartSdk.apiServer = FenrofenSdk.getInstance().getConfigApiServer();
        FenrofenSmartSdk.logServer = FenrofenSdk.getInstance().getConfigLogServer();
        this.register2(str, countryCode, phoneCode, userAccount, password, nickName, verificationCode, promotion,
                skipStatus, iRegisterCallback, fenrofenUserForThread);
    }

    public final void register2(String str, String countryCode, String phoneCode, String userAccount,
            String password, String nickName, String verificationCode, int promotion, int skipStatus,
            IRegisterCallback iRegisterCallback, Object fenrofenUserForThread) {
        final RequestParams requestParams2 = new RequestParams();
        final long currentTimeMillis = System.currentTimeMillis();
        requestParams2.addParam("userAccount", SdkUtils.encodeParam(userAccount, "/fenrofen/app/register", currentTimeMillis));
        requestParams2.addParam("localTime", String.valueOf(currentTimeMillis));
        requestParams2.addParam("nickName", nickName);
        if (SdkUtils.isEncrypt) {
            requestParams2.addParam("encryStatus", "1");
            requestParams2.addParam("verificationCode", SdkUtils.encodeParam(verificationCode, "/fenrofen/app/register", currentTimeMillis));
        }
        else {
            requestParams2.addParam("verificationCode", verificationCode);
        }
        requestParams2.addParam("countryCode", countryCode);
        requestParams2.addParam("phoneCode", phoneCode);
        requestParams2.addParam("iotType", "4");
        requestParams2.addParam("promotion", "" + promotion);
        try {
            requestParams2.addParam("password", DesUtils.encode(password));
        }
        catch (Exception ex) {
            Logger.e(UserRequestManager.class.getName(), ex.getMessage());
        }
        if (!TextUtils.isEmpty(str)) {
            requestParams2.addParam("clientId", str);
        }
        if (skipStatus == 0) {
            requestParams2.addParam("skipStatus", String.valueOf(skipStatus));
        }
        final String string2 = UrlJoinHelper.join(RequestLogHelper.buildUrlLog(new StringBuilder("--->register2: "),
                FenrofenSmartSdk.apiServer, "/fenrofen/app/register", "tag"), FenrofenSmartSdk.apiServer, "/fenrofen/app/register");
        HttpRequest httpRequest = (PostRequest2) ((PostRequest2) new PostRequest2(string2)
                .params(requestParams2.getParams())).headers(SdkUtils.getOKHttpHeader("/fenrofen/app/register"));
        httpRequest.tag = fenrofenUserForThread;
        httpRequest.execute(new ResponseStringCallback((data, i) -> handleRegisterResponse(iRegisterCallback, data, i)));
    }

    public static void sendTransferEmailCode(final String str, final String str2, IValidateCallback iValidateCallback, FenrofenUser fenrofenUserForInit) {
        final RequestParams requestParams2 = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            final long currentTimeMillis = System.currentTimeMillis();
            requestParams2.addParam("localTime", String.valueOf(currentTimeMillis));
            requestParams2.addParam("receiveEmail", SdkUtils.encodeParam(str, "/v1/app/device/transfer/email/verification/get", currentTimeMillis));
        }
        else {
            requestParams2.addParam("receiveEmail", str);
        }
        try {
            requestParams2.addParam("password", DesUtils.encode(str2));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final String string = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/device/transfer/email/verification/get");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(string)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/email/verification/get")))
                .params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUserForInit;
        httpRequest.execute(new ResponseStringCallback((data, i) -> handleTransferEmailCodeResponse(iValidateCallback, data, i)));
    }

    public final void getAiSearchList(String keyword, int sortType, int pageNum, final String deviceIDs, String eigenvalues,
            double threshold, int removeNum, String msgId, int searchWordCheck,
            final IAiSearchMessagesCallback iAiSearchMessagesCallback, FenrofenUser fenrofenUser) {
        RequestParams requestParams2 = new RequestParams(5);
        requestParams2.addParam("pageNum", String.valueOf(pageNum));
        requestParams2.addParam("pageSize", "20");
        requestParams2.addParam("keyword", keyword);
        requestParams2.addParam("sortType", String.valueOf(sortType));
        requestParams2.addParam("deviceIDs", deviceIDs);
        if (!TextUtils.isEmpty(eigenvalues)) {
            requestParams2.addParam("eigenvalues", eigenvalues);
        }
        if (threshold != 0.0) {
            requestParams2.addParam("threshold", String.valueOf(threshold));
        }
        if (removeNum != 0) {
            requestParams2.addParam("removeNum", String.valueOf(removeNum));
        }
        if (!TextUtils.isEmpty(msgId)) {
            requestParams2.addParam("msgId", msgId);
        }
        if (searchWordCheck != 0) {
            requestParams2.addParam("searchWordCheck", String.valueOf(searchWordCheck));
        }
        Logger.i("UserRequestManager", "--->getAiSearchStatus: ", FenrofenSmartSdk.apiServer + "/v1/app/ai/search/list");
        String url = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/search/list");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/ai/search/list"))).params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, i) -> handleAiSearchListResponse(iAiSearchMessagesCallback, data, i)));
    }

    public static void getWeatherByDevice(String deviceID, String snNum, double longitude, double latitude,
            FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams form = FormBuilders.buildForm("deviceID", deviceID, 5, "snNum", snNum);
        form.addParam("lon", String.valueOf(longitude));
        form.addParam("lat", String.valueOf(latitude));
        String url = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/weather/device/get");
        HttpRequest httpRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/weather/device/get"))).params(form.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

}
