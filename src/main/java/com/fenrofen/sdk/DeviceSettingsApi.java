/*
 * Each public setter writes one device property for a serial number and reports the outcome to the
 * caller's callback. The int method argument picks the branch. The HTTP branch reads the
 * FenrofenUser singleton twice to fill two parameter maps, puts the property into a JSON body and
 * formats the set path with the serial and the country code. It then builds a PostRequest2 through
 * OkHttpRequestFactory with this class as the user-info provider, attaches the body map, tags the
 * request and enqueues it. FenrofenUser.getInstance(), FenrofenSmartSdk.partnerId and
 * FenrofenSmartSdk.apiServer are all read at call time, so their values when a setter runs are the
 * ones sent.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Sets iot model properties of a device (chime plans, cloud upload, cover and cry detection,
// soothe music) and reports the result through a callback. The method argument picks the way:
// 2 builds a desired state document, 3 goes through FenrofenIotManager and any other value posts
// the property to the server API.
public final class DeviceSettingsApi implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public Disposable disposable;
    public HttpClient httpClient;

    /**
     * Writes the chime plan string under key "137". json is passed through as a String and is not
     * parsed here, so the caller must supply text the device side accepts. The outcome reaches
     * callback either directly or through a wrapper, depending on method.
     */
    public final void setChimePlanList(int method, final String deviceSn, String json, FenrofenUser fenrofenUser, final SetChimePlanListCallback callback) {
        // The HTTP response lambda uses this IStringResultCallback view of callback. The
        // assignment compiles, so SetChimePlanListCallback is an IStringResultCallback.
        IStringResultCallback resultCallback = callback;
        if (method == 2) {
            // Puts the plan into an object keyed "137", then nests it under "desired" and that
            // under "state", giving the shape {"state":{"desired":{...}}}.
            BaseJSONObject jsonObject = JsonObjectUtil.createJsonObject("137", json);
            BaseJSONObject reportedJsonObject = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            BaseJSONObject resultJsonObject = new BaseJSONObject();
            resultJsonObject.put("state", reportedJsonObject);
            // This branch does not enqueue an HTTP request. The callback is wrapped in a
            // ChimePlanFailureForwarder, and the ResultCallbackTask built around it decides what
            // the caller is told.
            new ResultCallbackTask(new ChimePlanFailureForwarder(callback)).execute();
        } else if (method != 3) {
            // map becomes the request body. It is filled from the singleton user, not from the
            // fenrofenUser argument.
            HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // The token, user ID, country code and phone code entries are added only for a
            // logged-in user. When logged out, the map carries only the common fields and
            // sourceApp.
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            // putCommonParams receives the map together with the phoneType, appVer, appVerCode and
            // lngType keys. Its return value is then stored under "t", so "t" is written after the
            // helper has run.
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            // partnerId is read from a static field on each call, so a change to it affects the
            // next request.
            map.put("sourceApp", FenrofenSmartSdk.partnerId);

            BaseJSONObject desiredObject = new BaseJSONObject();
            // The property goes into the body as a single string entry. For json = "[1,2]", the
            // body text is {"137":"[1,2]"}.
            desiredObject.put("137", json);
            String jsonParams = desiredObject.toString();
            if (jsonParams != null) {
                map.put("", jsonParams);
            }
            // The body JSON is logged under the setChimePlanList prefix, and then apiServer is
            // appended to the builder that is used for the URL.
            StringBuilder logBuilder = JsonLogHelper.appendAndLog(desiredObject, new StringBuilder("--->setChimePlanList: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // %1$s takes deviceSn and %2$s takes the country code. For deviceSn "SN01" and country
            // code "US", the path reads
            // /fenrofen/app/iot/model/set?sn=SN01&iotType=4&countryCode=US. getUserInfo() is
            // called here even when the user is not logged in.
            final String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo().getCountryCode()}, logBuilder);

            PostRequest2 postRequest2 = new PostRequest2(apiUrl);
            // commonParams repeats the login and common fields of map and goes through RequestPreparer.
            // map is added afterwards with addParams, so both sets reach the request.
            HashMap<String, String> commonParams = new HashMap<>();
            // The user is fetched again instead of reusing userInfo, so the second map reflects
            // the singleton at this moment.
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                        "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            // Adds sourceApp to commonParams and logs the map under the request-parameters tag.
            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            // Passing this lets the factory call getUserInfo2 for the user whose token goes into
            // the headers. The cast relies on the factory returning the same PostRequest2 kind it
            // was given.
            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, postRequest2);
            // the user token is left out of the log
            HashMap<String, String> loggedParams = new HashMap<>(map);
            // Only the log copy loses userToken. map itself still carries the token in the
            // request.
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            // The body map is attached after the factory has set up the request, so the factory
            // sees only commonParams.
            HttpRequest request = (PostRequest2) builtRequest.addParams(map);
            // The fenrofenUser argument is attached to the request, while the parameter maps were
            // filled from FenrofenUser.getInstance(). The two can differ.
            request.tag = fenrofenUser;
            // enqueue returns at once and the lambda runs when the response arrives, so
            // setChimePlanList returns before callback is called.
            request.enqueue(new ResponseStringCallback((data, code) -> {
                // The logged result code decides the outcome. A value equal to
                // ResponseData.RESULT_OK passes data.getResult() to onSuccess, and any other value
                // passes the response's own result code and error message to onError.
                int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setChimePlanList: "), "tag");
                if (resultCode == ResponseData.RESULT_OK) {
                    resultCallback.onSuccess(data.getResult());
                } else {
                    resultCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        } else {
            // The device config object carries the same single "137" entry as the other branches.
            BaseJSONObject jsonObject2 = JsonObjectUtil.createJsonObject("137", json);
            // For method 3 the callback goes straight to FenrofenIotManager, which reports the
            // outcome. This method adds no handling of its own.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, jsonObject2, callback);
        }
    }

    /**
     * Writes the integer enable under key "53". The value is passed on without a range check, so
     * whatever int the caller gives is sent.
     */
    public final void setCloudUploadEnable(int method, final String deviceSn, final int enable, FenrofenUser fenrofenUser, final CloudUploadEnableCallback callback) {
        if (method == 2) {
            // Builds a one-entry object from enable and key "53", then wraps it as desired inside
            // state, as setChimePlanList does.
            BaseJSONObject dataObject = JsonObjectFactory.buildSingleEntryJson(enable, "53");
            BaseJSONObject desiredObject = JsonObjectWrapper.wrapJsonObject(dataObject, "desired");

            BaseJSONObject resultObject = new BaseJSONObject();
            resultObject.put("state", desiredObject);
            // As with the chime plan, no request is sent in this branch. The callback goes through
            // an ErrorCodeCallbackAdapter and the ResultCallbackTask that is executed.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (method == 3) {
            BaseJSONObject dataObject2 = JsonObjectFactory.buildSingleEntryJson(enable, "53");
            // FenrofenIotManager receives the one-entry "53" object and the callback and reports
            // the outcome itself.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, dataObject2, callback);
        } else {
            // requestParams is the body sent with addParams. headerParams is the set handed to
            // RequestPreparer.
            HashMap requestParams = new HashMap<>();
            // Both maps read the user from the singleton, while fenrofenUser is used only as the
            // request tag.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParams.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                        "phoneCode", requestParams);
            }
            // As in the chime plan setter, "t" is written with the value returned after the helper
            // has been given the map and the four key names.
            requestParams.put("t", CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));

            // The helper receives requestParams, the sourceApp pair and the "53"/enable pair, and
            // returns the body object. Unlike the chime plan setter, sourceApp is not put in a
            // separate step here.
            BaseJSONObject dataObject3 = MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "53", enable);
            String jsonString = dataObject3.toString();
            if (jsonString != null) {
                requestParams.put("", jsonString);
            }
            // The log prefix names setCloudUploadEnable. apiServer is appended to the same builder
            // before the path is formatted onto it.
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(dataObject3, new StringBuilder("--->setCloudUploadEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // The format string matches the other setters, so each property goes to the same
            // endpoint and differs only in its body key. For example, sn=SN01 with country code
            // US.
            String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(apiUrl);
            HashMap headerParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                        "phoneCode", headerParams);
            }

            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            // headerParams is finished, including sourceApp, before the factory call, because the
            // factory uses it while it builds the request.
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            // the user token is left out of the log
            HashMap loggedParams = new HashMap<>(requestParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

            // The body map, which includes the token when the user is logged in, is attached only
            // after the redacted copy has been logged.
            HttpRequest requestWithParams = (PostRequest2) request.addParams(requestParams);
            // The tag carries the caller's user object for the lifetime of the queued request.
            requestWithParams.tag = fenrofenUser;
            // Runs asynchronously when the response arrives. callback receives exactly one of
            // onSuccess or onError, chosen by comparing the logged code with RESULT_OK.
            requestWithParams.enqueue(new ResponseStringCallback((data, code) -> {
                StringBuilder logBuilder = new StringBuilder("--->setCloudUploadEnable: ");
                int logResult = ResultCodeLogger.logResultCode(data, logBuilder, "tag");
                if (logResult == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same flow as setCloudUploadEnable with key "286". Its log prefix is "--->coverDetEnable: ",
     * which a log search needs to match.
     */
    public final void setCoverDetEnable(int method, final String deviceSn, final int enable, FenrofenUser fenrofenUser, final CoverDetectionCallback callback) {
        if (method == 2) {
            // enable becomes the single "286" entry, then goes under "desired" and "state".
            BaseJSONObject dataObject = JsonObjectFactory.buildSingleEntryJson(enable, "286");
            BaseJSONObject desiredObject = JsonObjectWrapper.wrapJsonObject(dataObject, "desired");

            BaseJSONObject resultObject = new BaseJSONObject();
            resultObject.put("state", desiredObject);
            // The outcome comes from the ResultCallbackTask around the adapted callback, not from
            // a network call.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (method == 3) {
            BaseJSONObject dataObject2 = JsonObjectFactory.buildSingleEntryJson(enable, "286");
            // The "286" object and the callback go to FenrofenIotManager unchanged.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, dataObject2, callback);
        } else {
            HashMap requestParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // Login-only fields, as in the other setters: a logged-out call omits the token and
            // the user fields.
            if (FenrofenUser.getInstance().isLogin()) {
                requestParams.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                        "phoneCode", requestParams);
            }
            requestParams.put("t", CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));

            // The body holds "286" set to enable. sourceApp is added to requestParams as part of
            // this call.
            BaseJSONObject dataObject3 = MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "286", enable);
            String jsonString = dataObject3.toString();
            if (jsonString != null) {
                requestParams.put("", jsonString);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(dataObject3, new StringBuilder("--->coverDetEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // The device serial and the current country code fill the two positional slots of the
            // path.
            String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(apiUrl);
            HashMap headerParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                        "phoneCode", headerParams);
            }

            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            // This class is passed as the provider, so getUserInfo2 supplies the user for the
            // header.
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            // the user token is left out of the log
            HashMap loggedParams = new HashMap<>(requestParams);
            loggedParams.remove("userToken");
            // The log shows every body field except userToken.
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

            HttpRequest requestWithParams = (PostRequest2) request.addParams(requestParams);
            requestWithParams.tag = fenrofenUser;
            // Success or error is decided inline against RESULT_OK, with the coverDetEnable prefix
            // on the logged code.
            requestWithParams.enqueue(new ResponseStringCallback((data, code) -> {
                StringBuilder logBuilder = new StringBuilder("--->coverDetEnable: ");
                int logResult = ResultCodeLogger.logResultCode(data, logBuilder, "tag");
                if (logResult == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same flow as the cloud upload setter with key "111". The difference is in the HTTP branch,
     * which hands the response to UserRequestManager instead of checking the code inline.
     */
    public final void setCryDetEnable(int method, final String deviceSn, final int enable, FenrofenUser fenrofenUser, final CryDetEnableCallback callback) {
        // This alias is what the response lambda passes to UserRequestManager.onPlainStringResult.
        IStringResultCallback resultCallback = callback;

        if (method == 2) {
            // Builds the "111" entry from enable and nests it as desired inside state.
            BaseJSONObject dataObject = JsonObjectFactory.buildSingleEntryJson(enable, "111");
            BaseJSONObject desiredObject = JsonObjectWrapper.wrapJsonObject(dataObject, "desired");

            BaseJSONObject resultObject = new BaseJSONObject();
            resultObject.put("state", desiredObject);
            // The ErrorCodeCallbackAdapter and ResultCallbackTask determine what callback hears,
            // and no request is sent.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (method == 3) {
            BaseJSONObject dataObject2 = JsonObjectFactory.buildSingleEntryJson(enable, "111");
            // FenrofenIotManager is given the "111" object and reports to callback.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, dataObject2, callback);
        } else {
            HashMap requestParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParams.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                        "phoneCode", requestParams);
            }
            requestParams.put("t", CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));

            // sourceApp joins requestParams, and the returned body carries "111" set to enable.
            BaseJSONObject dataObject3 = MapParamsJsonBuilder.buildMapParamsJson(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, "111", enable);
            String jsonString = dataObject3.toString();
            if (jsonString != null) {
                requestParams.put("", jsonString);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(dataObject3, new StringBuilder("--->setCryDetEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // Formats the shared set path with this device's serial and the country code read now
            // from the singleton user.
            String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(apiUrl);
            HashMap headerParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                        "phoneCode", headerParams);
            }

            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            // the user token is left out of the log
            HashMap loggedParams = new HashMap<>(requestParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

            HttpRequest requestWithParams = (PostRequest2) request.addParams(requestParams);
            requestWithParams.tag = fenrofenUser;
            // onPlainStringResult receives the callback, the response data and the code, so the
            // success and error mapping for this setter is defined there rather than here.
            requestWithParams.enqueue(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(resultCallback, data, code)));
        }
    }

    /**
     * Sets the soothe music by URL under key "385". Here the property value is itself JSON text
     * and not a plain string or int. callback is a plain IStringResultCallback with no adapter
     * type of its own.
     */
    public final void setCurrentSootheMusic(int method, final String deviceSn, String url, FenrofenUser fenrofenUser, final IStringResultCallback callback) {
        // Built once before the branches. Each branch stores dataObject.toString(), so "385"
        // always holds a string. If it serializes as {"url":"a.mp3"}, the entry is "385" ->
        // "{\"url\":\"a.mp3\"}" rather than a nested object.
        BaseJSONObject dataObject = JsonObjectUtil.createJsonObject("url", url);
        if (method == 2) {
            BaseJSONObject innerObject = new BaseJSONObject();
            // The nesting is spelled out here: innerObject under "desired", then under "state",
            // giving {"state":{"desired":{"385":"..."}}}.
            innerObject.put("385", dataObject.toString());
            BaseJSONObject desiredObject = new BaseJSONObject();
            desiredObject.put("desired", innerObject);
            BaseJSONObject resultObject = new BaseJSONObject();
            resultObject.put("state", desiredObject);
            // No request is sent in this branch. The adapter and task decide what callback
            // receives.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (method == 3) {
            BaseJSONObject innerObject2 = new BaseJSONObject();
            // Only the "385" string entry is sent. The url field is not added at the top level.
            innerObject2.put("385", dataObject.toString());
            // Unlike the other setters, method 3 goes through setNvrOrBaseConfig with a null first
            // argument instead of FenrofenIotManager.
            UserRequestManager.setNvrOrBaseConfig(null, deviceSn, innerObject2, callback);
        } else {
            HashMap requestParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParams.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                        "phoneCode", requestParams);
            }
            requestParams.put("t", CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));

            // putParam adds sourceApp to requestParams and returns the object that becomes the
            // body. The "385" entry is then added to that object.
            BaseJSONObject paramsObject = JsonParams.putParam(requestParams, "sourceApp", FenrofenSmartSdk.partnerId);
            paramsObject.put("385", dataObject.toString());

            String jsonString = paramsObject.toString();
            if (jsonString != null) {
                requestParams.put("", jsonString);
            }
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(paramsObject, new StringBuilder("--->setCurrentSootheMusic: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // Uses the same positional format as the other setters, for example
            // sn=SN01&iotType=4&countryCode=US.
            String finalUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(finalUrl);
            HashMap headerParams = new HashMap();
            UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", currentUserInfo.getUserToken());
                UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(currentUserInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                        "phoneCode", headerParams);
            }

            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            // headerParams, with sourceApp already added, goes to the factory along with this
            // provider and the PostRequest2 for finalUrl.
            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            // the user token is left out of the log
            HashMap loggedParams = new HashMap<>(requestParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));

            // requestParams, which includes the "385" body, is attached after the factory call and
            // after the redacted copy has been logged.
            HttpRequest requestWithParams = (PostRequest2) builtRequest.addParams(requestParams);
            requestWithParams.tag = fenrofenUser;
            // As in setCryDetEnable, the outcome mapping is left to
            // UserRequestManager.onPlainStringResult, which receives callback, data and code.
            requestWithParams.enqueue(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
        }
    }
}
