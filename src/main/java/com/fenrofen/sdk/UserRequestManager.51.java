package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IRecommendAiListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import handler.ResponseHandler;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends SDK requests for device settings, the music list and the login redirect.
 * Results are delivered through the caller's callbacks.
 */
public final class UserRequestManager {

    public static String baseUrl;
    public Disposable pendingDisposable;

    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * The mode i picks the route. Mode 2 only runs a ResultCallbackTask that reports to the
     * callback. Mode 3 sends a single-entry config for key "314" through FenrofenIotManager. Any
     * other mode posts to the server's IoT model endpoint.
     */
    public final void setMarkTemperature(int i, String str, int i2, FenrofenUser user, MarkTemperatureCallback callback) {
        if (i == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(i2, "314"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new TemperatureFailureAdapter(callback)).execute();
            return;
        }
        if (i == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(i2, "314");
            FenrofenIotManager.getInstance().setDeviceConfig(str, object, callback);
            return;
        }
        // Other modes set the value through the server API.
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfo, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        String appJsonParams = IotParamsBuilder.buildAppJsonParams(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "314", i2);
        if (appJsonParams != null) {
            hashMap.put("", appJsonParams);
        }
        StringBuilder append = IotLogHelper.logSetting("--->setMarkTemperature--IOT: snNum: ", str, i2, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        PostRequest2 postRequest2 = new PostRequest2(UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str}, append));
        // This second map feeds the request headers, not the body. It is filled the same way as
        // the body map and also gets sourceApp.
        HashMap hashMap2 = new HashMap<>();
        UserInfo userInfoO = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap2.put("userToken", userInfoO.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfoO, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfoO, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfoO, new StringBuilder("userInfoID:"), out1, hashMap2, "userID"),
                    "phoneCode", hashMap2);
        }
        hashMap2.put("t", CommonParams.putAppParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
        // Headers are built from hashMap2 before the body parameters from hashMap are attached.
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap));
        HttpRequest postRequest22 = (PostRequest2) request.params(hashMap);
        // The request is tagged with the caller's object.
        postRequest22.tag = user;
        postRequest22.execute(new ResponseHandler((responseData, code) -> handleMarkTemperatureResult(callback, responseData, code)));
    }

    public final void handleRecommendAiListSuccess(IRecommendAiListCallback callback, ResponseData responseData, int i) {
        // 1001 is the success code everywhere in this class. Any other code goes to onFailed with
        // the server's code and message.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->checkCustomAiTag: "), "UserRequestManager") == 1001) {
            String string = "[]";
            // Any exception while reading result.recommendTags, including a missing key, leaves
            // "[]". The callback then gets an empty list instead of a failure.
            try {
                string = responseData.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("recommendTags").toString();
            } catch (Exception e) {
                // Missing tags leave the empty list.
            }
            callback.onSuccess(GsonUtil.fromJson(string, new RecommendAiTagListType()));
            return;
        }
        callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * Same three routes as setMarkTemperature, using key "190".
     */
    public final void setMarkTime(int i, String str, int i2, FenrofenUser user, MarkTimeCallback callback) {
        if (i == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(i2, "190"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new DelegatingFailureAdapter(callback)).execute();
            return;
        }
        if (i == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(i2, "190");
            FenrofenIotManager.getInstance().setDeviceConfig(str, object, callback);
            return;
        }
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfo, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        String appJsonParams = IotParamsBuilder.buildAppJsonParams(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "190", i2);
        if (appJsonParams != null) {
            hashMap.put("", appJsonParams);
        }
        StringBuilder append = IotLogHelper.logSetting("--->setMarkTime--IOT: snNum: ", str, i2, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        PostRequest2 postRequest2 = new PostRequest2(UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str}, append));
        HashMap hashMap2 = new HashMap<>();
        UserInfo userInfoO = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap2.put("userToken", userInfoO.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfoO, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfoO, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfoO, new StringBuilder("userInfoID:"), out1, hashMap2, "userID"),
                    "phoneCode", hashMap2);
        }
        hashMap2.put("t", CommonParams.putAppParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap));
        HttpRequest postRequest22 = (PostRequest2) request.params(hashMap);
        postRequest22.tag = user;
        postRequest22.execute(new ResponseHandler((responseData, code) -> handleMarkTimeResult(callback, responseData, code)));
    }

    /**
     * Same three routes, using key "161". The server route adds the country code of getUserInfo2()
     * to the URL, and obj is used as the request tag.
     */
    public final void setMechanicalChimeEnable(int i, String str, int i2, Object obj, IStringResultCallback callback) {
        if (i == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(i2, "161"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new StringErrorForwarder2(callback)).execute();
            return;
        }
        if (i == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(i2, "161");
            FenrofenIotManager.getInstance().setDeviceConfig(str, object, callback);
            return;
        }
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfo, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        String appJsonParams = IotParamsBuilder.buildAppJsonParams(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "161", i2);
        if (appJsonParams != null) {
            hashMap.put("", appJsonParams);
        }
        StringBuilder append = IotLogHelper.logSetting("--->setMechanicalChimeEnable: snNum-", str, i2, ",enable-",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        PostRequest2 postRequest2 = new PostRequest2(UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, append));
        HashMap hashMap2 = new HashMap<>();
        UserInfo userInfoO = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap2.put("userToken", userInfoO.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfoO, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfoO, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfoO, new StringBuilder("userInfoID:"), out1, hashMap2, "userID"),
                    "phoneCode", hashMap2);
        }
        hashMap2.put("t", CommonParams.putAppParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap));
        HttpRequest postRequest22 = (PostRequest2) request.params(hashMap);
        postRequest22.tag = obj;
        postRequest22.execute(new ResponseHandler((responseData, code) -> handleMechanicalChimeResult(callback, responseData, code)));
    }

    /**
     * Posts to the music play list endpoint. User parameters are added only when logged in.
     */
    public final void getMusicList(IGetMusicListCallback callback, FenrofenUser user) {
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/musicPlayList");
        HttpRequest postRequest2 = new PostRequest2(url);
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = getUserHolder().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("phoneCode", LoginParamsFiller.putUserParams(userInfo, "userToken", "userID", "countryCode", hashMap));
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");
        // The header helper is given the same path as the URL. Both must change together.
        HttpRequest postRequest22 = (PostRequest2) ((PostRequest2) postRequest2.params(hashMap)).headers(SdkUtils.getOKHttpHeader("/ppstrongs/musicPlayList"));
        postRequest22.retryCount = 0;
        postRequest22.tag = user;
        postRequest22.execute(new ResponseHandler((responseData, code) -> handleMusicListResult(callback, responseData, code)));
    }

    /**
     * Logs in by user id, first asking the redirect endpoint which servers to use when none is
     * known yet.
     */
    public final void loginWithUid2(String str, String str2, String str3, ILoginCallback iLoginCallback, FenrofenUser user) {
        // If a server URL is already known for this country and account, the redirect call is
        // skipped and that server is used for the login.
        String serverUrl = FenrofenSmartSdk.getInstance().getServerUrl(str, str3);
        if (serverUrl != null && !serverUrl.isEmpty()) {
            FenrofenSmartSdk.apiServer = serverUrl;
            loginWithUid(str, str2, str3, iLoginCallback, (Object) user);
            return;
        }
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = getUserHolder().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("phoneCode", LoginParamsFiller.putUserParams(userInfo, "userToken", "userID", "countryCode", hashMap));
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        hashMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        // The timestamp and nonce are taken once, so the request parameters and the signature
        // share the same values.
        long currentTimeMillis = System.currentTimeMillis();
        String createRandom = SdkUtils.createRandom(true, 8);
        String valueOf = String.valueOf(currentTimeMillis);
        if (valueOf != null) {
            // This overwrites the "t" set by the common parameters, so the sent timestamp matches
            // the one inside the signature.
            hashMap.put("t", valueOf);
        }
        hashMap.put("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
        hashMap.put("userAccount", String.valueOf(str3));
        if (createRandom != null) {
            hashMap.put("nonce", createRandom);
        }
        if (str != null) {
            hashMap.put("countryCode", str);
        }
        String str7 = FenrofenSmartSdk.mAppSecret;
        if (str7 != null) {
            hashMap.put("partnerSecret", str7);
        }
        // A non-null phone code from the caller replaces the one filled from the stored user. The
        // same applies to the country code above.
        if (str2 != null) {
            hashMap.put("phoneCode", str2);
        }
        // The signed string joins the redirect path, app key, timestamp and nonce with "|" in this
        // fixed order. The server can only check the sign if the timestamp and nonce here are the
        // same values sent as "t" and "nonce".
        String sb = "api=/ppstrongs/app/sdk/redirect|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp="
                + String.valueOf(currentTimeMillis) + "|X-Ca-Nonce=" + createRandom;
        String sb2;
        try {
            sb2 = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(sb, FenrofenSmartSdk.mAppSecret));
        } catch (Exception e) {
            Logger.e(UserRequestManager.class.getName(), e.getMessage());
            sb2 = "";
        }
        if (sb2 != null) {
            hashMap.put("sign", sb2);
        }
        // This must run before the URL is built, because the URL is read from baseUrl.
        updateServerByCountry(str);
        String url = UrlJoiner.join(UrlLogHelper.logUrl(new StringBuilder("--->loginWithUid2-redirect: "),
                baseUrl, "/ppstrongs/app/sdk/redirect", "tag"), baseUrl, "/ppstrongs/app/sdk/redirect");
        HttpRequest getRequest = (GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/app/sdk/redirect"));
        // The app secret stays out of the log.
        HashMap logParams = new HashMap<>(hashMap);
        logParams.remove("partnerSecret");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest getRequest2 = (GetRequest2) getRequest.params(hashMap);
        // The redirect request allows one retry. The music list request allows none.
        getRequest2.retryCount = 1;
        getRequest2.tag = user;
        getRequest2.execute(new ResponseHandler((responseData, code) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->loginWithUid2-redirect: "), "tag") == 1001) {
                // A success code without a "result" object is reported as an error, the same as a
                // failure code.
                if (responseData.getJsonResult().has("result")) {
                    BaseJSONObject optBaseJSONObject = responseData.getJsonResult().optBaseJSONObject("result");
                    String optString = optBaseJSONObject.optString("apiServer");
                    String optString2 = optBaseJSONObject.optString("pointUrl");
                    String optString3 = optBaseJSONObject.optString("audioUrl");
                    String optString4 = optBaseJSONObject.optString("countryCode");
                    // The partner id changes only when the response contains the key. The default
                    // "1" is used when its value cannot be read as a string.
                    if (optBaseJSONObject.has("partnerId")) {
                        FenrofenSmartSdk.partnerId = optBaseJSONObject.optString("partnerId", "1");
                    }
                    String optString5 = optBaseJSONObject.optString("pointUrlNew");
                    // The new log server is kept unchanged when the response gives an empty value.
                    // The other servers are always overwritten, even with empty strings.
                    if (!TextUtils.isEmpty(optString5)) {
                        FenrofenSmartSdk.logServerNew = optString5;
                    }
                    FenrofenSmartSdk.apiServer = optString;
                    FenrofenSmartSdk.logServer = optString2;
                    FenrofenSmartSdk.audioServer = optString3;
                    // The server returned for this country and account is recorded here. The login
                    // that follows uses the country code from the response, not the caller's.
                    FenrofenSmartSdk.addUserServerUrl(optString4, str3, optString);
                    // The login is chained from inside the response handler, so it runs only after
                    // the global servers above are set.
                    loginWithUid(optString4, str2, str3, iLoginCallback, (Object) user);
                    return;
                }
                iLoginCallback.onError(responseData.getResultCode(), responseData.getResult());
                return;
            }
            iLoginCallback.onError(responseData.getResultCode(), responseData.getResult());
        }));
    }

    /**
     * Same three routes as the other setters, using key "207". Mode 3 also passes cameraInfo to
     * FenrofenIotManager.
     */
    public final void setMicroPhone(CameraInfo cameraInfo, int i, String str, int i2, FenrofenUser user,
            MicrophoneSettingCallback microphoneSettingCallback) {
        if (i == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(i2, "207"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCallbackForwarderC(microphoneSettingCallback)).execute();
            return;
        }
        if (i == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(i2, "207");
            FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo, str, object, microphoneSettingCallback);
            return;
        }
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfo, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", CommonParams.putAppParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // The body JSON is built once. Its string form is sent, and the same object is logged
        // below.
        BaseJSONObject buildMapParamsJson = IotJsonBuilder.buildMapParamsJson(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "207", i2);
        String baseJSONObject = buildMapParamsJson.toString();
        if (baseJSONObject != null) {
            hashMap.put("", baseJSONObject);
        }
        StringBuilder append = LogPrinter.appendAndLog(buildMapParamsJson, new StringBuilder("--->setMicroPhone: "), "tag").append(FenrofenSmartSdk.apiServer);
        PostRequest2 postRequest2 = new PostRequest2(UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, append));
        HashMap hashMap2 = new HashMap<>();
        UserInfo userInfoO = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap2.put("userToken", userInfoO.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfoO, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsFiller.putCountryAndPhone(userInfoO, "countryCode",
                    UserIdPrinter.printAndPutUserId(userInfoO, new StringBuilder("userInfoID:"), out1, hashMap2, "userID"),
                    "phoneCode", hashMap2);
        }
        hashMap2.put("t", CommonParams.putAppParams(hashMap2, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(hashMap2, "sourceApp", FenrofenSmartSdk.partnerId, hashMap2, "请求参数:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, hashMap2, postRequest2);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap));
        HttpRequest postRequest22 = (PostRequest2) request.params(hashMap);
        postRequest22.tag = user;
        postRequest22.execute(new ResponseHandler((responseData, code) -> handleMicroPhoneResult(microphoneSettingCallback, responseData, code)));
    }
}
