/*
 * Works out which API server an account should use, then sends the signed device and account
 * requests that rely on that choice. requestRedirect uses a cached RedirectInfo while it is
 * unexpired and otherwise asks the redirect service. When that fails, requestRedirect2 walks
 * ServerType.REDIRECT_RETRY_SERVERS and finally falls back to any cached RedirectInfo. Each
 * successful lookup writes server addresses into static FenrofenSmartSdk fields, and the other
 * HTTP requests here read those fields to build their URLs, so a redirect has to finish before
 * they are made. The device setters branch on a type argument: 2 only runs a callback task, 3 goes
 * through FenrofenIotManager or UserRequestManager, and any other value posts to the IoT model
 * endpoint.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.callback.IAiSummaryCalendarCallback;
import com.fenrofen.sdk.callback.IDeviceMessageStatusCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.INVRStatusCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.ISystemMessageCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import com.fenrofen.sdk.http.PostRequest2;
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
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

/**
 * Instances are passed as `this` to the request factories and to getIotInfoV2, acting as the
 * UserInfoProvider that supplies the current user.
 */
public final class FenrofenApi implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Reads the singleton's getUserInfo2, while most request bodies here are filled from
        // getUserInfo.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    /**
     * Host for the primary redirect lookup. updateServerByCountry overwrites it before every
     * lookup, so the initial value matters only until the first lookup runs.
     */
    public static String baseUrl;// 服务器前缀
    /**
     * The chained assignment gives both fields the same starting host, ServerType.OFFICIAL_GLOBAL.
     * currentServer is the host requestRedirect2 targets when its retry index is -1.
     */
    public static String currentServer = FenrofenApi.baseUrl = ServerType.OFFICIAL_GLOBAL;// 当前请求域名
    public Disposable disposable;
    public Disposable cacheDisposable;
    public Disposable pendingDisposable;
    /**
     * Receives a clone of every RedirectInfo obtained from the network. Nothing in this class
     * creates it, so it must be assigned before a lookup succeeds, or the response handlers fail
     * when they write into it.
     */
    public HttpClient httpClient;

    /**
     * Cache first: when the stored RedirectInfo has not expired, its seven server fields are
     * copied into FenrofenSmartSdk and the callback succeeds synchronously, with no network call.
     * On that path pushPriority and partnerId keep their current values. Otherwise the lookup is
     * signed and sent, and onRedirectResponse handles the reply.
     */
    public final void requestRedirect(final Object tag, final String countryCode, final String phoneCode, final String account, final IRedirectCallback callback) {
        RedirectInfo redirectInfo = UserRequestManager.getInstance().getRedirectInfo();
        // cacheEndTime is an epoch time in milliseconds compared with the clock. A record saved
        // without cacheEndTime holds 0, so it never passes this test.
        if (redirectInfo != null && redirectInfo.getCacheEndTime() > System.currentTimeMillis()) {
            Logger.i("redirect", "handle cache--apply redirect cache:" + redirectInfo.getCacheEndTime() + " " + System.currentTimeMillis() + " " + redirectInfo.getApiServer());
            FenrofenSmartSdk.apiServer = redirectInfo.getApiServer();
            FenrofenSmartSdk.logServer = redirectInfo.getLogServer();
            FenrofenSmartSdk.logConfig = redirectInfo.getLogConfig();
            FenrofenSmartSdk.audioServer = redirectInfo.getAudioServer();
            FenrofenSmartSdk.supportClient = redirectInfo.getSupportClient();
            FenrofenSmartSdk.logServerNew = redirectInfo.getLogServerNew();
            FenrofenSmartSdk.devVersionCache = redirectInfo.getDevVersionCache();
            // The callback fires before getIotInfoV2 starts. The IoT info result is handed to an
            // EmptyResultCallback, so the caller never sees it.
            callback.onSuccess();
            UserRequestManager.getInstance().getIotInfoV2(new EmptyResultCallback(), 0, this);
            return;
        }
        String path = "";
        RequestParams requestParams = new RequestParams();
        // t and the 8-character nonce must be the same values that enter the signature and the
        // parameters. t is signed in both branches; the nonce is signed only in the HMAC branch.
        long t = System.currentTimeMillis();
        String nonce = SdkUtils.createRandom(true, 8);
        requestParams.addParam("t", String.valueOf(t));
        // Init type 1 signs an MD5 over method, path, t and a fixed host. Any other init type
        // signs an HMAC-SHA1 over the app key, t and nonce, keyed with the app secret, and encodes
        // the digest through BaseUtils.encode. The path picked in each branch is reused for the
        // headers and for encoding the account.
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
        // localTime is a second clock read, separate from t. This one value is passed both to
        // encodeParam and as the localTime parameter, so the two always match.
        long localTime = System.currentTimeMillis();
        requestParams.addParam("userAccount", SdkUtils.encodeParam(account, path, localTime));
        requestParams.addParam("localTime", String.valueOf(localTime));
        requestParams.addParam("nonce", nonce);
        requestParams.addParam("countryCode", countryCode);
        requestParams.addParam("phoneCode", phoneCode);
        // Must run before the URL is built, because it replaces baseUrl with the host chosen for
        // this country code.
        updateServerByCountry(countryCode);
        // The URL is joined from the baseUrl just refreshed and the path picked by the signing
        // branch.
        String url = UrlJoiner.join(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->redirect: "), baseUrl, path, "tag"), baseUrl, path);
        GetRequest2 getRequest2 = new GetRequest2(url);
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(path));
        request = request.params(requestParams.getParams());
        request.tag = tag;
        // Every original argument is carried into the handler, so a failed lookup can be rebuilt
        // against a retry server with the same account and codes.
        request.execute(new ResponseStringCallback((resultData, i) -> onRedirectResponse(account, callback, countryCode, phoneCode, tag, resultData, i)));
    }

    /**
     * A successful reply updates three places: its server fields go into FenrofenSmartSdk, a
     * RedirectInfo built from the same values is cloned into httpClient and stored encrypted under
     * "user_redirect_info", and the API server is recorded for the returned country code and the
     * account. A non-OK result, or an OK reply without "result", goes to requestRedirect2 with the
     * retry index ServerType picks for the requested country code.
     */
    public final void onRedirectResponse(String account, IRedirectCallback callback, String countryCode, String phoneCode, Object tag,
            ResponseData resultData, int i) {
        Logger.i("tag", "--->redirect: " + resultData.getResult() + " statusCode=" + resultData.getStatusCode());
        if (resultData.getResultCode() == ResponseData.RESULT_OK) {
            if (resultData.getJsonResult().has("result")) {
                BaseJSONObject jsonObject = resultData.getJsonResult().optBaseJSONObject("result");
                String apiServer = jsonObject.optString("apiServer");
                String pointUrl = jsonObject.optString("pointUrl");
                String logPointUrl = jsonObject.optString("logConfig");
                String audioUrl = jsonObject.optString("audioUrl");
                String countryCodeRedirect = jsonObject.optString("countryCode");
                int supportClient = jsonObject.optInt("supportClient");
                int pushPriority = jsonObject.optInt("pushPriority");
                // partnerId changes only when the reply carries that key; otherwise the existing
                // value stays.
                if (jsonObject.has("partnerId")) {
                    FenrofenSmartSdk.partnerId = jsonObject.optString("partnerId", "1");
                }
                String logServerNew = jsonObject.optString("pointUrlNew");
                // An empty pointUrlNew leaves the global value untouched. The RedirectInfo below
                // still records the empty value, and both cache paths copy logServerNew back
                // without checking for empty.
                if (!TextUtils.isEmpty(logServerNew)) {
                    FenrofenSmartSdk.logServerNew = logServerNew;
                }
                // Falls back to 2 * 60 * 60 = 7200 when the reply has no devVersionCache.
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
                // A record with cacheEndTime 0 fails requestRedirect's expiry test. The final
                // fallback in onRedirect2Response checks only for null, so such a record can still
                // be applied there.
                info.setCacheEndTime(jsonObject.optLong("cacheEndTime", 0));
                info.setApiServer(apiServer);
                info.setLogServer(pointUrl);
                info.setLogConfig(logPointUrl);
                info.setAudioServer(audioUrl);
                info.setSupportClient(supportClient);
                info.setLogServerNew(logServerNew);
                info.setDevVersionCache(devVersionCache);
                // httpClient gets a clone, and the original is serialized with fastjson into
                // encrypted MMKV storage.
                httpClient.redirectInfo = info.clone();
                MMKVUtil.setEncryptData("user_redirect_info", JSON.toJSONString(info));
                // The API server is recorded under the country code the reply returned, which is a
                // separate field from the requested countryCode, together with the account.
                FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, account, apiServer);
                Logger.i("tag", "重定向到apiServer:" + FenrofenSmartSdk.apiServer);
                callback.onSuccess();
                UserRequestManager.getInstance().getIotInfoV2(new EmptyResultCallback(), 0, this);
            } else {
                // An OK reply with no result object follows the same retry path as a failed
                // request.
                requestRedirect2(ServerType.getRetryServerIndex(countryCode), countryCode, phoneCode, account, callback, tag);
            }
        } else {
            requestRedirect2(ServerType.getRetryServerIndex(countryCode), countryCode, phoneCode, account, callback, tag);
        }
    }

    /**
     * Sends the same signed lookup as requestRedirect, but without a cache check. The host is
     * chosen by index: -1 means currentServer, and any other value is a position in
     * ServerType.REDIRECT_RETRY_SERVERS. onRedirect2Response decides whether to move to the next
     * index.
     */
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
        // Read after updateServerByCountry, so this equals the baseUrl that call has just set.
        String tryUrl = currentServer;
        if (currentServerIndex != -1) {
            // The index is used without a bounds check, so callers must pass -1 or a valid
            // position in the array.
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

    /**
     * An OK reply with "result" is applied exactly as in onRedirectResponse. An OK reply without
     * "result" is reported as an error. Any other reply either advances to the next retry server
     * or, at the end, reports the error or falls back to the cached RedirectInfo.
     */
    public final void onRedirect2Response(String account, IRedirectCallback callback, int currentServerIndex, String countryCode, String phoneCode,
            Object tag, ResponseData resultData, int i) {
        // logResultCode logs the reply and returns its result code; that return value alone
        // selects the branch.
        int resultCode = ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->redirect2: "), "tag");
        if (resultCode == ResponseData.RESULT_OK) {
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
                httpClient.redirectInfo = info.clone();
                MMKVUtil.setEncryptData("user_redirect_info", JSON.toJSONString(info));
                FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, account, apiServer);
                Logger.i("tag", "尝试第二个域名 重定向到apiServer:" + FenrofenSmartSdk.apiServer);
                callback.onSuccess();
                UserRequestManager.getInstance().getIotInfoV2(new EmptyResultCallback(), 0, this);
            } else {
                // The error is reported, yet the IoT info request still starts here, unlike the
                // final error branches below.
                callback.onError(resultData.getResultCode(), resultData.getResult());
                UserRequestManager.getInstance().getIotInfoV2(new EmptyResultCallback(), 0, this);
            }
        } else {
            // try the next retry server, if any
            if (currentServerIndex != -1 &&
                    currentServerIndex != 0 &&
                    currentServerIndex + 1 < ServerType.REDIRECT_RETRY_SERVERS.length) {
                // With four retry servers, index 1 moves to 2 and 2 moves to 3, while 3 stops
                // because 4 is not below the length. Index 0 and index -1 never advance, so they
                // end after one attempt.
                requestRedirect2(currentServerIndex + 1, countryCode, phoneCode, account, callback, tag);
                return;
            }
            //最后一个重定向域名失败之后处理逻辑
            if (resultData.getStatusCode() == 200 &&
                    resultData.getResultCode() != 0) {
                callback.onError(resultData.getResultCode(), resultData.getResult());
            } else {
                // Any other failure, such as a non-200 status, applies the cached RedirectInfo
                // without checking cacheEndTime. If no cache exists, the failure reaches the
                // caller.
                RedirectInfo info = UserRequestManager.getInstance().getRedirectInfo();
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
                    UserRequestManager.getInstance().getIotInfoV2(new EmptyResultCallback(), 0, this);
                } else {
                    callback.onError(resultData.getResultCode(), resultData.getResult());
                }
            }
        }
    }

    /**
     * iotType 2 only runs an MQTT service check task wrapped around the callback. iotType 3 asks
     * FenrofenIotManager for the device's full config. Any other type sends a GET to the IoT model
     * endpoint with iotType=4 in the path.
     */
    public final void getDeviceParams(CameraInfo cameraInfo, int iotType, final String tag, String did, FenrofenUser apiCenter, final IGetDeviceParamsCallback callback) {
        if (iotType == 2) {
            MqttServiceCheckTask task = new MqttServiceCheckTask(tag, new GetDeviceParamsFailureAdapter(callback));
            task.execute();
            return;
        }
        if (iotType == 3) {
            // NVR or base devices with a positive channel id and ppsb other than 1 use the channel
            // overload. Other devices in that group pass false and no channel, and every non-NVR
            // device passes true.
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
        // Query parameters and headers are built as two separate maps from two separate user
        // reads, each receiving the token, user fields and common fields.
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // When logged out, every user field is skipped and only the common parameters, sourceApp
        // and sn are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, map, "userID"),
                    "phoneCode", map);
        }
        // putCommonParams is given the map and the four common keys, and its return value is
        // stored under "t".
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        // sn is sent only when a device id is given.
        if (did != null) {
            map.put("sn", did);
        }
        String apiServer = FenrofenSmartSdk.apiServer;
        // The country code is read from the user info at call time and fixed into the path.
        String path = "/fenrofen/app/iot/model/get?iotType=4&countryCode=" + FenrofenUser.getInstance().getUserInfo().getCountryCode();
        String url = apiServer + path;
        GetRequest2 getRequest2 = new GetRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            PrintStream out = System.out;
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        // The factory receives this instance as UserInfoProvider, together with the header map.
        HttpRequest request = (GetRequest2) OkHttpRequestFactory.buildRequest(this, headerMap, getRequest2);
        // Only the log goes through withoutToken; the request is given the full map.
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (GetRequest2) request.params(map);
        // The tag is the caller's apiCenter object.
        paramsRequest.tag = apiCenter;
        paramsRequest.execute(new ResponseStringCallback((resultData, i) -> onDeviceParamsResponse(callback, resultData, i)));
    }

    /**
     * On success the "result" object is parsed with JsonUtil.getDeviceParamsIot. Any other code
     * passes the result code and error message to onFailed.
     */
    public final void onDeviceParamsResponse(IGetDeviceParamsCallback callback, ResponseData resultData, int requestCode) {
        if (ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->getDeviceParams--IOT: "), "UserRequestManager")
                == ResponseData.RESULT_OK) {
            callback.onSuccess(JsonUtil.getDeviceParamsIot(resultData.getJsonResult().optBaseJSONObject("result")));
            return;
        }
        callback.onFailed(resultData.getResultCode(), resultData.getErrorMessage());
    }

    /**
     * Without a configured API server, this runs its own redirect lookup, with no cache check, no
     * retry list and no cached fallback, then logs in through UserRequestManager once the servers
     * are set. With a configured server, the lookup is skipped and only the API and log servers
     * are taken from the configuration.
     */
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
                    // A signing failure here is only printed, and the request still goes out with
                    // an empty sign.
                    e.printStackTrace();
                }
                requestParams.addParam("sign", signValue);
                path = "/ppstrongs/app/sdk/redirect";
            }
            long localTime = System.currentTimeMillis();
            // The lookup is keyed on account, but further down the server is recorded under
            // thirdId.
            requestParams.addParam("userAccount", SdkUtils.encodeParam(account, path, localTime));
            requestParams.addParam("localTime", String.valueOf(localTime));
            requestParams.addParam("nonce", nonce);
            requestParams.addParam("countryCode", countryCode);
            requestParams.addParam("phoneCode", phoneCode);
            updateServerByCountry(countryCode);
            String url = UrlJoiner.join(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->loginWithThird-redirect: "), baseUrl, path, "tag"), baseUrl, path);
            GetRequest2 getRequest2 = new GetRequest2(url);
            HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(path));
            request = request.params(requestParams.getParams());
            request.tag = tag;
            request.execute(new ResponseStringCallback((resultData, i) -> {
                int resultCode = ResultCodeLogger.logResultCode(resultData, new StringBuilder("--->loginWithThird-redirect: "), "tag");
                // Every failure, including an OK reply without "result", goes straight to onError,
                // and login is not attempted.
                if (resultCode == ResponseData.RESULT_OK) {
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
                        // Only these four servers, plus partnerId and logServerNew above, are
                        // updated. supportClient, pushPriority and devVersionCache keep their
                        // earlier values, and no RedirectInfo is saved.
                        FenrofenSmartSdk.apiServer = apiServer;
                        FenrofenSmartSdk.logServer = pointUrl;
                        FenrofenSmartSdk.logConfig = logPointUrl;
                        FenrofenSmartSdk.audioServer = audioUrl;
                        FenrofenSmartSdk.addUserServerUrl(countryCodeRedirect, thirdId, apiServer);
                        // The argument order differs from this method's own: token comes before
                        // nickName, and thirdType fills two positions.
                        UserRequestManager.getInstance().loginWithThird(thirdType, thirdId, token, nickName, avatar, thirdType, countryCode, phoneCode, tag, callback);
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
            // On this path the account argument is not used.
            UserRequestManager.getInstance().loginWithThird(thirdType, thirdId, token, nickName, avatar, thirdType, countryCode, phoneCode, tag, callback);
        }
    }

    public Disposable otherDisposable;

    /**
     * Writes the motion-detection enable value under key 106 and the level under key 107. Type 2
     * only completes through the callback task, type 3 passes the JSON to
     * UserRequestManager.setNvrOrBaseConfig with no CameraInfo, and any other type posts to the
     * IoT model endpoint.
     */
    public final void setMotionDetection(int type, String snNum, int enable, int level, FenrofenUser user, MotionDetectionCallback callback) {
        if (type == 2) {
            // the desired state is built, but only the callback task runs
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(DeviceParamsJsonBuilder.buildDeviceParamsJson("106", enable, level, "107"),
                    "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            // The callback is cast to IStringResultCallback, so for type 3 the object passed in
            // must implement that interface or a ClassCastException is thrown.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, snNum, DeviceParamsJsonBuilder.buildDeviceParamsJson("106", enable, level, "107"),
                    (IStringResultCallback) callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // The helper gets the map, the sourceApp value and the "106"/enable pair. The level is
        // added under "107" on the next line, so the object is complete before it is serialized.
        BaseJSONObject object = MapParamsJsonBuilder.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "106", enable);
        object.put("107", level);
        String json = object.toString();
        if (json != null) {
            // The serialized device values join the request parameters under an empty name.
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setMotionDetection: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The path is formatted with the serial number and the country code from getUserInfo2, and
        // appended to the builder after apiServer.
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerMap, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (PostRequest2) request.params(map);
        // The request is tagged with the user argument, not the FenrofenUser singleton read above.
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onSetMotionDetectionResult(callback, data, code)));
    }

    /**
     * Registers a 4G device by uuid. It sends the device's zone id and a UTC offset string as a
     * signed GET that carries the token, and passes the reply to onPlainStringResult.
     */
    public final void add4GDevice(FenrofenUser user, IStringResultCallback callback, String uuid) {
        Object[] formatArgs = new Object[2];
        TimeZone zone = TimeZone.getDefault();
        int rawOffset = zone.getRawOffset();
        String zoneId = zone.getID();
        // rawOffset leaves out daylight saving, so this is the standard offset. For example, +5:30
        // is 19800000 ms, which is 19800 s, giving hours 5 and minutes 19800/60 % 60 = 30, so
        // "UTC5:30". -3:30 gives -3 and abs(-30) = 30, so "UTC-3:30". A whole-hour zone prints as
        // "UTC1:0", because minutes are not padded.
        int seconds = rawOffset / 1000;
        Locale locale = Locale.CHINA;
        // UTC offset as hours:minutes
        formatArgs[0] = seconds / 3600;
        formatArgs[1] = Math.abs(seconds / 60 % 60);
        String timeZone = String.format(locale, "UTC%d:%d", formatArgs);
        RequestParams params = FormBuilders.buildForm("uuid", uuid, 5, "region", zoneId);
        params.addParam("timeZone", timeZone);
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->add4GDeviceNew: url--"),
                FenrofenSmartSdk.apiServer, "/v2/app/device/4g/add", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v2/app/device/4g/add");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/device/4g/add")).params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
    }

    /**
     * Requests a token of the given type. The query carries user fields, common fields, region,
     * timezone, userID and type. Headers come from HttpRequestFactory2 rather than the factory the
     * IoT calls use, and mode is set before the parameters are attached. The reply goes to
     * handleGetTokenResult.
     */
    public final void getToken(int type, IGetTokenCallback callback, FenrofenUser user) {
        Object[] formatArgs = new Object[2];
        TimeZone zone = TimeZone.getDefault();
        int rawOffset = zone.getRawOffset();
        String zoneId = zone.getID();
        int seconds = rawOffset / 1000;
        Locale locale = Locale.CHINA;
        // UTC offset as hours:minutes
        formatArgs[0] = seconds / 3600;
        formatArgs[1] = Math.abs(seconds / 60 % 60);
        String timeZone = String.format(locale, "UTC%d:%d", formatArgs);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (zoneId != null) {
            map.put("region", zoneId);
        }
        map.put("timezone", timeZone);
        // String.valueOf never returns null, so the null checks always pass and userID and type
        // are always added.
        String userId = String.valueOf(FenrofenUser.getInstance().getUserInfo2().getUserID());
        if (userId != null) {
            map.put("userID", userId);
        }
        String typeValue = String.valueOf(type);
        if (typeValue != null) {
            map.put("type", typeValue);
        }
        Logger.i("tag", "getToken apiServer:" + FenrofenSmartSdk.apiServer);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getToken");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        // HttpRequestFactory2 receives this instance and the header map, the same way
        // OkHttpRequestFactory does in the IoT calls.
        HttpRequest request = (GetRequest2) HttpRequestFactory2.buildRequest(this, headerMap, getRequest);
        request.mode = 6;
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (GetRequest2) request.params(map);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((data, code) -> UserRequestManager.getInstance().handleGetTokenResult(callback, data, code)));
    }

    /**
     * Type 2 only runs the callback task. Type 3 sends key 277 with the enable value through
     * FenrofenIotManager.setDeviceConfig. Any other type posts key 277 to the IoT model endpoint.
     */
    public final void setFlightLinkSirenEnable(int type, String snNum, int enable, FenrofenUser user, MusicCyclicalCallback callback) {
        if (type == 2) {
            // the desired state is built, but only the callback task runs
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "277"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(enable, "277");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp goes into the map, and key 277 with the enable value goes into the JSON that
        // is returned.
        String json = JsonParamHelper.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "277", enable);
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = LogMessageBuilder.log("--->setFlightLinkSirenEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerMap, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (PostRequest2) request.params(map);
        paramsRequest.tag = user;
        // The reply goes to onPlainStringResult, the same handler used by add4GDevice and
        // setMusicPlayMode.
        paramsRequest.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
    }

    /**
     * On success, each "result" entry yields one integer, read from the characters at positions 6
     * and 7; for example, "abcdef12" gives 12. A missing JSON body or a missing result array still
     * succeeds, with an empty list.
     */
    public final void onAiSummaryCalendarResult(IAiSummaryCalendarCallback callback, ResponseData data, int code) {
        if (ResultCodeLogger.logResultCode(data,
                ResponseFormatter.appendResultCode(data, new StringBuilder("--->getAiSummaryCalendar: "), "--"),
                "UserRequestManager") == ResponseData.RESULT_OK) {
            ArrayList<Integer> list = new ArrayList<>();
            if (data.getJsonResult() != null) {
                BaseJSONArray array = data.getJsonResult().optBaseJSONArray("result");
                if (array != null) {
                    int index = 0;
                    // A NumberFormatException ends the loop early, and the values parsed before it
                    // are still delivered. Each entry must be at least 8 characters long: a
                    // shorter one throws StringIndexOutOfBoundsException, which this catch does
                    // not handle.
                    try {
                        for (; index < array.length(); index++) {
                            // characters 6 to 8 of each entry are read as a day number
                            list.add(Integer.valueOf(array.optString(index).substring(6, 8)));
                        }
                    } catch (NumberFormatException e) {}
                }
            }
            callback.onSuccess(list);
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    /**
     * Static, so no instance is needed. It sends the serial number and tp of each device as a JSON
     * array in nvrNumList and passes the parsed "result" array to the callback. A null or empty
     * list sends an empty array.
     */
    public static void getNvrListStatus(List list, INVRStatusCallback callback, FenrofenUser user) {
        BaseJSONArray array = new BaseJSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseJSONObject object = new BaseJSONObject();
                // The raw List is cast element by element, so every element must be a
                // BaseDeviceInfo.
                BaseDeviceInfo deviceInfo = (BaseDeviceInfo) list.get(i);
                object.put("sn", deviceInfo.getSnNum());
                object.put("tp", deviceInfo.getTp());
                array.put(object);
            }
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            // fillUserParams is given the map and the keys userToken, userID and countryCode, and
            // its return value is stored under phoneCode.
            map.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", map));
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        String nvrList = array.toString();
        if (nvrList != null) {
            map.put("nvrNumList", nvrList);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/ppstrongs/getNvrListStatus.action");
        // Headers come straight from SdkUtils for this path, because a static method has no
        // instance to pass to a request factory.
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/getNvrListStatus.action"));
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (PostRequest2) request.params(map);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((data, code) -> {
            // The raw result code is checked without going through ResultCodeLogger.
            if (data.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(JsonUtil.getNvrLists(data.getJsonResult().optBaseJSONArray("result")));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * The signed parameters with token come from RequestParams(5). The device flags come back in a
     * "device" array rather than in "result".
     */
    public static void getAlarmMessageStatus(IDeviceMessageStatusCallback callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/alert/system/msg/flag/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/alert/system/msg/flag/get")).params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((data, code) -> {
            Logger.i("--->getAlarmMessageStatusForDev", data.getResult());
            if (data.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(JsonUtil.getPPSDeviceMsgInfos(data.getJsonResult().optBaseJSONArray("device")));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * The messages are read from the reply's "friendAndShareDeviceMsg" array; any other code
     * reaches onError with the error message.
     */
    public static void getSystemMessages(ISystemMessageCallback callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/system/msg/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/system/msg/list")).params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getSystemMessage:"), "tag") == ResponseData.RESULT_OK) {
                callback.onSuccess(JsonUtil.getMessageFriendInfos(data.getJsonResult()
                        .optBaseJSONArray("friendAndShareDeviceMsg")));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Type 2 only runs the callback task. Type 3 sends key 162 with the mode through
     * FenrofenIotManager.setDeviceConfig. Any other type posts key 162 to the IoT model endpoint.
     */
    public final void setMusicPlayMode(int type, String snNum, int mode, FenrofenUser user, IStringResultCallback callback) {
        if (type == 2) {
            // the desired state is built, but only the callback task runs
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(mode, "162"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(mode, "162");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // The parameters are built the same way as in setFlightLinkSirenEnable, with key 162
        // carrying the mode.
        String json = JsonParamHelper.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "162", mode);
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = LogMessageBuilder.log("--->setMusicPlayMode--IOT: snNum: ", snNum, mode, "; mode: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerMap, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        HttpRequest paramsRequest = (PostRequest2) request.params(map);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
    }

    /** Switches mainland/global server as FenrofenApiService does, and follows its choice here. */
    public static void updateServerByCountry(String countryCode) {
        FenrofenApiService.updateServerByCountry(countryCode);
        // The chained assignment keeps currentServer equal to baseUrl after every call, which
        // requestRedirect2 relies on when its index is -1.
        currentServer = baseUrl = FenrofenApiService.baseUrl;
    }
}
