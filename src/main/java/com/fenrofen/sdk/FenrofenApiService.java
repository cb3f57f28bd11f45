/*
 * Sends signed HTTP requests to the SDK backend for feedback upload, pet, baby and growth-record
 * saves, cry-soothe settings and a redirect-then-login flow. The static baseUrl and currentServer
 * hold the redirect host. updateServerByCountry rewrites them, and both redirect methods read
 * them. A successful redirect writes apiServer and the other server addresses into
 * FenrofenSmartSdk's static fields, and the save, feedback and settings requests build their URLs
 * from that apiServer. loginWithRedirect tries baseUrl once and on failure hands off to
 * loginWithRedirectRetry, whose callback onRedirectRetryResponse can step through
 * REDIRECT_RETRY_SERVERS. Every request is tagged with a caller-supplied object and reports
 * through its callback's onSuccess or onError.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CrySootheSetting;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.common.ServerType;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * 网络请求工具类
 */
public final class FenrofenApiService implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }


    /**
     * Read only by clearUserCache; while it is null that method clears nothing, not even the
     * stored MMKV entries.
     */
    public HttpClient httpClient;
    public Disposable disposable;
    public Disposable secondDisposable;
    /**
     * Host used for the first redirect request in loginWithRedirect. It starts at the global
     * server and is rewritten by updateServerByCountry.
     */
    public static String baseUrl = ServerType.OFFICIAL_GLOBAL;
    /**
     * Assigned together with baseUrl in updateServerByCountry, so the two stay equal.
     * loginWithRedirectRetry uses it when serverIndex is -1.
     */
    public static String currentServer = ServerType.OFFICIAL_GLOBAL;


    /**
     * 意见反馈
     */
    public static void sendFeedback(String appDeviceId, String phone, String alarmSystemVersion, String content, String type, String bviVersion, final List files,
                                    FenrofenUser fenrofenUser, final IStringResultCallback callback) {
        final HttpRequest request;
        // Form fields sent next to the multipart files. They are attached through params(map)
        // after the file parameters.
        final HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        // User fields are added only for a logged-in user; otherwise only the common fields and
        // sourceApp are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            // The helper gets the map and the key names, and its return value is stored under
            // phoneCode.
            map.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", map));
        }
        // The helper gets the map and the common key names, and its return value is stored under
        // "t".
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // Argument names differ from the server field names: alarmSystemVersion goes to type,
        // appDeviceId to sn, phone to contactInfo, type to lightStatus, bviVersion to mark. A null
        // argument leaves its field out rather than sending it empty.
        if (alarmSystemVersion != null) {
            map.put("type", alarmSystemVersion);
        }

        if (appDeviceId != null) {
            map.put("sn", appDeviceId);
        }

        if (content != null) {
            map.put("content", content);
        }

        if (phone != null) {
            map.put("contactInfo", phone);
        }

        if (type != null) {
            map.put("lightStatus", type);
        }

        if (bviVersion != null) {
            map.put("mark", bviVersion);
        }


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FenrofenSmartSdk.apiServer).append("/ppstrongs/feedBack.action");
        PostRequest2 postRequest2 = new PostRequest2(stringBuilder.toString());
        // The same path string appended to the URL is also passed to getOKHttpHeader.
        HttpRequest fileRequest = postRequest2.headers(SdkUtils.getOKHttpHeader("/ppstrongs/feedBack.action")).addFileParams(files, "files");

        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
        request = fileRequest.params(map);
        request.tag = fenrofenUser;
        // The lambda's error argument is not consulted; the outcome depends only on the response's
        // result code.
        request.execute(new ResponseStringCallback((response, error) -> {
            // Only RESULT_OK reaches onSuccess with the raw result string; any other code goes to
            // onError with that code and the error message.
            if (response.getResultCode() == ResponseData.RESULT_OK) {
                // 请求成功
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * 清除sdk指定缓存
     */
    public final void clearUserCache() {
        if (httpClient != null) {

            // Both the in-memory copies on httpClient and the encrypted MMKV entries are dropped;
            // clearing only one would leave the other in place.
            httpClient.cachedRedirectInfo = null;
            httpClient.cachedMqttInfo = null;

            MMKVUtil.deleteEncryptData("user_redirect_info");//跳转信息

            MMKVUtil.deleteEncryptData("user_mqtt");//MQTT

            MMKVUtil.deleteEncryptData("user_fenrofen_iot");//IOT相关
        }
    }


    /**
     * 切换大陆与非大陆环境。
     */
    public static void updateServerByCountry(String countryCode) {
        // Because && binds tighter than ||, the partner check is a single operand. Partner "39" or
        // "69", or a baseUrl already set to the development or preparation server, keeps the
        // current server unchanged.
        if (!TextUtils.isEmpty(FenrofenSmartSdk.partnerId) && (FenrofenSmartSdk.partnerId.equals("39") || FenrofenSmartSdk.partnerId.equals("69"))
                || ServerType.DEVELOPMENT.equals(baseUrl) || ServerType.PREPARATION.equals(baseUrl)) {
            return;
        }
        // The match is exact and case-sensitive; any other value, including null or "cn", selects
        // the global server.
        if ("CN".equals(countryCode)) {
            currentServer = baseUrl = ServerType.OFFICIAL_CHINA;
        } else {
            currentServer = baseUrl = ServerType.OFFICIAL_GLOBAL;
        }
    }

    /**
     * 先通过跳转接口获取服务器地址，再进行登录；未配置API服务器时才请求跳转接口
     *
     * @param userAccount 账户
     * @param callback    请结果回调
     */
    public final void loginWithRedirect(String loginName, final String countryCode, String phoneCode, String userAccount, final String password, boolean logServer, final ILoginCallback callback, FenrofenUser fenrofenUser) {

        // The redirect step runs only when no API server is configured. Otherwise the else branch
        // copies the configured API and log servers and logs in at once, passing the caller's
        // countryCode unchanged.
        if (TextUtils.isEmpty(FenrofenSdk.getInstance().getConfigApiServer())) {
            final RequestParams redirectParams = new RequestParams();
            // This timestamp signs the request as "t". A second clock read further down,
            // localtime, is used for encoding userAccount, so the two values can differ by a few
            // milliseconds.
            long localtime2 = System.currentTimeMillis();
            String nonceRedirect = SdkUtils.createRandom(true, 8);
            redirectParams.addParam("t", String.valueOf(localtime2));
            final String url2;
            // With initType 1, the sign is an MD5 of "GET|path|t|host" sent with partnerId; for
            // t=1000 the input is "GET|/ppstrongs/redirect|1000|api.gateway.example". Any other
            // initType sends key and secret and signs an api/key/timestamp/nonce string with
            // HMAC-SHA1 under the app secret.
            if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
                redirectParams.addParam("partnerId", FenrofenSmartSdk.partnerId);
                String sign = "GET|" + "/ppstrongs/redirect" + "|" + String.valueOf(localtime2) + "|" + "api.gateway.example";
                sign = Md5.getInstance().md5_32(sign);
                redirectParams.addParam("sign", sign);
                url2 = "/ppstrongs/redirect";
            } else {
                redirectParams.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
                redirectParams.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
                String sign = "api=" + "/ppstrongs/app/sdk/redirect" + "|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(localtime2) + "|X-Ca-Nonce=" + nonceRedirect;
                // If HMAC fails, the exception message is logged and the redirect request is still
                // sent.
                try {
                    sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(sign, FenrofenSmartSdk.mAppSecret));
                } catch (Exception e) {
                    Logger.e(FenrofenApiService.class.getName(), e.getMessage());
                    sign = "";
                }
                redirectParams.addParam("sign", sign);
                url2 = "/ppstrongs/app/sdk/redirect";
            }
            long localtime = System.currentTimeMillis();
            // userAccount is encoded with the path and localtime, and localTime carries that same
            // value.
            redirectParams.addParam("userAccount", SdkUtils.encodeParam(userAccount, url2, localtime));
            redirectParams.addParam("localTime", String.valueOf(localtime));
            redirectParams.addParam("nonce", nonceRedirect);
            redirectParams.addParam("countryCode", countryCode);
            redirectParams.addParam("phoneCode", phoneCode);

            // Runs before the URL is built, so baseUrl already matches the caller's country when
            // it is read just below.
            updateServerByCountry(countryCode);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("--->login2-redirect: ").append(baseUrl);
            stringBuilder.append(url2);
            Logger.i("tag", stringBuilder.toString());
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(baseUrl);
            urlBuilder.append(url2);

            GetRequest2 getRequest2 = new GetRequest2(urlBuilder.toString());
            HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(url2)).params(redirectParams.getParams());
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((response, error) -> {
                // Both a non-OK code and an OK response with no "result" object lead to
                // loginWithRedirectRetry. The retry starts at the index
                // ServerType.getRetryServerIndex gives for the country.
                if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->login2-redirect: "), "tag") == ResponseData.RESULT_OK) {
                    if (!response.getJsonResult().has("result")) {
                        loginWithRedirectRetry(ServerType.getRetryServerIndex(countryCode), loginName, countryCode, phoneCode, userAccount, password, logServer, callback, fenrofenUser);
                        return;
                    }
                    BaseJSONObject json = response.getJsonResult().optBaseJSONObject("result");
                    String apiServer = json.optString("apiServer");
                    String pointUrl = json.optString("pointUrl");
                    String logConfig = json.optString("logConfig");
                    String audioUrl = json.optString("audioUrl");
                    String serverCountryCode = json.optString("countryCode");
                    int supportClient = json.optInt("supportClient");
                    int pushPriority = json.optInt("pushPriority");
                    // partnerId is replaced only when the response has it, and logServerNew only
                    // when non-empty. The other server fields below are overwritten
                    // unconditionally.
                    if (json.has("partnerId")) {
                        FenrofenSmartSdk.partnerId = json.optString("partnerId", "1");
                    }
                    String logServerNew = json.optString("pointUrlNew");
                    if (!TextUtils.isEmpty(logServerNew)) {
                        FenrofenSmartSdk.logServerNew = logServerNew;
                    }
                    FenrofenSmartSdk.apiServer = apiServer;
                    FenrofenSmartSdk.logServer = pointUrl;
                    FenrofenSmartSdk.logConfig = logConfig;
                    FenrofenSmartSdk.audioServer = audioUrl;
                    FenrofenSmartSdk.supportClient = supportClient;
                    FenrofenSmartSdk.pushPriority = pushPriority;
                    // The account is recorded against the returned API server. login2 then
                    // receives the server's countryCode rather than the caller's.
                    FenrofenSmartSdk.addUserServerUrl(serverCountryCode, userAccount, apiServer);
                    UserRequestManager.getInstance().login2(loginName, serverCountryCode, phoneCode, userAccount, password, logServer, callback, fenrofenUser);
                } else {
                    loginWithRedirectRetry(ServerType.getRetryServerIndex(countryCode), loginName, countryCode, phoneCode, userAccount, password, logServer, callback, fenrofenUser);
                }
            }));
        } else {
            FenrofenSmartSdk.apiServer = FenrofenSdk.getInstance().getConfigApiServer();
            FenrofenSmartSdk.logServer = FenrofenSdk.getInstance().getConfigLogServer();
            UserRequestManager.getInstance().login2(loginName, countryCode, phoneCode, userAccount, password, logServer, callback, fenrofenUser);
        }
    }

    /**
     * 给宠物添加及修改宠物资料参数
     */
    public static void savePetInfo(String breedId, String gender, String nickName, String year, String month, String day,
                                   String weight, String isNeutered, String avatar, String petId, final IStringResultCallback callback,
                                   FenrofenUser fenrofenUser) {

        RequestParams paramsAll = new RequestParams(5);
        // Only non-empty arguments become parameters, so a null or "" field is simply not sent.
        if (!TextUtils.isEmpty(breedId)) {
            paramsAll.addParam("breedId", breedId);
        }
        if (!TextUtils.isEmpty(gender)) {
            paramsAll.addParam("gender", gender);
        }
        if (!TextUtils.isEmpty(nickName)) {
            paramsAll.addParam("nickName", nickName);
        }

        // "age" is sent only when year, month and day are all non-empty. It goes as a JSON string
        // with keys year, month and day, e.g. year "2", month "5", day "1".
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {

            BaseJSONObject jsonObject = JsonObjectHelper.buildPairs(
                    "year", year,
                    "month", month
            );

            jsonObject.put("day", day);
            paramsAll.addParam("age", jsonObject.toString());
        }
        if (!TextUtils.isEmpty(weight)) {
            paramsAll.addParam("weight", weight);
        }
        if (!TextUtils.isEmpty(isNeutered)) {
            paramsAll.addParam("isNeutered", isNeutered);
        }
        if (!TextUtils.isEmpty(avatar)) {
            paramsAll.addParam("avatar", avatar);
        }
        if (!TextUtils.isEmpty(petId)) {
            paramsAll.addParam("petId", petId);
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/info/save");
        GetRequest2 getRequest2 = new GetRequest2(stringBuilder.toString());
        // Sent as a GET whose parameters come from getSignedParamsWithToken, under the same path
        // used for the header.
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/pet/info/save")).params(paramsAll.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        // The lambda's second argument is passed on to onSavePetInfoResult as requestCode.
        request.execute(new ResponseStringCallback((response, e) -> onSavePetInfoResult(callback, response, e)));
    }

    /**
     * 保存宝宝信息
     */
    public static void saveBabyInfo(String babyId, String nickName, String avatar, String gender, String year, String month, String day,
                                    final IStringResultCallback callback, FenrofenUser fenrofenUser) {
        // Empty or null arguments are skipped, matching savePetInfo.
        RequestParams paramsAll = new RequestParams(5);
        if (!TextUtils.isEmpty(babyId)) {
            paramsAll.addParam("babyId", babyId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            paramsAll.addParam("nickName", nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            paramsAll.addParam("avatar", avatar);
        }
        if (!TextUtils.isEmpty(gender)) {
            paramsAll.addParam("gender", gender);
        }
        // "birthday" needs all three date parts, or it is omitted; it uses the same year, month
        // and day JSON shape as the pet age.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {

            BaseJSONObject jsonObject = JsonObjectHelper.buildPairs(
                    "year", year,
                    "month", month
            );
            jsonObject.put("day", day);
            paramsAll.addParam("birthday", jsonObject.toString());
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FenrofenSmartSdk.apiServer).append("/v1/app/baby/info/save");
        GetRequest2 getRequest2 = new GetRequest2(stringBuilder.toString());
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/baby/info/save")).params(paramsAll.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((response, error) -> {
            // Only RESULT_OK calls onSuccess with the raw result; every other code calls onError.
            if (response.getResultCode() == ResponseData.RESULT_OK) {
                // 请求成功
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * 保存宝宝生长记录信息
     */
    public static void saveGrowthRecord(String babyId, String growthRecordId, String height, String weight,
                                        long time, final IStringResultCallback callback, FenrofenUser fenrofenUser) {

        RequestParams paramsAll = new RequestParams(5);
        if (!TextUtils.isEmpty(babyId)) {
            paramsAll.addParam("babyId", babyId);
        }
        if (!TextUtils.isEmpty(growthRecordId)) {
            paramsAll.addParam("growthRecordId", growthRecordId);
        }
        if (!TextUtils.isEmpty(height)) {
            paramsAll.addParam("height", height);
        }
        if (!TextUtils.isEmpty(weight)) {
            paramsAll.addParam("weight", weight);
        }

        // Unlike the string fields, time is always sent, so a value of 0 goes out as "0".
        paramsAll.addParam("time", String.valueOf(time));


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FenrofenSmartSdk.apiServer).append("/v1/app/baby/growthRecord/save");
        GetRequest2 getRequest2 = new GetRequest2(stringBuilder.toString());
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/baby/growthRecord/save")).params(paramsAll.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((response, error) -> {
            if (response.getResultCode() == ResponseData.RESULT_OK) {
                // 请求成功
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * 通过指定的跳转服务器请求跳转接口，serverIndex为-1时使用当前服务器
     */
    public final void loginWithRedirectRetry(int serverIndex, final String loginName, final String countryCode, String phoneCode, String userAccount, final String password, boolean logServer, final ILoginCallback callback, Object tag) {
        // Builds the same signed parameters as loginWithRedirect, with a fresh timestamp and
        // nonce, so each attempt has its own signature.
        final RequestParams redirectParams = new RequestParams();
        long localtime2 = System.currentTimeMillis();
        String nonceRedirect = SdkUtils.createRandom(true, 8);
        redirectParams.addParam("t", String.valueOf(localtime2));
        final String url2;
        if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
            redirectParams.addParam("partnerId", FenrofenSmartSdk.partnerId);
            String sign = "GET|" + "/ppstrongs/redirect" + "|" + String.valueOf(localtime2) + "|" + "api.gateway.example";
            sign = Md5.getInstance().md5_32(sign);
            redirectParams.addParam("sign", sign);
            url2 = "/ppstrongs/redirect";
        } else {
            redirectParams.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
            redirectParams.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
            String sign = "api=" + "/ppstrongs/app/sdk/redirect" + "|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(localtime2) + "|X-Ca-Nonce=" + nonceRedirect;
            try {
                sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(sign, FenrofenSmartSdk.mAppSecret));
            } catch (Exception e) {
                Logger.e(FenrofenApiService.class.getName(), e.getMessage());
                sign = "";
            }
            redirectParams.addParam("sign", sign);
            url2 = "/ppstrongs/app/sdk/redirect";
        }
        long localtime = System.currentTimeMillis();
        redirectParams.addParam("userAccount", SdkUtils.encodeParam(userAccount, url2, localtime));
        redirectParams.addParam("localTime", String.valueOf(localtime));
        redirectParams.addParam("nonce", nonceRedirect);
        redirectParams.addParam("countryCode", countryCode);
        redirectParams.addParam("phoneCode", phoneCode);

        // Still called here so that the -1 case reads a currentServer that matches the caller's
        // country.
        updateServerByCountry(countryCode);

        // Callers must pass -1 or an index valid for REDIRECT_RETRY_SERVERS.
        String server = serverIndex == -1 ? currentServer : ServerType.REDIRECT_RETRY_SERVERS[serverIndex];
        Logger.i("tag", "--->login2-redirect: " + server + url2);
        String url = server + url2;
        GetRequest2 getRequest2 = new GetRequest2(url);
        HttpRequest request = getRequest2.headers(SdkUtils.getOKHttpHeader(url2)).params(redirectParams.getParams());
        request.tag = tag;
        // The chosen server and the path go to the handler so that a failure message can name the
        // URL that was tried.
        request.execute(new ResponseStringCallback((response, error) -> onRedirectRetryResponse(userAccount, loginName, phoneCode, password, logServer, callback, tag, serverIndex, server, url2, countryCode, response, error)));
    }

    /**
     * 设置哭声安抚参数
     *
     * @param crySootheData 参数{@link com.fenrofen.sdk.bean.CrySootheSetting}
     */
    public final void setCrySootheSetting(final int deviceType, final String appDeviceId, final CrySootheSetting crySootheData,
                                          FenrofenUser obj, final CrySootheSettingAdapter callback) {

        /*参数*/
        BaseJSONObject successInfo = new BaseJSONObject();
        // enable, from and to are packed into one JSON object. Every path below sends it as a
        // string under key "380".
        successInfo.put("enable", crySootheData.getEnable());
        successInfo.put("from", crySootheData.getFrom());
        successInfo.put("to", crySootheData.getTo());

        // For deviceType 2 the method ends after running a ResultCallbackTask around
        // ErrorCodeCallbackAdapter(callback); no HTTP request is made here.
        if (deviceType == 2) {
            BaseJSONObject crysootheObj = new BaseJSONObject();
            crysootheObj.put("380", successInfo.toString());
            BaseJSONObject desiredObj = new BaseJSONObject();
            desiredObj.put("desired", crysootheObj);
            BaseJSONObject paramsObj = new BaseJSONObject();
            paramsObj.put("state", desiredObj);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
            return;
        }

        // For deviceType 3 the setting goes through setNvrOrBaseConfig with a null CameraInfo
        // instead of the POST below.
        if (deviceType == 3) {
            BaseJSONObject crysootheObj = new BaseJSONObject();
            crysootheObj.put("380", successInfo.toString());
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, appDeviceId, crysootheObj, callback);
            return;
        }

        // All other device types use the POST to the IoT model endpoint. This params map becomes
        // the request body parameters.
        final HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // putParam returns the JSON object that then receives the "380" entry; it is logged and
        // stored in params.
        BaseJSONObject paramsObj = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        /*参数*/
        paramsObj.put("380", successInfo.toString());
        String param = paramsObj.toString();
        if (param != null) {
            params.put("", param);
        }
        Logger.i("tag", "--->setCrySootheSetting: " + paramsObj.toString());

        // The query string carries sn, a fixed iotType=4, and the countryCode of the cached user
        // from getUserInfo2.
        String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", appDeviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
        PostRequest2 postRequest = new PostRequest2(url);
        // A second map is built in the same way and handed to OkHttpRequestFactory.buildRequest,
        // separately from the body params attached below.
        final HashMap<String, String> commonParams = new HashMap<>();
        UserInfo commonUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", commonUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(commonUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(commonUserInfo, "countryCode", UserInfoUtil.appendUserInfo(commonUserInfo, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
        }
        commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        HttpRequest paramsRequest = request.params(params);
        paramsRequest.tag = obj;
        // The result is handled by onPlainStringResult, the same handler savePetInfo uses.
        paramsRequest.execute(new ResponseStringCallback((responseData, error) -> {
            UserRequestManager.onPlainStringResult(callback, responseData, error);
        }));

    }

    /**
     * 处理跳转接口的结果：成功则登录，失败则按条件换下一个跳转服务器重试
     */
    public final void onRedirectRetryResponse(String userAccount, String loginName, String phoneCode, String password, boolean logServer,
                                              ILoginCallback callback, Object obj, int serverIndex, String server, String path,
                                              String countryCode, ResponseData response, int error) {
        // An OK response with a "result" object copies the server addresses exactly as
        // loginWithRedirect does, then logs in.
        if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->login2-redirect: "), "tag") == ResponseData.RESULT_OK) {
            if (response.getJsonResult().has("result")) {
                BaseJSONObject json = response.getJsonResult().optBaseJSONObject("result");
                String apiServer = json.optString("apiServer");
                String pointUrl = json.optString("pointUrl");
                String logConfig = json.optString("logConfig");
                String audioServer = json.optString("audioUrl");
                String serverCountryCode = json.optString("countryCode");
                int supportClient = json.optInt("supportClient");
                int pushPriority = json.optInt("pushPriority");
                if (json.has("partnerId")) {
                    FenrofenSmartSdk.partnerId = json.optString("partnerId", "1");
                }
                String logServerNew = json.optString("pointUrlNew");
                if (!TextUtils.isEmpty(logServerNew)) {
                    FenrofenSmartSdk.logServerNew = logServerNew;
                }
                FenrofenSmartSdk.apiServer = apiServer;
                FenrofenSmartSdk.logServer = pointUrl;
                FenrofenSmartSdk.logConfig = logConfig;
                FenrofenSmartSdk.audioServer = audioServer;
                FenrofenSmartSdk.supportClient = supportClient;
                FenrofenSmartSdk.pushPriority = pushPriority;
                FenrofenSmartSdk.addUserServerUrl(serverCountryCode, userAccount, apiServer);
                UserRequestManager.getInstance().login2(loginName, serverCountryCode, phoneCode, userAccount, password, logServer, callback, obj);
                return;
            }
            // An OK response without "result" ends in onError with the raw result and no further
            // retry, whereas loginWithRedirect retries in that case.
            callback.onError(response.getResultCode(), response.getResult());
            return;
        }
        // The retry chain advances only when serverIndex is neither -1 nor 0, so attempts on
        // currentServer or index 0 never move on. Example with three retry servers: a failure at 1
        // tries 2, and a failure at 2 gives 3, which is not below 3, so the error is reported.
        if (serverIndex != -1 && serverIndex != 0) {
            int nextIndex = serverIndex + 1;
            if (nextIndex < ServerType.REDIRECT_RETRY_SERVERS.length) {
                loginWithRedirectRetry(nextIndex, loginName, countryCode, phoneCode, userAccount, password, logServer, callback, obj);
                return;
            }
        }
        // For result code 0 the error text is built from the server, the path and the error
        // message; any other code reports the raw result.
        if (response.getResultCode() == 0) {
            callback.onError(response.getResultCode(), server + path + " error=" + response.getErrorMessage());
            return;
        }
        callback.onError(response.getResultCode(), response.getResult());
    }


    /**
     * Only 1001 is success and hands on the whole result string; any other code goes to onError.
     */
    public static void onSavePetInfoResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        // Delegates to the shared handler, passing the callback's second argument as requestCode.
        UserRequestManager.onPlainStringResult(callback, responseData, requestCode);
    }
}
