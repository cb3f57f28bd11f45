/*
 * Sends single-key device settings (keys "388", "166", "198", "200" and "102") to a device
 * identified by serial number, and turns a firmware-version response into a DeviceUpgradeInfo for
 * a callback. Each setter picks a route from its operation argument. 2 completes through a
 * ResultCallbackTask, 3 hands a one-entry JSON object to UserRequestManager or FenrofenIotManager,
 * and any other value posts to the model/set path under apiServer. The HTTP route builds its
 * parameter maps from the FenrofenUser singleton, passes this class to OkHttpRequestFactory as the
 * UserInfoProvider, and reports the outcome to the callback, logging parameters through
 * paramsForLog so the user token is left out.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class DeviceConfigRequests implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Delegates to the FenrofenUser singleton on every call, and this class keeps no user of
        // its own.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Writes value under key "388" for device sn. operate selects the route: 2 and 3 return right
     * after their own branch, and every other value, including 0 and negatives, takes the HTTP
     * route below.
     */
    public final void setRemainGrainDetectNotify(int operate, String sn, int value, FenrofenUser fenrofenUser, RemainGrainDetectCallback callback) {
        if (operate == 2) {
            // Route 2 builds a desired-state object for the key, then completes through a
            // ResultCallbackTask whose ErrorHolderFailureRelay adapter wraps callback; no HTTP
            // request is made on this route.
            BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "388"), "desired");
            new BaseJSONObject().put("state", desired);
            // execute(new Void[0]) passes an empty varargs array, so the task receives no
            // arguments.
            new ResultCallbackTask(new ErrorHolderFailureRelay(callback)).execute(new Void[0]);
            return;
        } else if (operate == 3) {
            // Route 3 builds the one-entry object {"388": value} and passes it to
            // setNvrOrBaseConfig with a null CameraInfo. The cast requires callback to also
            // implement IStringResultCallback, otherwise a ClassCastException is thrown before the
            // call.
            BaseJSONObject object = new BaseJSONObject();
            object.put("388", value);
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, sn, object, (IStringResultCallback) callback);
            return;
        } else {
            // params becomes the request's own parameter map: the login fields, the common fields,
            // sourceApp and the JSON body as text.
            HashMap<String, Object> params = new HashMap<>();
            // userInfo is fetched before the login check but only read inside it, so a logged-out
            // user adds none of the user fields to params.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                // The inner appendUserInfo call always runs before putUserParams, because its
                // return value is one of putUserParams's arguments.
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            // Java evaluates the argument first, so putCommonParams runs on params before its
            // return value is stored under "t".
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            // buildMapParamsJson receives params together with the sourceApp key and partner id,
            // plus the setting key and value, and returns the body object that is serialized next.
            BaseJSONObject body = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "388", value);
            String jsonStr = body.toString();
            // The body text is stored in params under an empty key, and this is skipped only if
            // toString returned null.
            if (jsonStr != null) {
                params.put("", jsonStr);
            }
            // The countryCode in the query string is read from getUserInfo2 whether or not the
            // user is logged in, unlike the login fields, which are added only after the isLogin
            // check.
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(body, new StringBuilder("--->setRemainGrainDetectNotify: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // Example: sn "ABC123" and country code "US" give the path
            // /fenrofen/app/iot/model/set?sn=ABC123&iotType=4&countryCode=US, appended after
            // apiServer.
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
            // The request is created from the full URL, so sn and countryCode travel as query
            // parameters while the setting travels in the parameter maps.
            PostRequest2 initialRequest = new PostRequest2(url);
            // commonParams repeats the login, common and sourceApp fields but not the body, and it is
            // the base passed to buildRequest. params, which also holds the body, is added on top
            // via addParams, so the body reaches the request only through params.
            HashMap<String, Object> commonParams = new HashMap<>();
            // The user is looked up again rather than reused from above, so each map reflects the
            // singleton at the moment it is built.
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo3.getUserToken());
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo3, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                        "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            // Adds sourceApp to commonParams; the same map is passed both as target and as the map
            // to log, under the same label as the Logger.i call below.
            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            // buildRequest receives this as the UserInfoProvider, so the user for the request
            // comes from getUserInfo2. The cast back to PostRequest2 throws if the factory returns
            // a different type.
            HttpRequest requestBuilder = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, initialRequest);
            // Logs a token-free copy of params. The copy is built first, so params itself still
            // holds userToken when it is merged next.
            Logger.i("请求参数:", GsonUtil.toJson(paramsForLog(params)));
            HttpRequest postReq = (PostRequest2) requestBuilder.addParams(params);
            // The caller's FenrofenUser is attached as the request tag before execute, which is
            // the last step of this route.
            postReq.tag = fenrofenUser;
            // The response data and code are forwarded with callback to
            // UserRequestManager.onPlainStringResult, which decides between success and error for
            // this setter.
            postReq.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
        }
    }

    /**
     * Builds a DeviceUpgradeInfo when the response code is RESULT_OK and passes it to onSuccess;
     * any other code goes to onError with the response's own code and message. Only one of the two
     * callbacks is reached per call.
     */
    public final void handleDeviceVersionResult(ICheckNewFirmwareForDevCallback cb, ResponseData responseData, int code) {
        // The value compared with RESULT_OK is the return value of logResultCode, which receives
        // responseData and the log text built by appendResultCode under the getDeviceVersion
        // prefix.
        if (ResultCodeLogger.logResultCode(
                responseData,
                ResponseFormatter.appendResultCode(responseData, new StringBuilder("--->getDeviceVersion: "), "--"),
                "UserRequestManager"
        ) == ResponseData.RESULT_OK) {
            // A new DeviceUpgradeInfo is filled for each OK response and handed to the callback;
            // this class keeps no reference to it.
            DeviceUpgradeInfo upgradeInfo = new DeviceUpgradeInfo();
            // All fields below are read from the nested "result" object, not from the top level of
            // the response.
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            // Missing fields fall back to defaults: "N" for force update, 0 for isUpgrade, empty
            // strings for the text fields and false for isCloseRemind.
            String isForceUpdate = result.optString("isForceUpdate", "N");
            int status = result.optInt("isUpgrade", 0);
            String version = result.optString("versionID", "");
            String desc = result.optString("desc", "");
            String url = result.optString("url", "");
            String appProtocolVer = result.optString("appProtocolVer", "");
            String fourGModeUrl = result.optString("fourGModeUrl", "");
            String fourGModeVersion = result.optString("fourGModeVersion", "");
            boolean closeReminder = result.optBoolean("isCloseRemind", false);
            // Only the exact string "Y" enables forced upgrade. "y", "yes", "N" or a missing field
            // all give false, because equals is case-sensitive and the default is "N".
            upgradeInfo.setForceUpgrade("Y".equals(isForceUpdate));
            // isUpgrade is passed on as a raw int, so a missing field gives status 0.
            upgradeInfo.setUpgradeStatus(status);
            upgradeInfo.setNewVersion(version);
            upgradeInfo.setUpgradeDescription(desc);
            upgradeInfo.setUpgradeUrl(url);
            upgradeInfo.setAppProtocolVer(appProtocolVer);
            upgradeInfo.setFourGModeUrl(fourGModeUrl);
            upgradeInfo.setFourGModeVersion(fourGModeVersion);
            upgradeInfo.setCloseRemind(closeReminder);
            // The return keeps onError below for non-OK codes only.
            cb.onSuccess(upgradeInfo);
            return;
        }
        cb.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * Same three routes as setRemainGrainDetectNotify, writing key "166". Operation 3 calls
     * FenrofenIotManager.setDeviceConfig directly instead of setDeviceIotConfig, and the HTTP path
     * decides success inline rather than through handleStringResult.
     */
    public final void setRemoveProtectAlertEnable(int operation, String sn, int value, FenrofenUser fenrofenUser, RemoveProtectCallback callback) {
        if (operation == 2) {
            // Route 2 completes through ResultCallbackTask with an OwnerErrorCallback adapter
            // around callback; no request is sent here.
            BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "166"), "desired");
            new BaseJSONObject().put("state", desired);
            new ResultCallbackTask(new OwnerErrorCallback(callback)).execute(new Void[0]);
            return;
        } else if (operation == 3) {
            // Route 3 passes the one-entry object for key "166" and callback straight to
            // setDeviceConfig, with no cast, so the compiler already checks that the callback type
            // fits that method.
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(value, "166");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, object, callback);
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject body = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "166", value);
            String jsonStr = body.toString();
            if (jsonStr != null) {
                params.put("", jsonStr);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(body, new StringBuilder("--->setRemoveProtectAlertEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 initialRequest = new PostRequest2(url);
            HashMap<String, Object> commonParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo3.getUserToken());
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo3, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                        "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest requestBuilder = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, initialRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramsForLog(params)));
            HttpRequest postReq = (PostRequest2) requestBuilder.addParams(params);
            postReq.tag = fenrofenUser;
            // Success is decided inline: a RESULT_OK code sends data.getResult() to onSuccess, and
            // any other code sends the result code and error message to onError.
            postReq.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setRemoveProtectAlertEnable: "), "tag") == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    /**
     * Writes a String value under key "198". Unlike the int setters, it builds the one-entry
     * object with JsonObjectUtil.createJsonObject and fills params and body with direct puts.
     */
    public final void setRgbLightColor(int operation, String sn, String value, FenrofenUser fenrofenUser, RgbLightColorResultCallback callback) {
        if (operation == 2) {
            BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("198", value), "desired");
            new BaseJSONObject().put("state", desired);
            // Route 2 reports through ErrorCodeCallbackAdapter, the same adapter that
            // setRotateEnable uses.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
            return;
        } else if (operation == 3) {
            BaseJSONObject object = JsonObjectUtil.createJsonObject("198", value);
            // Route 3 hands the string-valued object to setDeviceConfig, the same call the "166"
            // and "200" setters make.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, object, callback);
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp goes into params directly here. body is a new object holding only {"198":
            // value}, and it reaches params only as text under the empty key.
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject body = new BaseJSONObject();
            body.put("198", value);
            String jsonStr = body.toString();
            if (jsonStr != null) {
                params.put("", jsonStr);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(body, new StringBuilder("--->setRgbLightColor: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String urlTemplate = "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";
            // sn fills %1$s and the country code fills %2$s, matching the positional indices in
            // urlTemplate.
            Object[] argsArray = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted(urlTemplate, argsArray, urlBuilder);
            PostRequest2 initialRequest = new PostRequest2(url);
            HashMap<String, Object> commonParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo3.getUserToken());
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo3, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                        "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest requestBuilder = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, initialRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramsForLog(params)));
            HttpRequest postReq = (PostRequest2) requestBuilder.addParams(params);
            postReq.tag = fenrofenUser;
            // Same inline rule as the other setters: RESULT_OK gives onSuccess with
            // data.getResult(), and any other code gives onError with the code and message.
            postReq.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->switchRgbLightMode: "), "tag") == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    /**
     * Writes an int value under key "200". The routes form one if/else chain with no early
     * returns, so exactly one branch runs before the method ends.
     */
    public final void switchRgbLightMode(int operation, String sn, int value, FenrofenUser fenrofenUser, RgbLightResultCallback callback) {
        if (operation == 2) {
            BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "200"), "desired");
            new BaseJSONObject().put("state", desired);
            // Route 2 reports through a FailedCallbackForwarder around callback.
            new ResultCallbackTask(new FailedCallbackForwarder(callback)).execute(new Void[0]);
        } else if (operation == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(value, "200");
            // Route 3 sends {"200": value} with callback to setDeviceConfig, as the "166" setter
            // does.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, object, callback);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo1.getUserToken());
                PrintStream printStream = System.out;
                UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
                PrintStream printStream2 = System.out;
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject body = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "200", value);
            String jsonString = body.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(body, new StringBuilder("--->switchRgbLightMode: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest = new PostRequest2(url);
            // httpParams plays the role commonParams has in the earlier setters: it is the base
            // map for buildRequest and does not hold the body.
            HashMap<String, Object> httpParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                httpParams.put("userToken", userInfo3.getUserToken());
                PrintStream printStream3 = System.out;
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), printStream3);
                PrintStream printStream4 = System.out;
                UserParamsHelper2.putUserParams(userInfo3, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), printStream4, httpParams, "userID"),
                        "phoneCode", httpParams);
            }
            httpParams.put("t", CommonRequestParams.putCommonParams(httpParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(httpParams, "sourceApp", FenrofenSmartSdk.partnerId, httpParams, "请求参数:");
            // this again supplies the user through getUserInfo2 for the request.
            HttpRequest requestWithClient = (PostRequest2) OkHttpRequestFactory.buildRequest(this, httpParams, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramsForLog(params)));
            HttpRequest postRequest2 = (PostRequest2) requestWithClient.addParams(params);
            // The tag is set before execute so the request carries the caller's FenrofenUser.
            postRequest2.tag = fenrofenUser;
            postRequest2.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->switchRgbLightMode: "), "tag") == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    /**
     * Writes an int value under key "102". Like the "388" setter, it uses setNvrOrBaseConfig on
     * route 3.
     */
    public final void setRotateEnable(int operation, String sn, int value, FenrofenUser fenrofenUser, MirrorCallback callback) {
        if (operation == 2) {
            BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "102"), "desired");
            new BaseJSONObject().put("state", desired);
            // Route 2 reports through ErrorCodeCallbackAdapter here, as in setRgbLightColor.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        } else if (operation == 3) {
            BaseJSONObject object = new BaseJSONObject();
            object.put("102", value);
            // The cast throws ClassCastException unless the MirrorCallback instance also
            // implements IStringResultCallback.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, sn, object, (IStringResultCallback) callback);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo1.getUserToken());
                PrintStream printStream = System.out;
                UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
                PrintStream printStream2 = System.out;
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            // Same body step as the other int setters, with key "102".
            BaseJSONObject body = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "102", value);
            String jsonString = body.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(body, new StringBuilder("--->setRotateEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest = new PostRequest2(url);
            HashMap<String, Object> httpParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                httpParams.put("userToken", userInfo3.getUserToken());
                PrintStream printStream3 = System.out;
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), printStream3);
                PrintStream printStream4 = System.out;
                UserParamsHelper2.putUserParams(userInfo3, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), printStream4, httpParams, "userID"),
                        "phoneCode", httpParams);
            }
            httpParams.put("t", CommonRequestParams.putCommonParams(httpParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(httpParams, "sourceApp", FenrofenSmartSdk.partnerId, httpParams, "请求参数:");
            HttpRequest requestWithClient = (PostRequest2) OkHttpRequestFactory.buildRequest(this, httpParams, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramsForLog(params)));
            HttpRequest postRequest2 = (PostRequest2) requestWithClient.addParams(params);
            postRequest2.tag = fenrofenUser;
            postRequest2.execute(new ResponseStringCallback((data, code) -> {
                // Logged under the setRotateEnable prefix; RESULT_OK goes to onSuccess with the
                // result, and anything else goes to onError.
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setRotateEnable: "), "tag") == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    // Copy of the request parameters without the user token, for logging
    private static HashMap<String, Object> paramsForLog(HashMap<String, Object> params) {
        // HashMap's copy constructor copies the entries, so removing userToken from the copy
        // leaves the caller's params intact. For example, {userToken, userID, t, sourceApp} is
        // logged as {userID, t, sourceApp}, and a logged-out map without userToken is logged
        // unchanged.
        HashMap<String, Object> copy = new HashMap<>(params);
        copy.remove("userToken");
        return copy;
    }
}
