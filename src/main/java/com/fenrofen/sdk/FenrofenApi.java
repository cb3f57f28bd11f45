package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.RedirectInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IRedirectCallback;
import com.fenrofen.sdk.common.ServerType;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

public final class FenrofenApi {
    public static String baseUrl;// 服务器前缀
    public static String currentServer = FenrofenApi.baseUrl = ServerType.OFFICIAL_GLOBAL;// 当前请求域名
    public b_2 disposable;
    public b_2 cacheDisposable;
    public b_2 pendingDisposable;
    public HttpClient httpClient;

    public final void requestRedirect(final Object tag, final String countryCode, final String phoneCode, final String account, final IRedirectCallback callback) {
        RedirectInfo redirectInfo = getRedirectInfo();
        if (redirectInfo != null && redirectInfo.getCacheEndTime() > System.currentTimeMillis()) {
            Logger.i("redirect", "handle cache--apply redirect cache:" + redirectInfo.getCacheEndTime() + " " + System.currentTimeMillis() + " " + redirectInfo.getApiServer());
            FenrofenSmartSdk.apiServer = redirectInfo.getApiServer();
            FenrofenSmartSdk.logServer = redirectInfo.getLogServer();
            FenrofenSmartSdk.logConfig = redirectInfo.getLogConfig();
            FenrofenSmartSdk.audioServer = redirectInfo.getAudioServer();
            FenrofenSmartSdk.supportClient = redirectInfo.getSupportClient();
            FenrofenSmartSdk.logServerNew = redirectInfo.getLogServerNew();
            FenrofenSmartSdk.devVersionCache = redirectInfo.getDevVersionCache();
            callback.onSuccess();
            postEmptyResult(new EmptyResultCallback(), 0, this);
            return;
        }
        String path = "";
        RequestParams requestParams = new RequestParams();
        long t = System.currentTimeMillis();
        String nonce = SdkUtils.createRandom(true, 8);
        requestParams.addParam("t", String.valueOf(t));
        if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
            requestParams.addParam("partnerId", FenrofenSmartSdk.partnerId);
            String signSource = "GET|/ppstrongs/redirect|" + String.valueOf(t) + "|apis.sdkvendor.example";
            String signValue = Md5.getInstance().md5_32(signSource);
            requestParams.addParam("sign", signValue);
            path = "/ppstrongs/redirect";
        } else {
            requestParams.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
            requestParams.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
            String signSource = "api=/ppstrongs/app/sdk/redirect|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(t) + "|X-Ca-Nonce=" + nonce;
            String signValue = "";
            try {
                signValue = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signSource, FenrofenSmartSdk.mAppSecret));
            } catch (Exception e) {
                Logger.e(FenrofenApi.class.getName(), e.getMessage());
            }
            requestParams.addParam("sign", signValue);
            path = "/ppstrongs/app/sdk/redirect";
        }
        long localTime = System.currentTimeMillis();
        requestParams.addParam("userAccount", SdkUtils.encodeParam(account, path, localTime));
        requestParams.addParam("localTime", String.valueOf(localTime));
        requestParams.addParam("nonce", nonce);
        requestParams.addParam("countryCode", countryCode);
        requestParams.addParam("phoneCode", phoneCode);
        updateServerByCountry(countryCode);
        String url = UrlBuilderHelper.buildUrl(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->redirect: "), baseUrl, path, "tag"), baseUrl, path);
        GetRequest2 getRequest2 = new GetRequest2(url);
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(path));
        request = request.params(requestParams.getParams());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultData, i) -> onRedirectResponse(account, callback, countryCode, phoneCode, tag, resultData, i)));
    }

    public final void onRedirectResponse(String account, IRedirectCallback callback, String countryCode, String phoneCode, Object tag,
            ResponseData resultData, int i) {
        Logger.i("tag", "--->redirect: " + resultData.getResult() + " statusCode=" + resultData.getStatusCode());
        if (resultData.getResultCode() == 1001) {
            if (resultData.getJsonResult().has("result")) {
                BaseJSONObject jsonObject = resultData.getJsonResult().optBaseJSONObject("result");
                String apiServer = jsonObject.optString("apiServer");
                String pointUrl = jsonObject.optString("pointUrl");
                String logPointUrl = jsonObject.optString("logConfig");
                String audioUrl = jsonObject.optString("audioUrl");
                String countryCodeRedirect = jsonObject.optString("countryCode");
                int supportClient = jsonObject.optInt("supportClient");
                int pushPriority = jsonObject.optInt("pushPriority");
                if (jsonObject.has("partnerId")) {
                    FenrofenSmartSdk.partnerId = jsonObject.optString("partnerId", "1");
                }
                String logServerNew = jsonObject.optString("pointUrlNew");
                if (!TextUtils.isEmpty(logServerNew)) {
                    FenrofenSmartSdk.logServerNew = logServerNew;
                }
                int devVersionCache = jsonObject.optInt("devVersionCache", 2 * 60 * 60);
                FenrofenSmartSdk.apiServer = apiServer;
                FenrofenSmartSdk.logServer = pointUrl;
                FenrofenSmartSdk.logConfig = logPointUrl;
                FenrofenSmartSdk.audioServer = audioUrl;
                FenrofenSmartSdk.supportClient = supportClient;
                FenrofenSmartSdk.pushPriority = pushPriority;
                FenrofenSmartSdk.devVersionCache = devVersionCache;
                Logger.i("redirect", "handle cache--save redirect cache:" + jsonObject.optLong("cacheEndTime", 0) + " " + apiServer);
                RedirectInfo info = new RedirectInfo();
                info.setCacheEndTime(jsonObject.optLong("cacheEndTime", 0));
                info.setApiServer(apiServer);
                info.setLogServer(pointUrl);
                info.setLogConfig(logPointUrl);
                info.setAudioServer(audioUrl);
                info.setSupportClient(supportClient);
                info.setLogServerNew(logServerNew);
                info.setDevVersionCache(devVersionCache);
                httpClient.redirectInfo = (RedirectInfo) info.clone();
                MMKVUtil.setEncryptData("user_redirect_info", JSON.toJSONString(info));
                FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, account, apiServer);
                Logger.i("tag", "重定向到apiServer:" + FenrofenSmartSdk.apiServer);
                callback.onSuccess();
                postEmptyResult(new RedirectSavedCallback(), 0, this);
            } else {
                requestRedirect2(getRetryServerIndex(countryCode), countryCode, phoneCode, account, callback, tag);
            }
        } else {
            requestRedirect2(getRetryServerIndex(countryCode), countryCode, phoneCode, account, callback, tag);
        }
    }

    public final void requestRedirect2(final int currentServerIndex, final String countryCode, final String phoneCode, final String account, final IRedirectCallback callback, final Object tag) {
        RequestParams requestParams = new RequestParams();
        long t = System.currentTimeMillis();
        String nonce = SdkUtils.createRandom(true, 8);
        requestParams.addParam("t", String.valueOf(t));
        String path = "";
        if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
            requestParams.addParam("partnerId", FenrofenSmartSdk.partnerId);
            String signSource = "GET|/ppstrongs/redirect|" + String.valueOf(t) + "|apis.sdkvendor.example";
            String signValue = Md5.getInstance().md5_32(signSource);
            requestParams.addParam("sign", signValue);
            path = "/ppstrongs/redirect";
        } else {
            requestParams.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
            requestParams.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
            String signSource = "api=/ppstrongs/app/sdk/redirect|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(t) + "|X-Ca-Nonce=" + nonce;
            String signValue = "";
            try {
                signValue = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signSource, FenrofenSmartSdk.mAppSecret));
            } catch (Exception e) {
                Logger.e(FenrofenApi.class.getName(), e.getMessage());
            }
            requestParams.addParam("sign", signValue);
            path = "/ppstrongs/app/sdk/redirect";
        }
        long localTime = System.currentTimeMillis();
        requestParams.addParam("userAccount", SdkUtils.encodeParam(account, path, localTime));
        requestParams.addParam("localTime", String.valueOf(localTime));
        requestParams.addParam("nonce", nonce);
        requestParams.addParam("countryCode", countryCode);
        requestParams.addParam("phoneCode", phoneCode);
        updateServerByCountry(countryCode);
        String tryUrl = currentServer;
        if (currentServerIndex != -1) {
            tryUrl = ServerType.REDIRECT_RETRY_SERVERS[currentServerIndex];
        }
        Logger.i("tag", "--->redirect2: " + tryUrl + path);
        String url = tryUrl + path;
        GetRequest2 getRequest2 = new GetRequest2(url);
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(path));
        request = request.params(requestParams.getParams());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultData, i) -> onRedirect2Response(account, callback, currentServerIndex, countryCode, phoneCode, tag, resultData, i)));
    }

    public final void onRedirect2Response(String account, IRedirectCallback callback, int currentServerIndex, String countryCode, String phoneCode,
            Object tag, ResponseData resultData, int i) {
        int resultCode = ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->redirect2: "), "tag");
        if (resultCode == 1001) {
            if (resultData.getJsonResult().has("result")) {
                BaseJSONObject jsonObject = resultData.getJsonResult().optBaseJSONObject("result");
                String apiServer = jsonObject.optString("apiServer");
                String pointUrl = jsonObject.optString("pointUrl");
                String logPointUrl = jsonObject.optString("logConfig");
                String audioUrl = jsonObject.optString("audioUrl");
                String countryCodeRedirect = jsonObject.optString("countryCode");
                int supportClient = jsonObject.optInt("supportClient");
                int pushPriority = jsonObject.optInt("pushPriority");
                if (jsonObject.has("partnerId")) {
                    FenrofenSmartSdk.partnerId = jsonObject.optString("partnerId", "1");
                }
                String logServerNew = jsonObject.optString("pointUrlNew");
                if (!TextUtils.isEmpty(logServerNew)) {
                    FenrofenSmartSdk.logServerNew = logServerNew;
                }
                int devVersionCache = jsonObject.optInt("devVersionCache", 2 * 60 * 60);
                FenrofenSmartSdk.apiServer = apiServer;
                FenrofenSmartSdk.logServer = pointUrl;
                FenrofenSmartSdk.logConfig = logPointUrl;
                FenrofenSmartSdk.audioServer = audioUrl;
                FenrofenSmartSdk.supportClient = supportClient;
                FenrofenSmartSdk.pushPriority = pushPriority;
                FenrofenSmartSdk.devVersionCache = devVersionCache;
                Logger.i("redirectRetry", "handle cache--save redirect cache:" + jsonObject.optLong("cacheEndTime", 0) + " " + apiServer);
                RedirectInfo info = new RedirectInfo();
                info.setCacheEndTime(jsonObject.optLong("cacheEndTime", 0));
                info.setApiServer(apiServer);
                info.setLogServer(pointUrl);
                info.setLogConfig(logPointUrl);
                info.setAudioServer(audioUrl);
                info.setSupportClient(supportClient);
                info.setLogServerNew(logServerNew);
                info.setDevVersionCache(devVersionCache);
                httpClient.redirectInfo = (RedirectInfo) info.clone();
                MMKVUtil.setEncryptData("user_redirect_info", JSON.toJSONString(info));
                FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, account, apiServer);
                Logger.i("tag", "尝试第二个域名 重定向到apiServer:" + FenrofenSmartSdk.apiServer);
                callback.onSuccess();
                postEmptyResult(new RetryRedirectSavedCallback(), 0, this);
            } else {
                callback.onError(resultData.getResultCode(), resultData.getResult());
                postEmptyResult(new RetryRedirectEmptyCallback(), 0, this);
            }
        } else {
            // try the next retry server, if any
            if (currentServerIndex != -1 &&
                    currentServerIndex != 0 &&
                    currentServerIndex + 1 < ServerType.REDIRECT_RETRY_SERVERS.length) {
                requestRedirect2(currentServerIndex + 1, countryCode, phoneCode, account, callback, tag);
                return;
            }
            //最后一个重定向域名失败之后处理逻辑
            if (resultData.getStatusCode() == 200 &&
                    resultData.getResultCode() != 0) {
                callback.onError(resultData.getResultCode(), resultData.getResult());
            } else {
                RedirectInfo info = getRedirectInfo();
                Logger.i("redirectRetry", "handle cache--fail then apply redirect cache:" + resultData.getStatusCode() + " " + resultData.getResultCode());
                if (info != null) {
                    FenrofenSmartSdk.apiServer = info.getApiServer();
                    FenrofenSmartSdk.logServer = info.getLogServer();
                    FenrofenSmartSdk.logConfig = info.getLogConfig();
                    FenrofenSmartSdk.audioServer = info.getAudioServer();
                    FenrofenSmartSdk.supportClient = info.getSupportClient();
                    FenrofenSmartSdk.logServerNew = info.getLogServerNew();
                    FenrofenSmartSdk.devVersionCache = info.getDevVersionCache();
                    callback.onSuccess();
                    postEmptyResult(new RetryCacheAppliedCallback(), 0, this);
                } else {
                    callback.onError(resultData.getResultCode(), resultData.getResult());
                }
            }
        }
    }

    public final void getDeviceParams(CameraInfo cameraInfo, int iotType, final String tag, String did, FenrofenUser apiCenter, final IGetDeviceParamsCallback callback) {
        if (iotType == 2) {
            MqttServiceCheckTask task = new MqttServiceCheckTask(tag, new GetDeviceParamsFailureAdapter(callback));
            task.execute();
            return;
        }
        if (iotType == 3) {
            if (FenrofenDeviceUtil.isNvrOrBase(cameraInfo)) {
                if (cameraInfo.getNvrChannelId() > 0 && cameraInfo.getPpsb() != 1) {
                    FenrofenIotManager.getInstance().getDeviceAllConfig(cameraInfo, did, false, cameraInfo.getNvrChannelId(), callback);
                } else {
                    FenrofenIotManager.getInstance().getDeviceAllConfig(cameraInfo, did, false, callback);
                }
            } else {
                FenrofenIotManager.getInstance().getDeviceAllConfig(cameraInfo, did, true, callback);
            }
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            CountryParamHelper.putCountryAndPhone(userInfo, "countryCode",
                    UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamHelper.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (did != null) {
            map.put("sn", did);
        }
        String apiServer = FenrofenSmartSdk.apiServer;
        String path = "/fenrofen/app/iot/model/get?iotType=4&countryCode=" + getCurrentUserInfo().getCountryCode();
        String url = apiServer + path;
        GetRequest2 getRequest2 = new GetRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            PrintStream out = System.out;
            CountryParamHelper.putCountryAndPhone(headerUserInfo, "countryCode",
                    UserIdParamHelper.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonParamHelper.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest request = (GetRequest2) RequestHeaderHelper.applyHeaders(this, headerMap, getRequest2);
        Logger.i("请求参数:", GsonUtil.toJson(map));
        HttpRequest paramsRequest = (GetRequest2) request.params(map);
        paramsRequest.tag = apiCenter;
        paramsRequest.execute(new ResponseStringCallback((resultData, i) -> onDeviceParamsResponse(callback, resultData, i)));
    }

    public final void onDeviceParamsResponse(IGetDeviceParamsCallback callback, ResponseData resultData, int i) {
        if (ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->getDeviceParams--IOT: "), "UserRequestManager")
                == 1001) {
            callback.onSuccess(JsonUtil.getDeviceParamsIot(resultData.getJsonResult().optBaseJSONObject("result")));
            return;
        }
        callback.onFailed(resultData.getResultCode(), resultData.getErrorMessage());
    }

    public final void loginWithThird(final String thirdType, final String thirdId, final String nickName, final String account, final String token,
            final String avatar, final String countryCode, final String phoneCode, final FenrofenUser tag, final ILoginCallback callback) {
        if (TextUtils.isEmpty(FenrofenSdk.getInstance().getConfigApiServer())) {
            String path = "";
            RequestParams requestParams = new RequestParams();
            long t = System.currentTimeMillis();
            String nonce = SdkUtils.createRandom(true, 8);
            requestParams.addParam("t", String.valueOf(t));
            if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
                requestParams.addParam("partnerId", FenrofenSmartSdk.partnerId);
                String signSource = "GET|/ppstrongs/redirect|" + String.valueOf(t) + "|apis.sdkvendor.example";
                String signValue = Md5.getInstance().md5_32(signSource);
                requestParams.addParam("sign", signValue);
                path = "/ppstrongs/redirect";
            } else {
                requestParams.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
                requestParams.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
                String signSource = "api=/ppstrongs/app/sdk/redirect|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(t) + "|X-Ca-Nonce=" + nonce;
                String signValue = "";
                try {
                    signValue = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signSource, FenrofenSmartSdk.mAppSecret));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestParams.addParam("sign", signValue);
                path = "/ppstrongs/app/sdk/redirect";
            }
            long localTime = System.currentTimeMillis();
            requestParams.addParam("userAccount", SdkUtils.encodeParam(account, path, localTime));
            requestParams.addParam("localTime", String.valueOf(localTime));
            requestParams.addParam("nonce", nonce);
            requestParams.addParam("countryCode", countryCode);
            requestParams.addParam("phoneCode", phoneCode);
            updateServerByCountry(countryCode);
            String url = UrlBuilderHelper.buildUrl(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->loginWithThird-redirect: "), baseUrl, path, "tag"), baseUrl, path);
            GetRequest2 getRequest2 = new GetRequest2(url);
            HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(path));
            request = request.params(requestParams.getParams());
            request.tag = tag;
            request.execute(new ResponseStringCallback((resultData, i) -> {
                int resultCode = ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->loginWithThird-redirect: "), "tag");
                if (resultCode == 1001) {
                    if (resultData.getJsonResult().has("result")) {
                        BaseJSONObject jsonObject = resultData.getJsonResult().optBaseJSONObject("result");
                        String apiServer = jsonObject.optString("apiServer");
                        String pointUrl = jsonObject.optString("pointUrl");
                        String logPointUrl = jsonObject.optString("logConfig");
                        String audioUrl = jsonObject.optString("audioUrl");
                        String countryCodeRedirect = jsonObject.optString("countryCode");
                        if (jsonObject.has("partnerId")) {
                            FenrofenSmartSdk.partnerId = jsonObject.optString("partnerId", "1");
                        }
                        String logServerNew = jsonObject.optString("pointUrlNew");
                        if (!TextUtils.isEmpty(logServerNew)) {
                            FenrofenSmartSdk.logServerNew = logServerNew;
                        }
                        FenrofenSmartSdk.apiServer = apiServer;
                        FenrofenSmartSdk.logServer = pointUrl;
                        FenrofenSmartSdk.logConfig = logPointUrl;
                        FenrofenSmartSdk.audioServer = audioUrl;
                        FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, thirdId, apiServer);
                        requestLoginWithThird(thirdType, thirdId, nickName, account, token, avatar, countryCode, phoneCode, tag, callback);
                    } else {
                        callback.onError(resultData.getResultCode(), resultData.getResult());
                    }
                } else {
                    callback.onError(resultData.getResultCode(), resultData.getResult());
                }
            }));
        } else {
            //如果外部已经配置了配置信息 则使用外部配置的请求
            FenrofenSmartSdk.apiServer = FenrofenSdk.getInstance().getConfigApiServer();
            FenrofenSmartSdk.logServer = FenrofenSdk.getInstance().getConfigLogServer();
            requestLoginWithThird(thirdType, thirdId, nickName, account, token, avatar, countryCode, phoneCode, tag, callback);
        }
    }
}
