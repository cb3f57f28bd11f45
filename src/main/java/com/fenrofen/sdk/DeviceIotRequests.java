/*
 * Builds and sends the SDK's HTTP calls for device property writes, MQTT credentials and home
 * management, and hands each outcome to a callback supplied by the caller. The four property
 * setters share one shape: they choose a transport by iotType and, on the HTTP path, fill one map
 * with the POST body and a second map with the user fields that OkHttpRequestFactory turns into
 * the request, passing this object as the UserInfoProvider. The static home calls and getMqttToken
 * instead sign a RequestParams with the token and send a GET whose headers SdkUtils derives from
 * the endpoint path. Every request reads its base URL from FenrofenSmartSdk.apiServer and its user
 * data from the FenrofenUser singleton, so both are read when a call is made, not when this object
 * is created. Results are judged by comparing the code from ResultCodeLogger with
 * ResponseData.RESULT_OK.
 */
package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBatchIotInfoCallback;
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
import java.util.Iterator;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Device setting and home requests. Each setter branches on iotType: 2 completes through a
 * ResultCallbackTask, 3 goes to FenrofenIotManager (setNvrOrBaseConfig for the LED), and any other
 * value posts to the model-set endpoint with the user fields from FenrofenUser.
 */
public final class DeviceIotRequests implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Reads the singleton at call time, so a request built later picks up whichever user is
        // cached at that moment.
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public Disposable disposable;
    public HttpClient httpClient;

    /**
     * Writes enable under property key 227 for one device. iotType 3 hands a one-entry JSON object
     * and the callback straight to FenrofenIotManager.setDeviceConfig. Any other value except 2,
     * including 0, 1 and 4, posts to the model-set endpoint with iotType=4 fixed in the query
     * string, and UserRequestManager.onPlainStringResult turns the reply into callback calls.
     */
    public final void setImageRate(int iotType, String deviceId, int enable, FenrofenUser userInstance, final ImageRateCallback callback) {
        if (iotType == 2) {
            BaseJSONObject stateDNow = JsonObjectFactory.buildSingleEntryJson(enable, "227");
            BaseJSONObject reported = JsonObjectWrapper.wrapJsonObject(stateDNow, "desired");
            BaseJSONObject object = new BaseJSONObject();
            object.put("state", reported);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (iotType == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(enable, "227");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, object, callback);
        } else {
            // This map becomes the POST body. A second map built further down carries the same
            // user fields for OkHttpRequestFactory, and both are filled by the same steps.
            HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // When no user is logged in, userToken and the fields added by the two helpers are
            // left out, and the request goes ahead with only the common and sourceApp parameters.
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                // appendUserInfo, given the map and the key userID, is evaluated as an argument
                // and so finishes before putUserParams runs with its result.
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }

            // putCommonParams receives the map and the four common key names, and its return value
            // is stored under t only after it has run.
            map.put("t", CommonRequestParams.putCommonParams(map,
                    "phoneType", "appVer", "appVerCode", "lngType"));
            // The partner id as sourceApp and enable under 227 go to the serializer together with
            // the map. A non-null result is then added back into the same map before it is sent.
            String param = ParamSerializer.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "227", enable);

            if (param != null) {
                map.put("", param);
            }

            // The builder returned by the logging helper is reused as the URL prefix, so the base
            // URL is appended to whatever text that helper left in it.
            StringBuilder urlBuilder = LogMessageBuilder.log("--->setImageRate--IOT: snNum: ", deviceId, enable,
                    "; enable: ", "UserRequestManager");

            String baseUrl = FenrofenSmartSdk.apiServer;
            urlBuilder.append(baseUrl);

            // Example: deviceId SN01 and a cached country code US fill the pattern as
            // /fenrofen/app/iot/model/set?sn=SN01&iotType=4&countryCode=US after the base URL. The
            // country code comes from getUserInfo2, while the map fields above come from
            // getUserInfo.
            String url = StringFormatter.appendFormatted(
                    "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()},
                    urlBuilder
            );

            PostRequest2 request = new PostRequest2(url);

            // Rebuilt from the singleton by the same steps as map. In this method it only reaches
            // OkHttpRequestFactory and the logger, and it is not the body.
            HashMap<String, String> userInfoMap = new HashMap<>();
            UserInfo info = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap.put("userToken", info.getUserToken());
                UserTokenPrinter.printUserToken(info, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(info, "countryCode",
                        UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, userInfoMap, "userID"),
                        "phoneCode", userInfoMap);
            }

            userInfoMap.put("t", CommonRequestParams.putCommonParams(userInfoMap,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            // sourceApp is put into this map as well, and the map is logged under the
            // request-parameter label.
            ParamPutLogger.putAndLog(userInfoMap, "sourceApp", FenrofenSmartSdk.partnerId,
                    userInfoMap, "请求参数:");

            PostRequest2 postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, userInfoMap, request);
            // The map logged here is the body map, not the one the request was built from.
            Logger.i("请求参数:", GsonUtil.toJson(map));

            // The cast assumes buildRequest returns PostRequest2; anything else throws
            // ClassCastException there.
            PostRequest2 paramsRequest = postRequest.params(map);
            // Tagged with the caller's FenrofenUser, whereas getMqttToken tags with this instance.
            paramsRequest.tag = userInstance;
            // The transport's errorCode is forwarded with the response. Which callback method runs
            // is decided inside onPlainStringResult.
            paramsRequest.execute(new ResponseStringCallback(
                    (response, errorCode) -> UserRequestManager.onPlainStringResult(callback, response, errorCode)));
        }
    }

    /**
     * Fetches the MQTT credentials with a GET carrying the signed token parameters. Method 5 is
     * the same value the other RequestParams builders here use.
     */
    public final void getMqttToken(final IStringResultCallback callback) {
        int method = 5;
        String endPoint = "/v1/app/mqtt/auth";
        RequestParams requestParams = new RequestParams(method);
        // The URL is apiServer followed by /v1/app/mqtt/auth. The header path comes from endPoint,
        // while the URL and the log use their own literals, so all of them have to stay equal if
        // the endpoint changes.
        String url = LogMessageHelper.appendAndGet(
                UrlLogger.logUrl(new StringBuilder("--->getMqttToken: url--"), FenrofenSmartSdk.apiServer,
                        "/v1/app/mqtt/auth", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/mqtt/auth");

        // Headers are derived from the same endpoint path. The parameters are signed together with
        // the token before they are attached.
        HttpRequest httpRequest =
                new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(endPoint)).params(requestParams.getSignedParamsWithToken());
        // Tagged with this object rather than a caller-supplied FenrofenUser.
        httpRequest.tag = this;
        httpRequest.execute(new ResponseStringCallback(
                (response, errorCode) -> UserRequestManager.onPlainStringResult(callback, response, errorCode)));
    }

    /**
     * Renames one member of a home through /v1/app/home/member/name/update. The form carries
     * homeID, memberName, userID and memberID and is sent as a signed GET tagged with caller. When
     * the result code equals ResponseData.RESULT_OK, the raw result string goes to onSuccess. Any
     * other code goes to onError with the server's code and message.
     */
    public static void updateFamilyMemberNickname(FenrofenUser caller, final IStringResultCallback callback, String familyId, String nickname, String userId, String memberId) {
        // The form is created with method 5, the same value getMqttToken uses, and starts with
        // homeID and memberName. The two ids are added next, so all four are present before
        // signing.
        RequestParams requestParams = FormBuilders.buildForm("homeID", familyId, 5, "memberName", nickname);
        requestParams.addParam("userID", userId);
        requestParams.addParam("memberID", memberId);

        StringBuilder logBuilder = StringBuilderAppender.appendAll(
                new StringBuilder("--->updateFamilyMemberNickname--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/member/list; familyId-", familyId, "tag");

        String url = LogMessageHelper.appendAndGet(logBuilder, FenrofenSmartSdk.apiServer, "/v1/app/home/member/name/update");

        HttpRequest httpRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/name/update"))
                .params(requestParams.getSignedParamsWithToken());
        httpRequest.tag = caller;
        httpRequest.execute(new ResponseStringCallback((response, errorCode) -> {
            // The branch is decided by the code the logging helper returns, while onError reports
            // response.getResultCode() as read from the response.
            int code = ResultCodeLogger.logResultCode(response, new StringBuilder("--->updateFamilyMemberNickname:"), "tag");
            if (code == ResponseData.RESULT_OK) {
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * Removes rooms from a home with a signed GET to /v1/app/home/room/remove. roomIds is
     * serialized by Gson into one JSON array string, so rooms r1 and r2 become the single
     * parameter roomIDList=["r1","r2"], and an empty list is sent as an empty JSON array.
     */
    public static void deleteRoom(FenrofenUser caller, final IStringResultCallback callback, String familyId, List roomIds) {
        RequestParams requestParams = RequestFactory.createRequest(5, "homeID", familyId);
        requestParams.addParam("roomIDList", GsonUtil.toJson(roomIds));

        StringBuilder logMsg = StringBuilderAppender.appendAll(new StringBuilder("--->deleteRoom--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/room/remove; familyId-", familyId, "; roomIDList-")
                .append(GsonUtil.toJson(roomIds));
        // The log line holds the familyId and the serialized room list before anything is sent.
        Logger.i("tag", logMsg.toString());

        // One path variable feeds both the URL and the header call, so those two cannot drift
        // apart.
        String path = "/v1/app/home/room/remove";
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, path);

        GetRequest2 request = new GetRequest2(url);
        HttpRequest httpRequest = request.headers(SdkUtils.getOKHttpHeader(path))
                .params(requestParams.getSignedParamsWithToken());

        httpRequest.tag = caller;
        httpRequest.execute(new ResponseStringCallback((response, errorCode) -> {
            // On RESULT_OK the raw result string is passed on unparsed. Any other code reaches
            // onError with the server's code and message.
            int resultCode = ResultCodeLogger.logResultCode(response, new StringBuilder("--->deleteRoom:"), "tag");
            if (resultCode == ResponseData.RESULT_OK) {
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * Reads the same set of properties from many devices in one signed GET. Every element of sn
     * and cmds is cast to String, so an element of another type throws ClassCastException while
     * the parameters are being built, before any request is sent. The reply's JSON result is
     * converted by JsonUtil.getIotInfoListBatch and passed to onSuccess.
     */
    public static void getIotInfoBatch(List sn, List cmds, final IBatchIotInfoCallback callback, FenrofenUser callingComponent) {

        RequestParams requestParams = new RequestParams(5);
        BaseJSONObject variation = new BaseJSONObject();
        // Keeps its initial value when cmds is null or empty, and each serial number is then
        // mapped to that value.
        String cmdList = "";
        if (cmds != null && cmds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // A comma goes only between items: cmds 227, 312 and 103 join to 227,312,103 with no
            // trailing comma. The index test against size - 1 is what drops the final separator.
            while (i < cmds.size()) {
                if (i == cmds.size() - 1) {
                    sb.append((String) cmds.get(i));
                } else {
                    sb.append((String) cmds.get(i));
                    sb.append(",");
                }
                i++;
            }

            cmdList = sb.toString();
        }

        // Every serial number maps to the comma-joined identifier list
        if (sn != null && sn.size() > 0) {
            // Example: sn A and B with the list above give {"A":"227,312,103","B":"227,312,103"}.
            // A null or empty sn skips this loop, and the object keeps no entries.
            Iterator iterator = sn.iterator();
            while (iterator.hasNext()) {
                String snItem = (String) iterator.next();
                variation.put(snItem, cmdList);
            }
        }
        // The whole mapping travels as one JSON string parameter named snIdentifier, so its form
        // has to match what the batch endpoint parses.
        requestParams.addParam("snIdentifier", variation.toString());

        StringBuilder logBuilder = new StringBuilder("--->getIotInfoBatch--start:");
        String baseUrl = FenrofenSmartSdk.apiServer;
        logBuilder.append(baseUrl)
                .append("/v2/app/iot/model/get/batch; snIdentifier-");

        String path = "/v2/app/iot/model/get/batch";
        // The snIdentifier JSON is appended to the log text and logged before the URL is added.
        String url = LogMessageHelper.appendAndGet(JsonLogHelper.appendAndLog(variation, logBuilder, "tag"),
                FenrofenSmartSdk.apiServer, path);
        GetRequest2 request = new GetRequest2(url);
        HttpRequest httpRequest = request.headers(SdkUtils.getOKHttpHeader(path))
                .params(requestParams.getSignedParamsWithToken());
        httpRequest.tag = callingComponent;
        // The outcome rests on the code that ResultCodeLogger reads from the response. The list
        // passed to onSuccess is built from getJsonResult rather than from the raw result string.
        httpRequest.execute(new ResponseStringCallback((response, statusCode) -> {
            int resultCode = ResultCodeLogger.logResultCode(
                    response, new StringBuilder("--->getIotInfoBatch:"), "tag");

            if (resultCode == ResponseData.RESULT_OK) {
                callback.onSuccess(JsonUtil.getIotInfoListBatch(response.getJsonResult()));
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * Writes isChecked under property key 312, using the same three transports as setImageRate.
     * Unlike setImageRate, the HTTP branch checks the result code itself: RESULT_OK sends the raw
     * result to onSuccess, and anything else sends the server's code and message to onError.
     */
    public final void setLaserBrightness(int iotType, String deviceId, int isChecked, FenrofenUser user,
                                         final LaserBrightnessCallback callback) {
        if (iotType == 2) {
            BaseJSONObject stateJson = JsonObjectFactory.buildSingleEntryJson(isChecked, "312");

            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(stateJson, "desired");

            BaseJSONObject airContact = new BaseJSONObject();
            airContact.put("state", desiredJson);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (iotType == 3) {
            BaseJSONObject stateJson = JsonObjectFactory.buildSingleEntryJson(isChecked, "312");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, stateJson, callback);
        } else {
            // Here userInfoMap becomes the POST body, while userInfoMap1, built further down, is
            // the map passed to OkHttpRequestFactory.
            HashMap<String, String> userInfoMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, userInfoMap, "userID"),
                        "phoneCode", userInfoMap);
            }

            userInfoMap.put("t", CommonRequestParams.putCommonParams(userInfoMap,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            // buildMapParamsJson receives the body map, the partner id as sourceApp and isChecked
            // under 312. The JSON it returns is logged and, as text, stored back into the body
            // map.
            BaseJSONObject jsonBody = MapParamsJsonBuilder.buildMapParamsJson(
                    userInfoMap,
                    "sourceApp", FenrofenSmartSdk.partnerId,
                    "312", isChecked
            );
            String jsonBodyString = null;

            jsonBodyString = jsonBody.toString();

            if (jsonBodyString != null) {
                userInfoMap.put("", jsonBodyString);
            }

            // The builder that logged the JSON body is reused as the URL prefix, and the base URL
            // is appended after it.
            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonBody, new StringBuilder("--->setLaserBrightness: "), "tag");
            String baseUrl = FenrofenSmartSdk.apiServer;
            urlBuilder.append(baseUrl);

            // Example: deviceId CAM7 with cached country code DE yields
            // sn=CAM7&iotType=4&countryCode=DE in the query, whatever iotType the caller passed.
            Object[] args = {deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted(
                    "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    args,
                    urlBuilder
            );

            PostRequest2 request = new PostRequest2(url);

            // Filled from the singleton by the same steps as the body map, so the request factory
            // sees the same login state at the moment of the call.
            HashMap<String, String> userInfoMap1 = new HashMap<>();
            UserInfo info = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap1.put("userToken", info.getUserToken());
                UserTokenPrinter.printUserToken(info, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(info, "countryCode",
                        UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, userInfoMap1, "userID"),
                        "phoneCode", userInfoMap1);
            }

            userInfoMap1.put("t", CommonRequestParams.putCommonParams(userInfoMap1,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            ParamPutLogger.putAndLog(userInfoMap1, "sourceApp", FenrofenSmartSdk.partnerId,
                    userInfoMap1, "请求参数:");

            // Passing this gives the factory access to getUserInfo2 as well as to userInfoMap1.
            PostRequest2 postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, userInfoMap1, request);
            Logger.i("请求参数:", GsonUtil.toJson(userInfoMap));

            // The body parameters are attached only after the factory has built the request from
            // userInfoMap1.
            PostRequest2 paramsRequest = postRequest.params(userInfoMap);
            paramsRequest.tag = user;
            // The statusCode argument is not part of the decision. Only the code taken from the
            // response selects onSuccess or onError.
            paramsRequest.execute(new ResponseStringCallback((response, statusCode) -> {
                int resultCode = ResultCodeLogger.logResultCode(response,
                        new StringBuilder("--->setLaserBrightness: "), "tag");
                if (resultCode == ResponseData.RESULT_OK) {
                    callback.onSuccess(response.getResult());
                } else {
                    callback.onError(response.getResultCode(), response.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Writes value under key "103". Unlike the other setters, iotType 3 goes through
     * setNvrOrBaseConfig instead of FenrofenIotManager.
     */
    public final void setLedEnable(int iotType, String deviceId, int value, FenrofenUser user,
                                   final LedEnableCallback callback) {
        if (iotType == 2) {
            BaseJSONObject stateJson = JsonObjectFactory.buildSingleEntryJson(value, "103");
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(stateJson, "desired");

            BaseJSONObject airContact = new BaseJSONObject();
            airContact.put("state", desiredJson);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (iotType == 3) {
            // The config is built inline with one entry, 103 mapped to value, and goes out
            // together with a null CameraInfo.
            BaseJSONObject config = new BaseJSONObject();
            config.put("103", value);
            // The cast requires the LedEnableCallback passed in to also implement
            // IStringResultCallback. Otherwise a ClassCastException is thrown here, before any
            // request starts.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, deviceId, config, (IStringResultCallback) callback);
        } else {
            // The HTTP path follows setLaserBrightness step for step, with key 103 in place of 312
            // and its own log prefix.
            HashMap<String, String> userInfoMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, userInfoMap, "userID"),
                        "phoneCode", userInfoMap);
            }

            userInfoMap.put("t", CommonRequestParams.putCommonParams(userInfoMap,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            // value is placed under 103 in the JSON body, next to sourceApp and the user fields
            // already in the map.
            BaseJSONObject jsonBody = MapParamsJsonBuilder.buildMapParamsJson(
                    userInfoMap,
                    "sourceApp", FenrofenSmartSdk.partnerId,
                    "103", value
            );
            String jsonBodyString = null;

            jsonBodyString = jsonBody.toString();

            if (jsonBodyString != null) {
                userInfoMap.put("", jsonBodyString);
            }

            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonBody, new StringBuilder("--->setLedEnable: "), "tag");
            String baseUrl = FenrofenSmartSdk.apiServer;
            urlBuilder.append(baseUrl);

            // The country code is read again from getUserInfo2 at this point, so a user change
            // between the two map builds and this line would mix values.
            Object[] args = {deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted(
                    "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    args,
                    urlBuilder
            );

            PostRequest2 request = new PostRequest2(url);

            HashMap<String, String> userInfoMap1 = new HashMap<>();
            UserInfo info = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap1.put("userToken", info.getUserToken());
                UserTokenPrinter.printUserToken(info, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(info, "countryCode",
                        UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, userInfoMap1, "userID"),
                        "phoneCode", userInfoMap1);
            }

            userInfoMap1.put("t", CommonRequestParams.putCommonParams(userInfoMap1,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            ParamPutLogger.putAndLog(userInfoMap1, "sourceApp", FenrofenSmartSdk.partnerId,
                    userInfoMap1, "请求参数:");

            // Built from userInfoMap1 with this object as the provider. The body map is attached
            // only afterwards.
            PostRequest2 postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, userInfoMap1, request);
            Logger.i("请求参数:", GsonUtil.toJson(userInfoMap));

            PostRequest2 paramsRequest = postRequest.params(userInfoMap);
            paramsRequest.tag = user;
            // On RESULT_OK the raw result string goes to onSuccess. Otherwise the server's code
            // and message go to onError.
            paramsRequest.execute(new ResponseStringCallback((response, statusCode) -> {
                int resultCode = ResultCodeLogger.logResultCode(response,
                        new StringBuilder("--->setLedEnable: "), "tag");
                if (resultCode == ResponseData.RESULT_OK) {
                    callback.onSuccess(response.getResult());
                } else {
                    callback.onError(response.getResultCode(), response.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Writes enable under property key 271. iotType 2 and 3 behave as in setLaserBrightness with
     * the lens key in the one-entry object, and every other value takes the same HTTP path to the
     * model-set endpoint.
     */
    public final void setLensSwitchStatus(int iotType, String deviceId, int enable, FenrofenUser user,
                                          final LensSwitchResultCallback callback){
        if (iotType == 2) {
            BaseJSONObject stateJson = JsonObjectFactory.buildSingleEntryJson(enable, "271");
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(stateJson, "desired");

            BaseJSONObject airContact = new BaseJSONObject();
            airContact.put("state", desiredJson);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute();
        } else if (iotType == 3) {
            BaseJSONObject stateJson = JsonObjectFactory.buildSingleEntryJson(enable, "271");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, stateJson, callback);
        } else {
            HashMap<String, String> userInfoMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, userInfoMap, "userID"),
                        "phoneCode", userInfoMap);
            }

            userInfoMap.put("t", CommonRequestParams.putCommonParams(userInfoMap,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            // enable is placed under 271 in the JSON body, and the JSON text is then stored back
            // into userInfoMap as a body parameter.
            BaseJSONObject jsonBody = MapParamsJsonBuilder.buildMapParamsJson(
                    userInfoMap,
                    "sourceApp", FenrofenSmartSdk.partnerId,
                    "271", enable
            );
            String jsonBodyString = null;

            jsonBodyString = jsonBody.toString();

            if (jsonBodyString != null) {
                userInfoMap.put("", jsonBodyString);
            }

            StringBuilder urlBuilder = JsonLogHelper.appendAndLog(jsonBody, new StringBuilder("--->setLensSwitchStatus: "), "tag");
            String baseUrl = FenrofenSmartSdk.apiServer;
            urlBuilder.append(baseUrl);

            // Example: deviceId LENS1 with country code FR fills the pattern as
            // sn=LENS1&iotType=4&countryCode=FR.
            Object[] args = {deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted(
                    "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    args,
                    urlBuilder
            );

            PostRequest2 request = new PostRequest2(url);

            HashMap<String, String> userInfoMap1 = new HashMap<>();
            UserInfo info = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                userInfoMap1.put("userToken", info.getUserToken());
                UserTokenPrinter.printUserToken(info, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(info, "countryCode",
                        UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, userInfoMap1, "userID"),
                        "phoneCode", userInfoMap1);
            }

            userInfoMap1.put("t", CommonRequestParams.putCommonParams(userInfoMap1,
                    "phoneType", "appVer", "appVerCode", "lngType"
            ));
            ParamPutLogger.putAndLog(userInfoMap1, "sourceApp", FenrofenSmartSdk.partnerId,
                    userInfoMap1, "请求参数:");

            // The request is built from userInfoMap1, the map holding the user fields, with this
            // object supplying getUserInfo2.
            PostRequest2 postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, userInfoMap1, request);
            Logger.i("请求参数:", GsonUtil.toJson(userInfoMap));

            PostRequest2 paramsRequest = postRequest.params(userInfoMap);
            // Tagged with the caller's FenrofenUser, like the other three setters.
            paramsRequest.tag = user;
            // The result code from ResultCodeLogger selects the branch. On RESULT_OK the raw
            // result string is delivered unparsed.
            paramsRequest.execute(new ResponseStringCallback((response, statusCode) -> {
                int resultCode = ResultCodeLogger.logResultCode(response,
                        new StringBuilder("--->setLensSwitchStatus: "), "tag");
                if (resultCode == ResponseData.RESULT_OK) {
                    callback.onSuccess(response.getResult());
                } else {
                    callback.onError(response.getResultCode(), response.getErrorMessage());
                }
            }));
        }
    }
}
