/*
 * Sends device requests for the signed-in user: adding a camera to the account, and setting one
 * device value at a time, each keyed by a numeric id string. Each setter picks one of three routes
 * from its type argument. Type 2 runs a ResultCallbackTask, type 3 hands an id/value object to
 * FenrofenIotManager, and any other type builds an HTTP POST to the iot model set endpoint with
 * user, app and source fields. Token fields come from the FenrofenUser singleton, while each
 * request is tagged with the FenrofenUser the caller passes in. Replies reach the caller's
 * callback through handlers in this class, UserRequestManager or an inline lambda.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAddDeviceCallback;
import com.fenrofen.sdk.callback.ICloudPackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Implements UserInfoProvider so the setters can pass this instance to
 * OkHttpRequestFactory.buildRequest as the source of the user whose fields go into each POST.
 */
public final class FenrofenRequestService implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Puts the camera's fields, the device time zone and the zone ID into one parameter set, then
     * POSTs it to addDeviceByUserID on the API server. The reply goes to handleAddDeviceResponse.
     * A missing or empty tp stops the call before any URL or request is built, so the callback
     * then gets only onError(-1, "tp is null").
     */
    public final void addDevice(final CameraInfo cameraInfo, int deviceTypeID, final IAddDeviceCallback iAddDeviceCallback, FenrofenUser fenrofenUser) {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is the zone's standard offset from UTC in milliseconds and leaves out
        // daylight saving, so during summer time the sent offset can differ from the local clock.
        int tzOffset = tz.getRawOffset();
        String tzId = tz.getID();
        // Integer division truncates toward zero, so the hours keep the offset's sign: +5:30 is
        // 19800000 ms, 19800 s, 330 min, and 330 / 60 = 5.
        int h = (tzOffset / 1000) / 60 / 60;
        // The minutes are taken from the absolute value, so they are never negative: -3:30 is -210
        // minutes, so h = -210 / 60 = -3 and m = 210 % 60 = 30.
        int m = Math.abs(tzOffset / 1000 / 60) % 60;
        // The minutes are not zero-padded, so +5:30 gives "UTC5:30", -3:30 gives "UTC-3:30" and
        // +8:00 gives "UTC8:0". The fixed locale keeps the digit formatting independent of the
        // device's default locale.
        String timeZone = String.format(Locale.CHINA, "UTC%d:%d", h, m);
        // The region sent is the zone ID string, for example "Europe/Berlin", not the numeric
        // offset above.
        final String region = tzId;
        final RequestParams requestParams = new RequestParams();
        String method = "/ppstrongs/addDeviceByUserID.action";
        requestParams.addParam("deviceUUID", cameraInfo.getDeviceUUID());
        requestParams.addParam("deviceTypeID", String.valueOf(deviceTypeID));
        requestParams.addParam("snNum", cameraInfo.getSnNum());
        requestParams.addParam("capability", cameraInfo.getCapability());
        requestParams.addParam("deviceName", cameraInfo.getDeviceName());
        requestParams.addParam("deviceVersionID", "TL_0");
        requestParams.addParam("deviceVersion", cameraInfo.getDeviceVersionID());
        requestParams.addParam("hostKey", cameraInfo.getHostKey());
        requestParams.addParam("mac", cameraInfo.getMac());
        requestParams.addParam("produceAuth", cameraInfo.getProduceAuth());
        requestParams.addParam("timeZone", timeZone);
        requestParams.addParam("region", region);
        // The tp check comes after all the other fields are added. On failure, the params already
        // built are thrown away and nothing is sent.
        if (cameraInfo.getTp() != null && !cameraInfo.getTp().isEmpty()) {
            requestParams.addParam("tp", cameraInfo.getTp());
        } else {
            iAddDeviceCallback.onError(-1, "tp is null");
            return;
        }
        // The same method path is used twice: it is appended to apiServer for the URL, and it is
        // given to SdkUtils.getOKHttpHeader to build the headers on the next line.
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, method);
        HttpRequest addDeviceByUserIDActionRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(method)).setParams(requestParams.getParams());
        // The request carries the FenrofenUser passed in by the caller. This may differ from
        // FenrofenUser.getInstance(), which supplies the token fields in other methods.
        addDeviceByUserIDActionRequest.tag = fenrofenUser;
        // The lambda captures cameraInfo and the callback so that the handler can report the
        // camera's serial number together with the server reply.
        addDeviceByUserIDActionRequest.execute(new ResponseStringCallback((responseData, i) -> handleAddDeviceResponse(cameraInfo, iAddDeviceCallback, responseData, i)));
    }

    /**
     * Sets one value through buildIdValueJsonObject with id "182". Type 2 only runs the callback
     * task. Type 3 goes through FenrofenIotManager. Any other type sends an HTTP POST to the iot
     * model set endpoint.
     */
    public final void setFlightSoundLightAlarmEnable(int type, final String sn, final int enable, FenrofenUser fenrofenUser,
                                                  final SoundLightCallback2 soundLightCallback) {
        if (type == 2) {
            BaseJSONObject report = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "182"), "desired");
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", report);
            // The task is started with an empty Void array, so it gets no input. Its outcome
            // reaches soundLightCallback through ErrorCodeCallbackAdapter, and no network request
            // is made on this route.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(soundLightCallback)).execute(new Void[0]);
            return;
        }
        // The type 3 path hands the same id/value object and the caller's callback to
        // FenrofenIotManager.setDeviceConfig and returns. This method builds no HTTP request for it.
        if (type == 3) {
            final BaseJSONObject flightSoundLightAlarmEnableJsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "182");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, flightSoundLightAlarmEnableJsonObject, soundLightCallback);
            return;
        }
        // parameters becomes the POST body at setParams below. It gets userToken and the user
        // fields only when a user is logged in, so a logged-out call sends just the common and
        // source fields.
        final HashMap<String, Object> parameters = new HashMap<>();
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            parameters.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, parameters, "userID"), "phoneCode", parameters);
        }
        // The value returned by CommonRequestParams.putCommonParams is stored under "t". That call
        // is given the same map and the phoneType, appVer, appVerCode and lngType key names.
        parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // putAndSerialize is given the map, sourceApp with the partner id, and the id "182" with
        // the enable value. Only a non-null returned string is added to the body.
        final String description = ParamSerializer.putAndSerialize(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "182", enable);
        if (description != null) {
            parameters.put("", description);
        }

        // The URL is built on the StringBuilder that LogMessageBuilder.log returns, with the API
        // server appended before the path.
        StringBuilder urlBuilder2 = LogMessageBuilder.log("--->setFlightSoundLightAlarmEnable--IOT: snNum: ", sn, enable, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The path uses positional format arguments: sn "A1" and country code "US" give
        // "/fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US". The country code is read
        // from the singleton's getUserInfo2, not from the fenrofenUser argument.
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder2);

        final PostRequest2 httpGetRequest = new PostRequest2(url);
        // commonParameters is filled by the same steps as parameters, but it is handed to
        // OkHttpRequestFactory.buildRequest together with this provider. The body is still set
        // from parameters afterwards.
        final HashMap<String, Object> commonParameters = new HashMap<>();
        final UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParameters.put("userToken", currentUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(currentUserInfo, "countryCode", UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, commonParameters, "userID"), "phoneCode", commonParameters);
        }
        commonParameters.put("t", CommonRequestParams.putCommonParams(commonParameters, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(commonParameters, "sourceApp", FenrofenSmartSdk.partnerId, commonParameters, "\u8bf7\u6c42\u53c2\u6570:");

        PostRequest2 httpRequest = ((PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParameters, httpGetRequest));
        // The user token is left out of the logged parameters
        HashMap<String, Object> loggedParameters = new HashMap<>(parameters);
        loggedParameters.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParameters));
        // setParams returns the request, so the reassignment keeps the tag and execute calls on
        // the returned object.
        httpRequest = httpRequest.setParams(parameters);
        httpRequest.tag = fenrofenUser;
        // UserRequestManager.onPlainStringResult turns the reply into a success or error call on
        // soundLightCallback.
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(soundLightCallback, responseData, i)));
    }

    /**
     * Shared reply handler for addDevice. It reports success with the camera's serial number and
     * the server's deviceID, and otherwise passes the server's result code and error message to
     * onError.
     */
    public final void handleAddDeviceResponse(CameraInfo cameraInfo, IAddDeviceCallback addDeviceCallback, ResponseData result, int responseCode) {
        // ResultCodeLogger.logResultCode logs the reply under the "--->addDevice: " prefix, and
        // its return is compared with RESULT_OK. A result code of 1059 is also sent down the
        // success branch, so a reply with code 1059 calls onSuccess(1059, sn, deviceId) and not
        // onError.
        if (ResultCodeLogger.logResultCode(result, new StringBuilder("--->addDevice: "), "UserRequestManager") == ResponseData.RESULT_OK || result.getResultCode() == 1059) {
            String sn = cameraInfo.getSnNum();
            // A reply without deviceID yields an empty string here rather than null, so onSuccess
            // always gets a non-null id.
            String deviceId = result.getJsonResult().optString("deviceID", "");
            // The real result code is passed on, which lets the callback tell RESULT_OK apart from
            // 1059.
            addDeviceCallback.onSuccess(result.getResultCode(), sn, deviceId);
        } else {
            addDeviceCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    /**
     * Same flow as setFlightSoundLightAlarmEnable, but the id is "183" and the value is alarmType.
     * Type 2 only runs the callback task, type 3 goes through FenrofenIotManager, and other types
     * send an HTTP POST.
     */
    public final void setFlightSoundLightAlarmType(int type, final String sn, final int alarmType, FenrofenUser fenrofenUser, final SoundLightTypeCallback soundLightTypeCallback) {
        if (type == 2) {
            BaseJSONObject report = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(alarmType, "183"), "desired");
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", report);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(soundLightTypeCallback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            final BaseJSONObject flightSoundLightAlarmTypeJsonObject = JsonObjectFactory.buildSingleEntryJson(alarmType, "183");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, flightSoundLightAlarmTypeJsonObject, soundLightTypeCallback);
            return;
        }
        // From here the HTTP route matches setFlightSoundLightAlarmEnable step for step, so a
        // change to one usually belongs in both. Only the id "183", the alarmType value and the
        // log text differ.
        final HashMap<String, Object> parameters = new HashMap<>();
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            parameters.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, parameters, "userID"), "phoneCode", parameters);
        }
        parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // alarmType is sent as the value for id "183" in the serialized body.
        final String description = ParamSerializer.putAndSerialize(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "183", alarmType);
        if (description != null) {
            parameters.put("", description);
        }

        StringBuilder urlBuilder2 = LogMessageBuilder.log("--->setFlightSoundLightAlarmType--IOT: snNum: ", sn, alarmType, "; alarmType: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The URL template, the iotType and the country code source are the same as in
        // setFlightSoundLightAlarmEnable.
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder2);

        final PostRequest2 httpGetRequest = new PostRequest2(url);
        final HashMap<String, Object> commonParameters = new HashMap<>();
        final UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParameters.put("userToken", currentUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(currentUserInfo, "countryCode", UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, commonParameters, "userID"), "phoneCode", commonParameters);
        }
        commonParameters.put("t", CommonRequestParams.putCommonParams(commonParameters, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(commonParameters, "sourceApp", FenrofenSmartSdk.partnerId, commonParameters, "\u8bf7\u6c42\u53c2\u6570:");

        PostRequest2 httpRequest = ((PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParameters, httpGetRequest));
        // The user token is left out of the logged parameters
        HashMap<String, Object> loggedParameters = new HashMap<>(parameters);
        loggedParameters.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParameters));
        httpRequest = httpRequest.setParams(parameters);
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(soundLightTypeCallback, responseData, i)));
    }

    /**
     * Sets id "376" to enable by the same three routes as the other setters. On the HTTP route the
     * body JSON comes from MapParamsJsonBuilder and is logged through JsonLogHelper. The reply is
     * checked inline rather than in UserRequestManager.
     */
    public final void setFollowBabyEnable(int type, final String sn, final int enable, FenrofenUser fenrofenUser, final IStringResultCallback followBabySwitch) {
        if (type == 2) {
            BaseJSONObject report = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "376"), "desired");
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", report);
            // Type 2 reports through ErrorCodeCallbackAdapter around followBabySwitch and sends no
            // request.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(followBabySwitch)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            final BaseJSONObject followBabyEnableJsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "376");
            // Type 3 passes followBabySwitch straight to FenrofenIotManager.setDeviceConfig and
            // returns.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, followBabyEnableJsonObject, followBabySwitch);
            return;
        }
        final HashMap<String, Object> parameters = new HashMap<>();
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            parameters.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, parameters, "userID"), "phoneCode", parameters);
        }
        parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // The built JSON object is kept because it is used twice: its string form goes into the
        // body, and the object itself is logged when the URL is built.
        final BaseJSONObject paramsJson = MapParamsJsonBuilder.buildMapParamsJson(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "376", enable);
        final String description = paramsJson.toString();
        if (description != null) {
            parameters.put("", description);
        }

        // The JSON is appended to the "--->setFollowBabyEnable: " prefix and logged under "tag",
        // and the API server is then appended to that builder to start the URL.
        StringBuilder urlBuilder2 = JsonLogHelper.appendAndLog(paramsJson, new StringBuilder("--->setFollowBabyEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder2);

        final PostRequest2 httpGetRequest = new PostRequest2(url);
        final HashMap<String, Object> commonParameters = new HashMap<>();
        final UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParameters.put("userToken", currentUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(currentUserInfo, "countryCode", UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, commonParameters, "userID"), "phoneCode", commonParameters);
        }
        commonParameters.put("t", CommonRequestParams.putCommonParams(commonParameters, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(commonParameters, "sourceApp", FenrofenSmartSdk.partnerId, commonParameters, "\u8bf7\u6c42\u53c2\u6570:");

        PostRequest2 httpRequest = ((PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParameters, httpGetRequest));
        // The user token is left out of the logged parameters
        HashMap<String, Object> loggedParameters = new HashMap<>(parameters);
        loggedParameters.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParameters));
        httpRequest = httpRequest.setParams(parameters);
        httpRequest.tag = fenrofenUser;
        // Success means the logged result code equals RESULT_OK. Only then does the callback
        // receive the raw result string. Every other code, including 1059, goes to onError with
        // the server's code and message.
        httpRequest.execute(new ResponseStringCallback((responseData, resultCode1) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFollowBabyEnable: "), "tag") == ResponseData.RESULT_OK) {
                followBabySwitch.onSuccess(responseData.getResult());
            } else {
                followBabySwitch.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Same three-way flow with id "228". Type 2 only runs the callback task, type 3 goes through
     * FenrofenIotManager, and other types send an HTTP POST.
     */
    public final void setFlightLinkSirenEnable(int type, final String sn, final int enable, FenrofenUser fenrofenUser, final SirenEnableCallback sirenEnableCallback) {
        if (type == 2) {
            BaseJSONObject report = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "228"), "desired");
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", report);
            // sirenEnableCallback is wrapped in SetParamsForwardCallback on all three routes, so
            // it always receives results through that adapter.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(new SetParamsForwardCallback(sirenEnableCallback))).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            final BaseJSONObject flightLinkSirenEnableJsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "228");
            // The same wrapper type is built here as on the type 2 and HTTP routes.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, flightLinkSirenEnableJsonObject, new SetParamsForwardCallback(sirenEnableCallback));
            return;
        }
        final HashMap<String, Object> parameters = new HashMap<>();
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            parameters.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, parameters, "userID"), "phoneCode", parameters);
        }
        parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // The id is "228". enable is serialized with the partner id as sourceApp, as in the other
        // ParamSerializer setters.
        final String description = ParamSerializer.putAndSerialize(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "228", enable);
        if (description != null) {
            parameters.put("", description);
        }

        StringBuilder urlBuilder2 = LogMessageBuilder.log("--->setFlightLinkSirenEnable--IOT: snNum: ", sn, enable, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The sn and the user's country code are supplied as format arguments to the URL template.
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder2);

        final PostRequest2 httpGetRequest = new PostRequest2(url);
        final HashMap<String, Object> commonParameters = new HashMap<>();
        final UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParameters.put("userToken", currentUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(currentUserInfo, "countryCode", UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, commonParameters, "userID"), "phoneCode", commonParameters);
        }
        commonParameters.put("t", CommonRequestParams.putCommonParams(commonParameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // ParamPutLogger.putAndLog adds sourceApp to commonParameters and logs that map under the
        // request-parameters label.
        ParamPutLogger.putAndLog(commonParameters, "sourceApp", FenrofenSmartSdk.partnerId, commonParameters, "\u8bf7\u6c42\u53c2\u6570:");

        PostRequest2 httpRequest = ((PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParameters, httpGetRequest));
        // The user token is left out of the logged parameters
        HashMap<String, Object> loggedParameters = new HashMap<>(parameters);
        loggedParameters.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParameters));
        httpRequest = httpRequest.setParams(parameters);
        httpRequest.tag = fenrofenUser;
        // A new SetParamsForwardCallback is built inside the lambda for each reply before
        // UserRequestManager.onPlainStringResult dispatches it.
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(new SetParamsForwardCallback(sirenEnableCallback), responseData, i)));
    }

    /**
     * Reply handler for the Cloud1 package query. ResponseLogUtil.logResponse logs the reply, and
     * its return is compared with RESULT_OK. On success, JsonUtil.getCloud1ServicePackageInfo
     * turns the JSON result into the package info passed to onSuccess. Any other code goes to
     * onError with the server's code and message.
     */
    public final void handleCloud1PackageInfoResponse(ICloudPackageCallback iCloudPackageCallback, ResponseData result, int requestCode) {
        if (ResponseLogUtil.logResponse(result, "UserRequestManager", "--->getCloud1PackageInfo: ") == ResponseData.RESULT_OK) {
            iCloudPackageCallback.onSuccess(JsonUtil.getCloud1ServicePackageInfo(result.getJsonResult()));
        } else {
            iCloudPackageCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    /**
     * Sets id "209" to enable by the three-route flow. The HTTP body is built and logged the same
     * way as in setFollowBabyEnable. The reply goes through
     * UserRequestManager.onPlainStringResult, as it does for the sound-light setters.
     */
    public final void setFullColorMode(int type, final String sn, final int enable, FenrofenUser fenrofenUser, final FullColorModeCallback fullColorCallback) {
        if (type == 2) {
            BaseJSONObject report = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "209"), "desired");
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", report);
            // Type 2 sends nothing and reports only through the callback task wrapping
            // fullColorCallback.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(fullColorCallback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            final BaseJSONObject fullColorModeJsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "209");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, fullColorModeJsonObject, fullColorCallback);
            return;
        }
        final HashMap<String, Object> parameters = new HashMap<>();
        final UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            parameters.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, parameters, "userID"), "phoneCode", parameters);
        }
        parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // MapParamsJsonBuilder gets the body map, sourceApp with the partner id, and id "209" with
        // enable. Its string form is added to the body on the next lines.
        final BaseJSONObject paramsJson = MapParamsJsonBuilder.buildMapParamsJson(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "209", enable);
        final String description = paramsJson.toString();
        if (description != null) {
            parameters.put("", description);
        }

        // The JSON is logged under "tag" with the "--->setFullColorMode: " prefix before the API
        // server is appended for the URL.
        StringBuilder urlBuilder2 = JsonLogHelper.appendAndLog(paramsJson, new StringBuilder("--->setFullColorMode: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder2);

        final PostRequest2 httpGetRequest = new PostRequest2(url);
        final HashMap<String, Object> commonParameters = new HashMap<>();
        final UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParameters.put("userToken", currentUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(currentUserInfo, "countryCode", UserInfoUtil.appendUserInfo(currentUserInfo, new StringBuilder("userInfoID:"), System.out, commonParameters, "userID"), "phoneCode", commonParameters);
        }
        commonParameters.put("t", CommonRequestParams.putCommonParams(commonParameters, "phoneType", "appVer", "appVerCode", "lngType"));
        // commonParameters gets the same user, common and sourceApp fields as parameters before it
        // is handed to the request factory.
        ParamPutLogger.putAndLog(commonParameters, "sourceApp", FenrofenSmartSdk.partnerId, commonParameters, "\u8bf7\u6c42\u53c2\u6570:");

        PostRequest2 httpRequest = ((PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParameters, httpGetRequest));
        // The user token is left out of the logged parameters
        HashMap<String, Object> loggedParameters = new HashMap<>(parameters);
        loggedParameters.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParameters));
        httpRequest = httpRequest.setParams(parameters);
        // The caller's FenrofenUser is attached to the request, separately from the singleton used
        // for the token fields above.
        httpRequest.tag = fenrofenUser;
        // onPlainStringResult decides between success and error and reports to fullColorCallback
        // without any extra wrapper.
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(fullColorCallback, responseData, i)));
    }
}
