/*
 * Writes device properties (the feed plan, feed sound, fill light brightness and state, or any
 * given model key) by one of three routes chosen by an int type. Type 2 builds a "state" JSON
 * around a "desired" wrapper and runs a ResultCallbackTask with an adapter around the caller's
 * callback. Type 3 hands a single-key JSON straight to a device config call. Any other type posts
 * the key and value to the iot model set endpoint under apiServer, with parameters and headers
 * read from the FenrofenUser singleton, and sends the outcome to the callback's onSuccess or
 * onError. handleHunting4gInfoResponse is a separate response handler that parses hunting 4G info
 * from a finished response.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IHunting4gInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.PostRequest2;

/**
 * Implements UserInfoProvider so that each HTTP route can pass this to
 * OkHttpRequestFactory.buildRequest.
 */
public final class DeviceIotRequester implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Delegates to the singleton on every call, so the result follows the current login state
        // rather than anything held by this instance.
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * 设置喂食计划
     */
    public final void setFeedPlanList(int type, String snNum, String plan, FenrofenUser accessToken,
                                      final PetFeedPlanCallback callback) {
        // Type 2 takes the "desired" state route and type 3 takes the device config route; every
        // other value, such as 0 or 1, falls through to the HTTP post.
        if (type == 2) {
            BaseJSONObject jsonObject = JsonObjectUtil.createJsonObject("237", plan);
            jsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            final BaseJSONObject object = new BaseJSONObject();
            object.put("state", jsonObject);
            // The callback reaches the task only through ErrorCodeCallbackAdapter, and execute
            // gets an empty Void array, so the task receives no arguments.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback));
            resultCallbackTask.execute(new Void[0]);
        } else if (type == 3) {
            BaseJSONObject jsonObject = JsonObjectUtil.createJsonObject("237", plan);
            // On this route the plan string goes under key "237" as it is, with no "desired" or
            // "state" wrapping.
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, jsonObject, callback);
        } else {
            // Otherwise the property is posted to the IoT model API
            HashMap map = new HashMap<>();
            // The user is read before the login check, but its fields are used only inside the
            // block below, so a logged-out call sends no token, user ID, country code or phone
            // code.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            // When logged in, userToken goes in directly and userID, countryCode and phoneCode are
            // added through the helper chain, which also prints the token and ID to System.out.
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }

            // putCommonParams receives the map and four key names, and whatever it returns is
            // stored under "t"; it runs after the user fields, whether or not the user is logged
            // in.
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp is the partner id from FenrofenSmartSdk, the same value the header map
            // gets further down.
            map.put("sourceApp", FenrofenSmartSdk.partnerId);

            BaseJSONObject jsonObject = new BaseJSONObject();
            // Property key "237" carries the feed plan; the same key is used on the type 2 and
            // type 3 routes.
            jsonObject.put("237", plan);

            String requestBody = jsonObject.toString();
            // The body string is added to the parameters only when toString returns non-null.
            if (requestBody != null) {
                map.put("", requestBody);
            }

            // The builder returned by the logging helper is extended with apiServer and then given
            // to appendFormatted, which yields the request URL.
            StringBuilder sb = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setFeedPlanList: "), "tag");
            sb.append(FenrofenSmartSdk.apiServer);
            // The country code for the URL comes from getUserInfo2, not the getUserInfo object
            // used for the parameters, and it is read whether or not the user is logged in.
            Object[] args = new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            // With snNum "ABC123" and country code "US", this appends
            // "/fenrofen/app/iot/model/set?sn=ABC123&iotType=4&countryCode=US" after apiServer. On
            // this route iotType is always 4.
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", args, sb);

            PostRequest2 request = new PostRequest2(url);
            // The headers are filled by the same steps as the parameter map, so a logged-in call
            // sends the token, user ID, country and phone code both as headers and as parameters.
            HashMap headers = new HashMap<>();
            UserInfo currentUser = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", currentUser.getUserToken());
                UserTokenPrinter.printUserToken(currentUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUser, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }

            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            // putAndLog adds sourceApp to the headers and logs the map under the "请求参数:" prefix.
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            // The cast back to PostRequest2 holds only while buildRequest returns that
            // same request type. Any other type throws ClassCastException here.
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            // The parameter map is logged through withoutToken, and then the map itself is
            // attached to the request.
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            // params returns the request it configured, and the method keeps using that returned
            // value.
            request = request.params(map);
            // The FenrofenUser passed as accessToken is stored as the request tag rather than
            // being sent as a value.
            request.tag = accessToken;
            // logResultCode logs the response and returns its result code; only RESULT_OK passes
            // data.getResult() to onSuccess, and any other code passes the result code and error
            // message to onError.
            request.execute(new ResponseStringCallback((data, httpCode) -> {
                int result = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFeedPlanList: "), "tag");
                if (result == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * 设置投食声音开启/关闭
     */
    public final void setFeedSoundEnable(int type, String snNum, int status, FenrofenUser accessToken,
                                         PetTrowSoundCallback callback) {
        // The assignment compiles only because PetTrowSoundCallback is an IStringResultCallback;
        // the response lambda below calls the callback through this alias.
        final IStringResultCallback callback2 = callback;
        if (type == 2) {
            // buildSingleEntryJson takes the value first and the key second, so this builds the
            // "236" entry holding status.
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(status, "236");
            jsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            final BaseJSONObject object = new BaseJSONObject();
            object.put("state", jsonObject);
            // This route wraps the callback in DeviceFailureForwarder, not the
            // ErrorCodeCallbackAdapter used for the feed plan.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new DeviceFailureForwarder(callback));
            resultCallbackTask.execute(new Void[0]);
        } else if (type == 3) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("236", status);
            // Unlike the other setters, this type-3 path goes through setNvrOrBaseConfig with a
            // null CameraInfo instead of FenrofenIotManager.setDeviceConfig.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, snNum, jsonObject, (IStringResultCallback) callback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }

            // Up to here the parameter map is built the same way as in setFeedPlanList.
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));

            // One helper receives the map, the sourceApp pair and the "236"/status pair, and
            // returns the JSON serialized below as the body.
            BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(
                    map, "sourceApp", FenrofenSmartSdk.partnerId, "236", status);

            String requestBody = jsonObject.toString();
            if (requestBody != null) {
                map.put("", requestBody);
            }

            // The log prefix names this method; the URL path and iotType 4 match the feed plan
            // call, so only the property key and value differ.
            StringBuilder sb = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setFeedSoundEnable: "), "tag");
            sb.append(FenrofenSmartSdk.apiServer);
            Object[] args = new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", args, sb);

            PostRequest2 request = new PostRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo currentUser = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", currentUser.getUserToken());
                UserTokenPrinter.printUserToken(currentUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUser, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }

            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            // Same cast and factory call as in setFeedPlanList, with this supplying the user for
            // the headers.
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            request = request.params(map);
            request.tag = accessToken;
            // The success and error dispatch works as in setFeedPlanList, with the feed sound log
            // prefix and the callback2 alias.
            request.execute(new ResponseStringCallback((data, httpCode) -> {
                int result = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFeedSoundEnable: "), "tag");
                if (result == ResponseData.RESULT_OK) {
                    callback2.onSuccess(data.getResult());
                } else {
                    callback2.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * 设置补光灯亮度
     */
    public final void setFlightBrightness(int type, String snNum, int brightnessValue, FenrofenUser accessToken,
                                          BrightnessCallback callback) {
        final IStringResultCallback callback2 = callback;
        if (type == 2) {
            // Brightness is written under property key "168" on all three routes.
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(brightnessValue, "168");
            jsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            final BaseJSONObject object = new BaseJSONObject();
            object.put("state", jsonObject);
            // The type 2 task gets the callback through SetDeviceErrorForwarder.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new SetDeviceErrorForwarder(callback));
            resultCallbackTask.execute(new Void[0]);
        } else if (type == 3) {
            // The type 3 route sends the single "168" entry, built without wrapping, to
            // FenrofenIotManager.setDeviceConfig.
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(brightnessValue, "168");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, jsonObject, callback);
        } else {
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

            // ParamSerializer receives the sourceApp pair and the "168"/brightnessValue pair and
            // returns the body string directly; no JSON object is kept in this method.
            String requestBody = ParamSerializer.putAndSerialize(
                    map, "sourceApp", FenrofenSmartSdk.partnerId, "168", brightnessValue);

            if (requestBody != null) {
                map.put("", requestBody);
            }

            // LogMessageBuilder logs the serial number and brightness under the tag
            // "UserRequestManager" and returns the builder that the URL is appended to.
            StringBuilder sb = LogMessageBuilder.log(
                    "--->setFlightBrightness--IOT: snNum: ", snNum, brightnessValue, "; brightness: ",
                    "UserRequestManager");
            sb.append(FenrofenSmartSdk.apiServer);
            Object[] args = new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", args, sb);

            PostRequest2 request = new PostRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo currentUser = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", currentUser.getUserToken());
                UserTokenPrinter.printUserToken(currentUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUser, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }

            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            request = request.params(map);
            request.tag = accessToken;
            // onPlainStringResult makes the success or error decision instead of an inline lambda
            // body, receiving the callback, the response data and the HTTP code.
            request.execute(new ResponseStringCallback((data, httpCode) -> UserRequestManager.onPlainStringResult(
                    callback2, data, httpCode)));
        }
    }

    /**
     * 设置补光灯状态
     */
    public final void setFlightLightStatus(int type, String snNum, int status, FenrofenUser accessToken,
                                           LightStatusCallback callback) {
        final IStringResultCallback callback2 = callback;
        if (type == 2) {
            // Light on/off state uses property key "167" on every route.
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(status, "167");
            jsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            final BaseJSONObject object = new BaseJSONObject();
            object.put("state", jsonObject);
            // Uses the same ErrorCodeCallbackAdapter as the feed plan's type 2 route.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback));
            resultCallbackTask.execute(new Void[0]);
        } else if (type == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(status, "167");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, jsonObject, callback);
        } else {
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

            // Same serialization helper as setFlightBrightness, here with the "167"/status pair.
            String requestBody = ParamSerializer.putAndSerialize(
                    map, "sourceApp", FenrofenSmartSdk.partnerId, "167", status);

            if (requestBody != null) {
                map.put("", requestBody);
            }

            // The log line carries the serial number and status, tagged "UserRequestManager".
            StringBuilder sb = LogMessageBuilder.log(
                    "--->setFlightLightStatus--IOT: snNum: ", snNum, status, "; status: ",
                    "UserRequestManager");
            sb.append(FenrofenSmartSdk.apiServer);
            Object[] args = new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", args, sb);

            PostRequest2 request = new PostRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo currentUser = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", currentUser.getUserToken());
                UserTokenPrinter.printUserToken(currentUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUser, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }

            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            request = request.params(map);
            request.tag = accessToken;
            // As in setFlightBrightness, onPlainStringResult dispatches the outcome to the
            // callback.
            request.execute(new ResponseStringCallback((data, httpCode) -> UserRequestManager.onPlainStringResult(
                    callback2, data, httpCode)));
        }
    }

    /**
     * 设置iot属性
     */
    public final void setIotProperty(int type, String snNum, String model, Object params,
                                     FenrofenUser accessToken, IStringResultCallback callback) {
        // General form of the setters above: with model "168" and params 50, every route carries
        // the same {"168": 50} entry as setFlightBrightness with brightness 50.
        if (type == 2) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            // params is stored as an Object, so its JSON form is whatever BaseJSONObject.put makes
            // of the runtime type.
            jsonObject.put(model, params);
            jsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            final BaseJSONObject object = new BaseJSONObject();
            object.put("state", jsonObject);
            // Here the type 2 task wraps the callback in ErrorAdapter.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new ErrorAdapter(callback));
            resultCallbackTask.execute(new Void[0]);
        } else if (type == 3) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put(model, params);
            // The type 3 route passes the caller's IStringResultCallback straight to
            // setDeviceConfig, with no adapter.
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, jsonObject, callback);
        } else {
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
            // sourceApp goes into the parameters directly, as in setFeedPlanList, before the body
            // is built.
            map.put("sourceApp", FenrofenSmartSdk.partnerId);

            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put(model, params);

            String requestBody = jsonObject.toString();
            if (requestBody != null) {
                map.put("", requestBody);
            }

            // The URL builder starts empty, with no log prefix step before apiServer is appended.
            StringBuilder sb = new StringBuilder();
            sb.append(FenrofenSmartSdk.apiServer);
            Object[] args = new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", args, sb);

            PostRequest2 request = new PostRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo currentUser = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", currentUser.getUserToken());
                UserTokenPrinter.printUserToken(currentUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUser, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"),
                        "phoneCode", headers);
            }

            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");

            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers, request);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            request = request.params(map);
            request.tag = accessToken;
            request.execute(new ResponseStringCallback((data, httpCode) -> {
                int result = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setIotProperty:"), "tag");
                if (result == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    // On failure the error message is logged separately before onError is called
                    // with the result code and message.
                    Logger.i("tag", "--->errormessage:" + data.getErrorMessage());
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Takes a finished response and the callback; the httpCode argument plays no part in choosing
     * success or error.
     */
    public final void handleHunting4gInfoResponse(final IHunting4gInfoCallback callback, ResponseData responseData,
                                                  int httpCode) {
        // logResponse logs the response with this tag and prefix and returns the result code
        // checked below.
        int result = ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->get4gHuntingAddValueInfo: ");
        if (result == ResponseData.RESULT_OK) {
            // On RESULT_OK the JSON result is parsed by JsonUtil.getHunting4gInfo and the parsed
            // value goes to onSuccess; otherwise onError gets the result code and error message.
            callback.onSuccess(JsonUtil.getHunting4gInfo(responseData.getJsonResult()));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

}
