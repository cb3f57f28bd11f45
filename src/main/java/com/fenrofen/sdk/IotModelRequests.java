/*
 * Writes single numeric device properties, fetches sale listings and registers 4G devices over
 * HTTP, reporting every outcome to a callback supplied by the caller. The five property setters
 * share one shape. The iotvt value picks one of three paths: a local ResultCallbackTask, the
 * FenrofenIotManager device config call, or a POST to the iot model set endpoint. For that POST
 * each setter builds two parallel maps from the FenrofenUser singleton. One map goes to
 * OkHttpRequestFactory together with this object as the UserInfoProvider, and the other is sent as
 * the form body. getDiscountsInfo and add4GDevice use RequestParams with token-signed parameters
 * instead, and add4GDevice sends its reply on to onAdd4GDeviceResult.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAddDeviceCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Sends IoT model settings, discount queries and 4G device registration to the API server.
public final class IotModelRequests implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }



    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Sets property "224" to sen on device deviceId. iotvt 2 and 3 return early; any other value
     * posts over HTTP with user as the request tag, and the reply reaches
     * humanDetSChecklevelCallback through UserRequestManager.onPlainStringResult.
     */
    public final void setHumanDetSensitivity(int iotvt, String deviceId, int sen, FenrofenUser user, HumanDetLevelCallback humanDetSChecklevelCallback) {
        // iotvt 2 passes the single-entry object and "desired" to wrapJsonObject and puts the
        // result under "state". It then executes a ResultCallbackTask around an
        // ErrorCodeCallbackAdapter for the callback and returns before any request is built.
        if (iotvt == 2) {
            BaseJSONObject iotman = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(sen, "224"), "desired");
            BaseJSONObject _json = new BaseJSONObject();
            _json.put("state", iotman);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(humanDetSChecklevelCallback)).execute();
            return;
        }
        // Mode 3 sends property "224" through FenrofenIotManager instead of the API server. Any other
        // iotvt value falls through to the HTTP request below.
        if (iotvt == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(sen, "224");

            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, jsonObject, humanDetSChecklevelCallback);
            return;
        }
        // Body parameters: the user token and the fields added by the helper chain go in only
        // while isLogin is true. A logged-out call still posts, but carries only the common
        // entries and the sourceApp entry.
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        // The value stored under "t" is whatever putCommonParams returns after it has received the
        // map and the phone type, app version, version code and language keys.
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // ParamSerializer receives the sourceApp key with partnerId and the pair "224" and sen.
        // The string it returns is added to params only when it is non-null.
        String humanDetjsonparam = ParamSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "224", sen);
        if (humanDetjsonparam != null) {
            params.put("", humanDetjsonparam);
        }
        // The builder starts from the log call's result and then gets the API server appended; the
        // formatted path below is appended to the same builder.
        StringBuilder builder = LogMessageBuilder.log("--->setHumanDetSensitivity: snNum-", deviceId, sen, ",sensitivity-", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // %1$s takes deviceId and %2$s takes the country code from getUserInfo2, and iotType stays
        // fixed at 4. For example, deviceId "SN1" with country "US" appends
        // "/fenrofen/app/iot/model/set?sn=SN1&iotType=4&countryCode=US".
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        // A second map is rebuilt from the same user state for the request factory. params stays
        // separate because it is logged and attached as the form body after the factory has built
        // the request.
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode", UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        // Passing this as the UserInfoProvider lets the factory read the cached user through
        // getUserInfo2 while it combines headerParams with the bare POST request.
        HttpRequest signedRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, request);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        // Body params are attached only after the factory step, so the request returned by
        // buildRequest is the one that receives them and is executed.
        HttpRequest paramsRequest = (PostRequest2) signedRequest.params(params);
        paramsRequest.tag = user;
        // Both the parsed response and the error code go to onPlainStringResult, which reports to
        // humanDetSChecklevelCallback.
        paramsRequest.execute(new ResponseStringCallback((res, erroCode) -> UserRequestManager.onPlainStringResult(humanDetSChecklevelCallback, res, erroCode)));
    }

    /**
     * Sets property "117" to humanFrameEnableChecking through the same three iotvt paths as
     * setHumanDetSensitivity. This method judges the HTTP reply inline instead of delegating it to
     * UserRequestManager.
     */
    public final void setHumanFrameEnable(int iotvt, String deviceId, int humanFrameEnableChecking, FenrofenUser user, HumanFrameEnableCallback HumanFramelevelCallback) {
        if (iotvt == 2) {
            BaseJSONObject iotman = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(humanFrameEnableChecking, "117"), "desired");
            BaseJSONObject _json = new BaseJSONObject();
            _json.put("state", iotman);
            // For iotvt 2 the callback is wrapped in an ErrorForwardCompletionListener rather than
            // the ErrorCodeCallbackAdapter used by the sensitivity and image setters.
            new ResultCallbackTask(new ErrorForwardCompletionListener(HumanFramelevelCallback)).execute();
            return;
        }
        if (iotvt == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(humanFrameEnableChecking, "117");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, jsonObject, HumanFramelevelCallback);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // MapParamsJsonBuilder returns the JSON object itself rather than a string. The object can
        // then be logged by JsonLogHelper below and also be turned into the body string.
        BaseJSONObject _json = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "117", humanFrameEnableChecking);
        String humanDetjsonparam = _json.toString();
        if (humanDetjsonparam != null) {
            params.put("", humanDetjsonparam);
        }
        // The built JSON is logged under "tag" before the API server is appended to the URL
        // builder.
        StringBuilder builder = JsonLogHelper.appendAndLog(_json, new StringBuilder("--->setHumanFrameEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode", UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        // The header map and the POST request go through the same factory step as the other
        // setters, with this as the user-info source.
        HttpRequest signedRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, request);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        HttpRequest paramsRequest = (PostRequest2) signedRequest.params(params);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((res, erroCode) -> {
            // Success needs logResultCode to return ResponseData.RESULT_OK. Then the raw result
            // reaches onSuccess; any other code sends the response's result code and error message
            // to onError, so a non-OK reply never calls onSuccess.
            if (ResultCodeLogger.logResultCode(res, new StringBuilder("--->setHumanFrameEnable: "), "tag") == ResponseData.RESULT_OK) {
                HumanFramelevelCallback.onSuccess(res.getResult());
            } else {
                HumanFramelevelCallback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));
    }

    /**
     * Sets property "368" to humanTrackAuto. Apart from the plain IStringResultCallback and the
     * key, the flow matches setHumanFrameEnable up to the reply, which goes through
     * onPlainStringResult.
     */
    public final void setHumanTrackAutoEnable(int iotvt, String deviceId, int humanTrackAuto, FenrofenUser user, IStringResultCallback HumanFramelevelCallback) {
        if (iotvt == 2) {
            BaseJSONObject iotman = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(humanTrackAuto, "368"), "desired");
            BaseJSONObject _json = new BaseJSONObject();
            _json.put("state", iotman);
            // iotvt 2 completes through an ErrorCodeCallbackAdapter around the string callback and
            // returns without any network call.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(HumanFramelevelCallback)).execute();
            return;
        }
        if (iotvt == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(humanTrackAuto, "368");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, jsonObject, HumanFramelevelCallback);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // The key "368" and the value humanTrackAuto go into the body JSON alongside sourceApp;
        // the string form joins params only when non-null.
        BaseJSONObject _json = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "368", humanTrackAuto);
        String humanDetjsonparam = _json.toString();
        if (humanDetjsonparam != null) {
            params.put("", humanDetjsonparam);
        }
        // The log prefix names setHumanTrackAutoEnable, so log lines for the four setters can be
        // told apart even though they share one endpoint.
        StringBuilder builder = JsonLogHelper.appendAndLog(_json, new StringBuilder("--->setHumanTrackAutoEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode", UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        HttpRequest signedRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, request);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        HttpRequest paramsRequest = (PostRequest2) signedRequest.params(params);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((res, erroCode) -> {
            UserRequestManager.onPlainStringResult(HumanFramelevelCallback, res, erroCode);
        }));
    }

    /**
     * Sets property "112" to humanTrackChecking through the same three iotvt paths. The reply goes
     * through onPlainStringResult to the HumanTrackEnableCallback.
     */
    public final void setHumanTrackEnable(int iotvt, String deviceId, int humanTrackChecking, FenrofenUser user, HumanTrackEnableCallback HumanFramelevelCallback) {
        if (iotvt == 2) {
            BaseJSONObject iotman = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(humanTrackChecking, "112"), "desired");
            BaseJSONObject _json = new BaseJSONObject();
            _json.put("state", iotman);
            // iotvt 2 wraps the callback in a FailureNotifier4 before executing the
            // ResultCallbackTask, then returns.
            new ResultCallbackTask(new FailureNotifier4(HumanFramelevelCallback)).execute();
            return;
        }
        if (iotvt == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(humanTrackChecking, "112");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, jsonObject, HumanFramelevelCallback);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // Key "112" with humanTrackChecking is built into the JSON object that is both logged and
        // serialized into params.
        BaseJSONObject _json = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "112", humanTrackChecking);
        String humanDetjsonparam = _json.toString();
        if (humanDetjsonparam != null) {
            params.put("", humanDetjsonparam);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(_json, new StringBuilder("--->setHumanTrackEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode", UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        HttpRequest signedRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, request);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        HttpRequest paramsRequest = (PostRequest2) signedRequest.params(params);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((res, erroCode) -> {
            UserRequestManager.onPlainStringResult(HumanFramelevelCallback, res, erroCode);
        }));
    }


    /**
     * Posts to /v1/app/sale/list/get, optionally filtered by the entries of list, and passes the
     * reply to getDiscountsInfoCallback through onPlainStringResult.
     */
    public final void getDiscountsInfo(Set list, IStringResultCallback getDiscountsInfoCallback) {
        RequestParams params = new RequestParams(5);
        String vKString = "";
        // A null or empty set adds no tpList parameter, and vKString stays empty for the log line.
        // Each element is cast to String, so a set that holds other types throws
        // ClassCastException while the loop runs.
        if (list != null && !list.isEmpty()) {
            for (Object vk : list) {
                // Joins in the set's own iteration order, so a HashSet gives no fixed order. For
                // example, {"a","b"} builds "a,b," here, and the substring below trims it to
                // "a,b".
                vKString += (String) vk + ",";
            }
            vKString = vKString.substring(0, vKString.length() - 1);
            params.addParam("tpList", vKString);
        }
        // The log call records the server, the path and the tpList string before UrlJoiner joins
        // the API server and path into the request URL.
        String url = UrlJoiner.join(BabyVoiceLogMessage.flush(new StringBuilder("--->getDiscountsInfo: "), FenrofenSmartSdk.apiServer, "/v1/app/sale/list/get; tpList: ", vKString, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/sale/list/get");
        // Headers come from SdkUtils for this path, and the parameters are signed together with
        // the token by getSignedParamsWithToken, unlike the map-based setters.
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/sale/list/get"));
        HttpRequest httpRequest = request.params(params.getSignedParamsWithToken());
        // Tagged with this object rather than with a user, since the method takes no user
        // argument.
        httpRequest.tag = this;
        httpRequest.execute(new ResponseStringCallback((rsp, erroCode) -> UserRequestManager.onPlainStringResult(getDiscountsInfoCallback, rsp, erroCode)));
    }


    /**
     * Sets property "305" to enable. It follows setHumanDetSensitivity step for step, including
     * ParamSerializer for the body and onPlainStringResult for the reply.
     */
    public final void setImageQuality(int iotvt, String deviceId, int enable, FenrofenUser user, ImageQualityCallback CLcallbak) {
        if (iotvt == 2) {
            BaseJSONObject iotman = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "305"), "desired");
            BaseJSONObject _json = new BaseJSONObject();
            _json.put("state", iotman);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(CLcallbak)).execute();
            return;
        }
        if (iotvt == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "305");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, jsonObject, CLcallbak);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String setimageJson = ParamSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "305", enable);
        if (setimageJson != null) {
            params.put("", setimageJson);
        }
        // The log line carries deviceId and enable before the API server is appended for the URL.
        StringBuilder builder = LogMessageBuilder.log("--->setImageQuality--IOT: snNum: ", deviceId, enable, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(headerUserInfo, "countryCode", UserInfoUtil.appendUserInfo(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        HttpRequest signedRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, request);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(params)));
        HttpRequest paramsRequest = (PostRequest2) signedRequest.params(params);
        paramsRequest.tag = user;
        paramsRequest.execute(new ResponseStringCallback((rsp, erroCode1) -> UserRequestManager.onPlainStringResult(CLcallbak, rsp, erroCode1)));
    }


    /**
     * Registers the device with a GET to /v2/app/device/4g/add. The device's uuid is sent with the
     * default time zone ID and a UTC offset label, and the reply goes to onAdd4GDeviceResult.
     */
    public final void add4GDevice(String deviceId, IAddDeviceCallback addDeviceCallback, FenrofenUser user) {
        TimeZone tim = TimeZone.getDefault();
        // getRawOffset is the zone's standard offset in milliseconds and leaves out daylight
        // saving, so the label stays the same through summer time.
        int temp = tim.getRawOffset();
        String region = tim.getID();
        int seconds = temp / 1000;
        // Hours use truncating division and minutes the absolute remainder, unpadded. UTC+8 gives
        // 28800 s, so "UTC8:0"; 19800 s gives "UTC5:30". A zone at -12600 s gives -3 hours and
        // abs(-1800)/60 = 30, so "UTC-3:30".
        String timeZone = String.format(Locale.CHINA, "UTC%d:%d", seconds / 3600, Math.abs(seconds % 3600) / 60);
        // The form carries uuid set to deviceId and region set to the zone ID, for example
        // "Asia/Shanghai". timeZone is added just after.
        RequestParams params = FormBuilders.buildForm("uuid", deviceId, 5, "region", region);
        params.addParam("timeZone", timeZone);
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->add4GDevice: url--"), FenrofenSmartSdk.apiServer, "/v2/app/device/4g/add", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v2/app/device/4g/add");
        // This call uses GET, unlike the POST calls above, with headers built for the 4g add path
        // and token-signed parameters.
        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/device/4g/add"));
        HttpRequest httpRequest = request.params(params.getSignedParamsWithToken());
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((res, erroCode) -> onAdd4GDeviceResult(addDeviceCallback, res, erroCode)));
    }

    /**
     * Turns the 4G add reply into callback calls. The success test uses the logged result code,
     * and erroCode is not read.
     */
    public final void onAdd4GDeviceResult(IAddDeviceCallback addDeviceCallback, ResponseData res, int erroCode) {
        if (ResultCodeLogger.logResultCode(res, ResponseFormatter.appendResultCode(res, new StringBuilder("--->add4GDevice: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            // licenseId is read from the "result" object of the JSON reply, and an absent key
            // gives the empty string instead of failing.
            String licenseId = res.getJsonResult().optBaseJSONObject("result").optString("licenseId", "");
            Logger.i("UserRequestManager", "--->add4GDevice: " + 1 + "----" + licenseId);
            // On success the callback gets the result code, the licenseId and an empty third
            // string.
            addDeviceCallback.onSuccess(res.getResultCode(), licenseId, "");
        } else {
            // Any non-OK code reports the response's result code and error message, and no
            // licenseId is read.
            addDeviceCallback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }
}
