package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends account and device-setting requests, and reports results through the callbacks
 * passed in. baseUrl is static, so every instance uses the same host for the redirect call.
 */
public final class UserRequestManager {
    public static String baseUrl;
    public Disposable disposable;
    public HttpClient httpClient;
    /**
     * With no configured API server, this first asks the redirect endpoint which server handles
     * this account, and the code request continues in the response callback. Otherwise it copies
     * the configured API and log servers and requests the code directly. tag must not be null,
     * because its class name is logged.
     */
    public final void getValidateCode(final String countryCode, final String phoneCode, final String account, final String method, final IValidateCallback callback, final FenrofenUser tag) {
        if(TextUtils.isEmpty(FenrofenSdk.getInstance().getConfigApiServer())) {
            final RequestParams params = new RequestParams();
            final long time = System.currentTimeMillis();
            final String nonce = SdkUtils.createRandom(true, 8);
            params.addParam("t", String.valueOf(time));
            String uri;
            if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
                uri = "/ppstrongs/redirect";
                params.addParam("partnerId", FenrofenSmartSdk.partnerId);
                // This is an MD5 over "GET|uri|time|host" using the same time value sent as "t",
                // so the signature and the parameter must come from this one clock reading.
                params.addParam("sign", Md5.getInstance().md5_32("GET|" + uri + "|" + String.valueOf(time) + "|redirect-host.example"));
            } else {
                uri = "/ppstrongs/app/sdk/redirect";
                params.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
                params.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);
                // The same nonce goes into this signed text and into the "nonce" parameter.
                // Generating either one separately would break the pairing.
                final String signText = "api=" + uri + "|X-Ca-Key=" + FenrofenSmartSdk.mAppKey + "|X-Ca-Timestamp=" + String.valueOf(time) + "|X-Ca-Nonce=" + nonce;
                String sign = "";
                try {
                    // If HMAC-SHA1 or the encoding throws, the message is logged and the request
                    // still goes out with an empty "sign".
                    sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signText, FenrofenSmartSdk.mAppSecret));
                } catch (final Exception e) {
                    Logger.e(UserRequestManager.class.getName(), e.getMessage());
                }
                params.addParam("sign", sign);
            }
            // This is a second clock reading. The account is encoded with it, and the identical
            // value is sent as "localTime".
            final long requestTime = System.currentTimeMillis();
            params.addParam("userAccount", SdkUtils.encodeParam(account, uri, requestTime));
            params.addParam("localTime", String.valueOf(requestTime));
            params.addParam("nonce", nonce);
            params.addParam("countryCode", countryCode);
            params.addParam("phoneCode", phoneCode);
            // Runs before baseUrl is joined into the request URL.
            updateServerByCountry(countryCode);
            Logger.i(tag.getClass().getSimpleName(), "--->getValidateCode--redirect:" + uri);
            final String jsonUserUrl = UrlJoiner.join(new StringBuilder(), baseUrl, uri);
            final HttpRequest httpRequest = new GetRequest2(jsonUserUrl).headers(SdkUtils.getOKHttpHeader(uri)).params(params.getParams());
            httpRequest.tag = tag;
            httpRequest.execute(new ResponseStringCallback((responseData, code) -> handleValidateCodeRedirect(tag, account, phoneCode, method, callback, responseData, code)));
        } else {
            FenrofenSmartSdk.apiServer = FenrofenSdk.getInstance().getConfigApiServer();
            FenrofenSmartSdk.logServer = FenrofenSdk.getInstance().getConfigLogServer();
            getEmailVerificationCode(account, countryCode, phoneCode, method, callback, (Object) tag);
        }
    }
    /**
     * Only result code 1001 counts as success. On success the global API server, and the partner
     * id if present, are replaced. The code request then continues with the countryCode returned
     * by the server, not the one the caller passed.
     */
    public final void handleValidateCodeRedirect(final Object tag, final String account, final String phoneCode, final String method, final IValidateCallback callback, final ResponseData responseData, final int code) {
        final String tagName = tag.getClass().getSimpleName();
        final int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getValidateCode--redirect:"), tagName);
        if (resultCode == 1001) {
            // A 1001 response without "result" is still reported as an error, using the response's
            // own code and text.
            if (!responseData.getJsonResult().has("result")) {
                callback.onError(responseData.getResultCode(), responseData.getResult());
                return;
            }
            final BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            final String apiServer = result.optString("apiServer");
            final String cc = result.optString("countryCode");
            // partnerId keeps its previous value when the response omits it.
            if (result.has("partnerId")) {
                FenrofenSmartSdk.partnerId = result.optString("partnerId","1");
            }
            FenrofenSmartSdk.apiServer = apiServer;
            // Stores the server against both the returned country code and the account.
            FenrofenSmartSdk.addUserServerUrl(cc, account, apiServer);
            getEmailVerificationCode(account, cc, phoneCode, method, callback, tag);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getResult());
        }
    }
    /**
     * On 1001 the JSON is handed to a task that runs on a fresh single-thread executor, wrapped
     * with eventList and the caller's callback. Any other code goes straight to onError with the
     * error message.
     */
    public final void handleCloudVideoTimeRecordResponse(final ArrayList eventList, final ICloudVideoTimeRecordCallback callback, final ResponseData responseData, final int code) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getCloudVideoTimeRecordInDayAli: "), "tag") == 1001) {
            final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
            new GetCloudVideoTimeRecordTask(responseData.getJsonResult(), new MergingVideoTimeCallback(eventList, callback))
                    .executeOnExecutor(executor, new Void[0]);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Modes 2 and 3 return early. Every other mode posts to the iot model endpoint with the value
     * keyed "822". The callback gets onSuccess only for result code 1001, and onError with the
     * server's code and message otherwise.
     */
    public final void startPatrol(final int networkMode, final String sn, final FenrofenUser tag, final StartPatrolCallback callback) {
        if (networkMode == 2) {
            final BaseJSONObject state = new BaseJSONObject();
            final BaseJSONObject reported = new BaseJSONObject();
            final long time = System.currentTimeMillis();
            reported.put("t", time);
            state.put("822", reported.toString());
            final BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", state);
            final BaseJSONObject statejson = new BaseJSONObject();
            statejson.put("state", desired);
            new ResultCallbackTask(new StartPatrolErrorForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (networkMode == 3) {
            final BaseJSONObject dvconfig = new BaseJSONObject();
            dvconfig.put("822", new BaseJSONObject().toString());
            FenrofenIotManager.getInstance().setDeviceConfig(sn, dvconfig, callback);
            return;
        }
        // params becomes the request parameters. map is built the same way further down and is
        // handed to applyHeaders. Each reads the current user on its own.
        final HashMap params = new HashMap();
        final UserInfo curoUserInfo = FenrofenUser.getInstance().getUserInfo();
        // When logged out, no token, user id or country and phone codes are added.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", curoUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(curoUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(curoUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(curoUserInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        final BaseJSONObject reported2 = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        reported2.put("822", reported2.toString());
        final String body = reported2.toString();
        // the JSON payload travels under an empty parameter key
        if (body != null) {
            params.put("", body);
        }
        final StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        // The country code in the query string comes from getUserInfo2(), not from the params map.
        final String url2 = UrlFormatter.appendFormatted("/vendor/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        final PostRequest2 postRequest = new PostRequest2(url2);
        final HashMap map = new HashMap();
        final UserInfo instance = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", instance.getUserToken());
            UserTokenPrinter.printUserToken(instance, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(instance, "countryCode",
                    UserInfoUtil.appendUserInfo(instance, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        final HttpRequest httpRequest = RequestHeaders.applyHeaders(this, map, postRequest);
        // Copied so that removing the token for the log line leaves it in params for the request.
        final HashMap logParams = new HashMap(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        final HttpRequest ph = httpRequest.params(params);
        ph.tag = tag;
        ph.execute(new ResponseStringCallback((result, code) -> {
            if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->startPatrol:"), "tag") == 1001) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(result.getResultCode(), result.getErrorMessage());
            }
        }));
    }
    /**
     * Same three-way split as startPatrol. patrolTime is stored under "196" exactly as given, both
     * for mode 3 and in the HTTP body.
     */
    public final void setTimedPatrol(final int networkMode, final String sn, final String patrolTime, final FenrofenUser tag, final TimedPatrolCallback callback) {
        if (networkMode == 2) {
            final BaseJSONObject state = new BaseJSONObject();
            final BaseJSONObject reported = new BaseJSONObject();
            final long time = System.currentTimeMillis();
            reported.put("t", time);
            state.put("196", patrolTime);
            final BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", state);
            final BaseJSONObject statejson = new BaseJSONObject();
            statejson.put("state", desired);
            new ResultCallbackTask(new TimedPatrolErrorForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (networkMode == 3) {
            final BaseJSONObject dvconfig = JsonObjectUtil.createJsonObject("196", patrolTime);
            FenrofenIotManager.getInstance().setDeviceConfig(sn, dvconfig, callback);
            return;
        }
        final HashMap params = new HashMap();
        final UserInfo curoUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", curoUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(curoUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(curoUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(curoUserInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp is the current global partnerId, which a prior redirect response may have
        // replaced.
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        final BaseJSONObject patrolTimeJO = new BaseJSONObject();
        patrolTimeJO.put("196", patrolTime);
        final String body = patrolTimeJO.toString();
        if (body != null) {
            params.put("", body);
        }
        final StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        final String url2 = UrlFormatter.appendFormatted("/vendor/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        final PostRequest2 postRequest = new PostRequest2(url2);
        final HashMap map = new HashMap();
        final UserInfo instance = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", instance.getUserToken());
            UserTokenPrinter.printUserToken(instance, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(instance, "countryCode",
                    UserInfoUtil.appendUserInfo(instance, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        final HttpRequest httpRequest = RequestHeaders.applyHeaders(this, map, postRequest);
        final HashMap logParams = new HashMap(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        final HttpRequest ph = httpRequest.params(params);
        ph.tag = tag;
        ph.execute(new ResponseStringCallback((result, code) -> {
            if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->setTimedPatrol:"), "tag") == 1001) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(result.getResultCode(), result.getErrorMessage());
            }
        }));
    }
    /**
     * In every mode the four area fields travel as a JSON string under "177", not as a nested
     * object.
     */
    public final void setAlarmArea(final int networkMode, final String sn, final RoiInfo alarmAreaInfo, final FenrofenUser tag, final AlarmAreaCallback callback) {
        if (networkMode == 2) {
            final BaseJSONObject alarmAreaJO = new BaseJSONObject();
            alarmAreaJO.put("enable", alarmAreaInfo.getEnable());
            alarmAreaJO.put("width", alarmAreaInfo.getWidth());
            alarmAreaJO.put("height", alarmAreaInfo.getHeight());
            alarmAreaJO.put("bitmap", alarmAreaInfo.getBitmap());
            final BaseJSONObject state = new BaseJSONObject();
            state.put("177", alarmAreaJO.toString());
            final BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", state);
            final BaseJSONObject statejson = new BaseJSONObject();
            statejson.put("state", desired);
            new ResultCallbackTask(new ErrorForwarder(callback)).execute(new Void[0]);
            return;
        }
        // Mode 3 passes the stringified area to setDeviceConfig with the caller's callback, so the
        // result comes from there, not from this class.
        if (networkMode == 3) {
            final BaseJSONObject dvConfig = new BaseJSONObject();
            final BaseJSONObject alarmAreaJO2 = new BaseJSONObject();
            alarmAreaJO2.put("enable", alarmAreaInfo.getEnable());
            alarmAreaJO2.put("width", alarmAreaInfo.getWidth());
            alarmAreaJO2.put("height", alarmAreaInfo.getHeight());
            alarmAreaJO2.put("bitmap", alarmAreaInfo.getBitmap());
            dvConfig.put("177", alarmAreaJO2.toString());
            FenrofenIotManager.getInstance().setDeviceConfig(sn, dvConfig, callback);
            return;
        }
        final HashMap params = new HashMap();
        final UserInfo curoUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", curoUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(curoUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(curoUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(curoUserInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        final BaseJSONObject alarmAreaJO2 = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        final BaseJSONObject alarmArea = new BaseJSONObject();
        alarmArea.put("enable", alarmAreaInfo.getEnable());
        alarmArea.put("width", alarmAreaInfo.getWidth());
        alarmArea.put("height", alarmAreaInfo.getHeight());
        alarmArea.put("bitmap", alarmAreaInfo.getBitmap());
        alarmAreaJO2.put("177", alarmArea.toString());
        final String body = alarmAreaJO2.toString();
        if (body != null) {
            params.put("", body);
        }
        final StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        final String url2 = UrlFormatter.appendFormatted("/vendor/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        final PostRequest2 postRequest = new PostRequest2(url2);
        final HashMap map = new HashMap();
        final UserInfo instance = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", instance.getUserToken());
            UserTokenPrinter.printUserToken(instance, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(instance, "countryCode",
                    UserInfoUtil.appendUserInfo(instance, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        final HttpRequest httpRequest = RequestHeaders.applyHeaders(this, map, postRequest);
        final HashMap logParams = new HashMap(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        final HttpRequest ph = httpRequest.params(params);
        ph.tag = tag;
        ph.execute(new ResponseStringCallback((result, code) -> {
            if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->setAlarmArea:"), "tag") == 1001) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(result.getResultCode(), result.getErrorMessage());
            }
        }));
    }
    /**
     * Mode 3 sends an empty string under "811". The HTTP path passes the response to
     * onBindWirelessChimeResponse instead of checking 1001 here.
     */
    public final void bindWirelessChime(final int networkMode, final FenrofenUser tag, final IStringResultCallback callback, final String sn) {
        if (networkMode == 2) {
            final BaseJSONObject mainJO = new BaseJSONObject();
            mainJO.put("811", mainJO.toString());
            final BaseJSONObject stateJO = new BaseJSONObject();
            stateJO.put("desired", mainJO);
            final BaseJSONObject state_json = new BaseJSONObject();
            state_json.put("state", stateJO);
            new ResultCallbackTask(new StringErrorForwarder4(callback)).execute(new Void[0]);
            return;
        }
        if (networkMode == 3) {
            final BaseJSONObject dvConfig = JsonObjectUtil.createJsonObject("811", "");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, dvConfig, callback);
            return;
        }
        final HashMap params = new HashMap();
        final UserInfo curoUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", curoUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(curoUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(curoUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(curoUserInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        final BaseJSONObject jsonObject = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        jsonObject.put("811", jsonObject.toString());
        final String body = jsonObject.toString();
        if (body != null) {
            params.put("", body);
        }
        final StringBuilder builder = RequestLog.startUrl("--->bindWirelessChime: snNum-", sn, "UserRequestManager")
                .append(FenrofenSmartSdk.apiServer);
        final String url2 = UrlFormatter.appendFormatted("/vendor/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        final PostRequest2 postRequest = new PostRequest2(url2);
        final HashMap map = new HashMap();
        final UserInfo instance = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", instance.getUserToken());
            UserTokenPrinter.printUserToken(instance, new StringBuilder("userInfoToken:"), System.out);
            UserInfoParams.putCodes(instance, "countryCode",
                    UserInfoUtil.appendUserInfo(instance, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        final HttpRequest httpRequest = RequestHeaders.applyHeaders(this, map, postRequest);
        final HashMap logParams = new HashMap(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        final HttpRequest ph = httpRequest.params(params);
        ph.tag = tag;
        // tag is attached so the request carries the caller's object, as in the other HTTP paths.
        ph.execute(new ResponseStringCallback((result, code) -> onBindWirelessChimeResponse(callback, result, code)));
    }
}
