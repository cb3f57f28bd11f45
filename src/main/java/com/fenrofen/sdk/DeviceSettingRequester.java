/*
 * Changes single device settings, each named by a fixed numeric key, through one of three routes
 * chosen by requestMode. Mode 2 wraps the entry under "desired" and "state" and runs the caller's
 * callback through an ErrorCodeCallbackAdapter in a ResultCallbackTask. Mode 3 hands the entry to
 * a device-config call. Any other mode posts to the server's iot/model/set endpoint. The HTTP
 * route reads the FenrofenUser singleton twice, once for the form parameters and once for the
 * headers, and passes this class to OkHttpRequestFactory as the user source. The response goes
 * either to UserRequestManager.onPlainStringResult or to a check of the logged result code against
 * ResponseData.RESULT_OK.
 */
package com.fenrofen.sdk;

import app.network.ResponseStringCallback;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Sends device setting changes and reports the result to the caller's callback.
public final class DeviceSettingRequester implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // The user is fetched from the FenrofenUser singleton on each call rather than kept in
        // this object, so a request built later sees whichever user the singleton then holds.
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Changes key "119" to a string value; it is the one setter here that takes a String.
     * requestMode 2 and 3 use the local routes, and every other value posts over HTTP. The HTTP
     * response goes to UserRequestManager.onPlainStringResult with body and code, so this method
     * does not compare the result code itself.
     */
    public final void setSleepTimeList(int requestMode, String sn, String value, FenrofenUser user,
                                       SleepTimeListCallback callback) {
        // Mode 2 wraps the entry under "desired" and nests that under "state". The callback,
        // adapted by ErrorCodeCallbackAdapter, is then driven by a new ResultCallbackTask.
        if (requestMode == 2) {
            BaseJSONObject param = JsonObjectWrapper.wrapJsonObject(
                    JsonObjectUtil.createJsonObject("119", value), "desired");
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", param);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (requestMode == 3) {
            // Mode 3 sends the same key and value straight to FenrofenIotManager, and the caller's
            // callback is handed over unchanged.
            BaseJSONObject param = JsonObjectUtil.createJsonObject("119", value);
            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
        } else {
            // These are the form parameters for the POST. User fields are added only when
            // isLogin() is true, so a logged-out call still goes out, carrying just the common
            // fields, "t", sourceApp and the JSON entry.
            HashMap<String, String> params = new HashMap<>();
            // userInfo is read before the login check but used only inside it, so a logged-out
            // user object is never dereferenced here.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                // The token is printed to System.out first. Java then evaluates appendUserInfo,
                // which is given params and the "userID" name, before putUserParams runs with the
                // countryCode and phoneCode names, so the nesting fixes that order.
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }

            // putCommonParams gets the map and the phoneType, appVer, appVerCode and lngType
            // names, and the string it returns is stored under "t". It runs before "t" exists in
            // the map.
            String timeData = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
            params.put("t", timeData);

            // partnerId is read from FenrofenSmartSdk at call time, so a change to it affects the
            // next request.
            params.put("sourceApp", FenrofenSmartSdk.partnerId);

            // For a value v, the body object holds the single entry "119" → v, and its text is
            // then sent as the parameter with the empty name. The null check skips that put if
            // toString returns null.
            BaseJSONObject object = new BaseJSONObject();
            object.put("119", value);

            String json = object.toString();
            if (json != null) {
                params.put("", json);
            }

            // appendAndLog logs the JSON under this method's prefix and returns a builder.
            // apiServer is appended to that builder, and appendFormatted completes it into the
            // URL.
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setSleepTimeList: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // The URL is apiServer followed by the set path with positional placeholders. For
            // example, sn "A1" and country code "US" give
            // ".../fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US". iotType is fixed at 4
            // in every setter. The country code comes from getUserInfo2(), not from the userInfo
            // read above, and is read whether or not a user is logged in.
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 request = new PostRequest2(url);

            // Headers are built by the same steps as the parameters, but into their own map and
            // with a fresh read of the user. The token, user fields, "t" and sourceApp therefore
            // travel in both the headers and the form.
            HashMap<String, String> headers = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", userInfo1.getUserToken());
                UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            // putAndLog receives headers twice: once as the map that gets sourceApp, and once to
            // go with the "请求参数:" label.
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            // this is passed as the user source, which the factory can reach through
            // getUserInfo2(). The cast assumes the factory hands back a PostRequest2; any other
            // HttpRequest type throws ClassCastException.
            HttpRequest call = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            // The log works on a copy with userToken removed. The token stays in params and is
            // still sent, but it does not appear in this log line.
            HashMap<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            // Parameters are attached only after the copy is logged. params returns the request
            // again, which is cast to PostRequest2 once more.
            HttpRequest call1 = (PostRequest2) call.params(params);
            // The request is tagged with the FenrofenUser instance the caller passed in, not the
            // singleton used for the fields.
            call1.tag = user;
            // execute returns before the response arrives, and the lambda runs later with the raw
            // body and code.
            call1.execute(new ResponseStringCallback((body, code) -> {
                UserRequestManager.onPlainStringResult(callback, body, code);
            }));
        }
    }

    /**
     * Changes key "377" to an int. The local routes match setSleepTimeList, but the HTTP route
     * checks the result code itself and splits the outcome between onSuccess and onError.
     */
    public final void setSleepDetEnable(int requestMode, String sn, int value, FenrofenUser user,
                                        SleepRemindCallback callback) {
        // In mode 2, buildSingleEntryJson takes the value first and the key second. Its one-entry
        // object is wrapped under "desired" and then "state", as in setSleepTimeList.
        if (requestMode == 2) {
            BaseJSONObject param =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(value, "377"),
                            "desired"
                    );

            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", param);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
            return;
        }

        // Mode 3 passes the same one-entry object and the callback unchanged. Both local modes
        // return early, so only the remaining modes reach the HTTP steps.
        if (requestMode == 3) {
            BaseJSONObject param =
                    JsonObjectFactory.buildSingleEntryJson(value, "377");

            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
            return;
        }

        HashMap<String, String> requestParams = new HashMap<>();

        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }

        // The four field names are held in locals because the header block passes the same names
        // to putCommonParams again.
        String datyType = "phoneType";
        String type = "appVer";
        String ver = "appVerCode";
        String type2 = "lngType";
        String commonParams = CommonRequestParams.putCommonParams(requestParams, datyType, type, ver, type2);

        requestParams.put("t", commonParams);

        // The parameter map, the sourceApp name with partnerId, and key "377" with value all go
        // into one call. It stands where setSleepTimeList puts sourceApp and builds the body in
        // separate steps, and the object it returns is what gets serialized into the empty-named
        // parameter.
        BaseJSONObject jsonObject =
                MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "377", value);

        String json = jsonObject.toString();
        if (json != null) {
            requestParams.put("", json);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setSleepDetEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // This is the same endpoint every setter uses; within the HTTP route only sn, the country
        // code and the JSON body vary.
        String finalUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 request = new PostRequest2(finalUrl);

        HashMap<String, String> headers = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", CommonRequestParams.putCommonParams(headers, datyType, type, ver, type2));
        ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

        HttpRequest call = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);

        HashMap<String, String> loggedParams = new HashMap<>(requestParams);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

        HttpRequest call1 = (PostRequest2) call.params(requestParams);
        call1.tag = user;
        call1.execute(
                new ResponseStringCallback((data, code) -> {
                    // logResultCode logs the response under this method's prefix and returns its
                    // code. A code equal to ResponseData.RESULT_OK sends data.getResult() to
                    // onSuccess. Any other code sends data.getResultCode() and
                    // data.getErrorMessage() to onError.
                    int resultCode = ResultLogUtil.logResultCode(data, new StringBuilder("--->setSleepDetEnable: "), "tag");
                    if (resultCode == ResponseData.RESULT_OK) {
                        callback.onSuccess(data.getResult());
                    } else {
                        callback.onError(data.getResultCode(), data.getErrorMessage());
                    }
                })
        );
    }

    /**
     * Changes key "140" to an int and follows setSleepDetEnable step for step. Only the key, the
     * log prefix and the callback type differ.
     */
    public final void setSdRecordVideoEnable(int requestMode, String sn, int value, FenrofenUser user,
                                             SdRecordEnableCallback callback) {
        if (requestMode == 2) {
            BaseJSONObject param =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(value, "140"),
                            "desired"
                    );

            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", param);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
            return;
        }

        // Mode 3 hands the entry for "140" and the callback to FenrofenIotManager.setDeviceConfig.
        if (requestMode == 3) {
            BaseJSONObject param =
                    JsonObjectFactory.buildSingleEntryJson(value, "140");

            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
            return;
        }

        HashMap<String, String> requestParams = new HashMap<>();

        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }

        String datyType = "phoneType";
        String type = "appVer";
        String ver = "appVerCode";
        String type2 = "lngType";
        String commonParams = CommonRequestParams.putCommonParams(requestParams, datyType, type, ver, type2);

        requestParams.put("t", commonParams);

        // Key "140" and its value go in together with the map and sourceApp, and the returned
        // object becomes the empty-named parameter.
        BaseJSONObject jsonObject =
                MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "140", value);

        String json = jsonObject.toString();
        if (json != null) {
            requestParams.put("", json);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setSdRecordVideoEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String finalUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 request = new PostRequest2(finalUrl);

        HashMap<String, String> headers = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", CommonRequestParams.putCommonParams(headers, datyType, type, ver, type2));
        ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

        HttpRequest call = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);

        HashMap<String, String> loggedParams = new HashMap<>(requestParams);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

        HttpRequest call1 = (PostRequest2) call.params(requestParams);
        call1.tag = user;
        call1.execute(
                new ResponseStringCallback((data, code) -> {
                    // Success requires the logged code to equal RESULT_OK. Otherwise onError
                    // receives the code and message taken from data.
                    int resultCode = ResultLogUtil.logResultCode(data, new StringBuilder("--->setSdRecordVideoEnable: "), "tag");
                    if (resultCode == ResponseData.RESULT_OK) {
                        callback.onSuccess(data.getResult());
                    } else {
                        callback.onError(data.getResultCode(), data.getErrorMessage());
                    }
                })
        );
    }

    /**
     * Same dispatch for key "345", except mode 3 goes through setNvrOrBaseConfig rather than
     * FenrofenIotManager.
     */
    public final void setSdMaxDays(int requestMode, String sn, int value, FenrofenUser user,
                                   SdMaxDaysCallback callback) {
        // Mode 2 uses the same "desired" and "state" nesting, here around key "345".
        if (requestMode == 2) {
            BaseJSONObject param =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(value, "345"),
                            "desired"
                    );

            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", param);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
            return;
        }

        if (requestMode == 3) {
            // The entry is put directly rather than built by buildSingleEntryJson.
            BaseJSONObject param = new BaseJSONObject();
            param.put("345", value);
            // The callback is cast to IStringResultCallback here, so in this mode a
            // SdMaxDaysCallback that does not also implement that interface fails with
            // ClassCastException. Unlike the other setters, mode 3 here goes through
            // setNvrOrBaseConfig with no CameraInfo instead of FenrofenIotManager.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, sn, param, (IStringResultCallback) callback);
            return;
        }

        HashMap<String, String> requestParams = new HashMap<>();

        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }

        String datyType = "phoneType";
        String type = "appVer";
        String ver = "appVerCode";
        String type2 = "lngType";
        String commonParams = CommonRequestParams.putCommonParams(requestParams, datyType, type, ver, type2);

        requestParams.put("t", commonParams);

        // From here the HTTP route is the same as in setSleepDetEnable, with key "345" and the
        // setSdMaxDays log prefix.
        BaseJSONObject jsonObject =
                MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "345", value);

        String json = jsonObject.toString();
        if (json != null) {
            requestParams.put("", json);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setSdMaxDays: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String finalUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 request = new PostRequest2(finalUrl);

        HashMap<String, String> headers = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", CommonRequestParams.putCommonParams(headers, datyType, type, ver, type2));
        ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

        HttpRequest call = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);

        HashMap<String, String> loggedParams = new HashMap<>(requestParams);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

        HttpRequest call1 = (PostRequest2) call.params(requestParams);
        call1.tag = user;
        call1.execute(
                new ResponseStringCallback((data, code) -> {
                    // Success and error are split on RESULT_OK exactly as in setSleepDetEnable.
                    int resultCode = ResultLogUtil.logResultCode(data, new StringBuilder("--->setSdMaxDays: "), "tag");
                    if (resultCode == ResponseData.RESULT_OK) {
                        callback.onSuccess(data.getResult());
                    } else {
                        callback.onError(data.getResultCode(), data.getErrorMessage());
                    }
                })
        );
    }

    /**
     * Changes key "379" to an int. Requests are built as in setSleepDetEnable, but the response
     * goes to onPlainStringResult as in setSleepTimeList, so no RESULT_OK check happens in this
     * method.
     */
    public final void setSafeFenceSwitch(int requestMode, String sn, int value, FenrofenUser user,
                                         SafeFenceSwitchCallback callback) {
        if (requestMode == 2) {
            BaseJSONObject param =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(value, "379"),
                            "desired"
                    );

            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", param);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
            return;
        }

        // Mode 3 goes through FenrofenIotManager, not through setNvrOrBaseConfig as setSdMaxDays
        // does.
        if (requestMode == 3) {
            BaseJSONObject param =
                    JsonObjectFactory.buildSingleEntryJson(value, "379");

            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
            return;
        }

        HashMap<String, String> requestParams = new HashMap<>();

        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }

        String datyType = "phoneType";
        String type = "appVer";
        String ver = "appVerCode";
        String type2 = "lngType";
        String commonParams = CommonRequestParams.putCommonParams(requestParams, datyType, type, ver, type2);

        requestParams.put("t", commonParams);

        BaseJSONObject jsonObject =
                MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "379", value);

        String json = jsonObject.toString();
        if (json != null) {
            requestParams.put("", json);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setSafeFenceSwitch: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String finalUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 request = new PostRequest2(finalUrl);

        HashMap<String, String> headers = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", CommonRequestParams.putCommonParams(headers, datyType, type, ver, type2));
        ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

        HttpRequest call = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);

        HashMap<String, String> loggedParams = new HashMap<>(requestParams);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

        HttpRequest call1 = (PostRequest2) call.params(requestParams);
        // The request is tagged with the user argument, so a null user leaves the tag null.
        call1.tag = user;
        call1.execute(
                new ResponseStringCallback((data, code) -> {
                    // The lambda forwards data and code untouched; how the callback learns of
                    // success is decided inside onPlainStringResult.
                    UserRequestManager.onPlainStringResult(callback, data, code);
                })
        );
    }

}
