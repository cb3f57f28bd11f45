/*
 * Sends single device settings (ONVIF IP, ONVIF credentials, a no-eat wait time and a no-eat
 * detection flag) and turns a trial package response into a TrialStatus. Each setter branches on
 * iotType. With 2 it finishes through a ResultCallbackTask built around the caller's callback.
 * With 3 it hands a JSON object of the setting to FenrofenIotManager.setDeviceConfig. Any other
 * value posts to the iot/model/set endpoint. The post path reads the logged-in user from the
 * FenrofenUser singleton and the server and partner id from FenrofenSmartSdk, fills one parameter
 * map for the body and a second for the headers, and passes this client as the UserInfoProvider
 * when the request is built. Results reach the caller's callback either through
 * UserRequestManager.onPlainStringResult or through an inline check against
 * ResponseData.RESULT_OK.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.TrialStatus;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.ITrialStatusCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.PostRequest2;

// IoT device setters that share one request flow, plus a trial status response handler.
public final class IotRequestClient implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Delegates to the singleton on each call, so the headers reflect whichever user is
        // current when a request is built, not one captured when this client was created.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public Disposable disposable;

    public HttpClient httpClient;

    /*
    获取试用套餐状态
     */
    public final void onTrialStatusResponse(ITrialStatusCallback businessId, ResponseData responseData, int trialStatus) {
        // The value logResponse returns is compared with 1001. On a match the result is parsed. On
        // any other value onError gets the response's own result code and error message.
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getTrialServerPackageStatus: ") == 1001) {
            BaseJSONObject object = responseData.getJsonResult();
            TrialStatus status = new TrialStatus();
            // A null JSON result or one without "result" still ends in onSuccess, with the
            // TrialStatus left as newly constructed. When "result" is present, a missing field
            // falls back to 0, so {"aiStatus":1} gives cloudStatus 0 and aiStatus 1.
            if (object != null && object.has("result")) {
                BaseJSONObject jsonObject = object.optBaseJSONObject("result");
                status.setCloudStatus(jsonObject.optInt("cloudStatus", 0));
                status.setAiStatus(jsonObject.optInt("aiStatus", 0));
            }
            businessId.onSuccess(status);
        } else {
            businessId.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }

    }

    /*ONVIF ip配置*/
    public final void setOnvifIp(final int iotType, final String iotId, final String deviceUdid, final FenrofenUser fenrofenUser, final OnvifIpConfigCallback onvifSettingsCallback) {
        // iotType selects the path: 2 completes through a ResultCallbackTask, 3 goes through
        // FenrofenIotManager.setDeviceConfig, and any other value falls through to the HTTP request
        // below. Each early branch returns, so only one path runs per call.
        if (iotType == 2) {
            BaseJSONObject desireObject = JsonObjectUtil.createJsonObject("333", deviceUdid);
            BaseJSONObject reportedObject = JsonObjectWrapper.wrapJsonObject(desireObject, "desired");
            BaseJSONObject object = new BaseJSONObject();
            object.put("state", reportedObject);
            // On this path the caller hears back only through the PlaybackFailureForwarder
            // wrapper, whereas setOnvif and the no-eat setters wrap their callbacks in
            // ErrorCodeCallbackAdapter.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new PlaybackFailureForwarder(onvifSettingsCallback));
            resultCallbackTask.execute();
            return;
        }

        if (iotType == 3) {
            BaseJSONObject object = JsonObjectUtil.createJsonObject("333", deviceUdid);
            // iotId serves as the device id here, while deviceUdid is the value written under
            // "333". The caller's callback goes to the manager unwrapped.
            FenrofenIotManager.getInstance().setDeviceConfig(iotId, object, onvifSettingsCallback);
            return;
        }

        final String TAG = "UserRequestManager";
        HashMap<String, String> map = new HashMap<>();
        // userInfo is read before the login check but only dereferenced inside it. A logged-out
        // call therefore adds no user fields, and the request carries only the common parameters
        // and sourceApp.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {

            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
        map.put("t", t);
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        // The setting travels as a JSON string inside map, with deviceUdid under "333". The string
        // is added only when toString returns non-null.
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("333", deviceUdid);

        String params = jsonObject.toString();
        if (params != null) {
            map.put("", params);
        }

        Logger.i(TAG, "--->setOnvifIp--IOT: snNum: " + iotId + "; enable: " + deviceUdid);
        // The URL is the API server followed by the formatted path. For iotId "A1" and country
        // code "US" the path is /fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US. The
        // query carries iotType=4 whatever iotType was passed in. The country code comes from
        // getUserInfo2 without a login check.
        StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{iotId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(apiUrl);
        // Two maps are kept: map becomes the body through e, while commonParams only feeds
        // applyHeaders. Each reads the login state on its own, so they agree only if it does not
        // change between the reads.
        HashMap<String, String> commonParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }

        String t2 = CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", t2);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        // Passing this as the UserInfoProvider lets the factory read the user through getUserInfo2
        // above.
        request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
        // The session token is left out of the logged parameters
        HashMap<String, String> logParams = new HashMap<>(map);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        // params hands back the request to continue with, so the result is reassigned before the
        // tag is set and the request is executed.
        request = request.params(map);
        // The FenrofenUser argument is used only as the request tag and feeds no parameter.
        request.tag = fenrofenUser;
        IStringResultCallback streamCallback = onvifSettingsCallback;
        // streamCallback is the same object as onvifSettingsCallback, held as an
        // IStringResultCallback. The response and its code go to
        // UserRequestManager.onPlainStringResult together with that callback.
        request.execute(new ResponseStringCallback((data, integer) -> UserRequestManager.onPlainStringResult(streamCallback, data, integer)));
    }
    /*
    ONVIF设置
     */
    public final void setOnvif(final int iotType, final String iotId, final int deviceUdid, final String username, final FenrofenUser fenrofenUser, final OnvifSettingsCallback onvifSettingsCallback) {
        // Same three-way split on iotType as setOnvifIp: 2 and 3 return early, and every other
        // value sends the HTTP request.
        if (iotType == 2) {
            // deviceUdid is an int here, written under "121". The username goes under "122" after
            // BaseUtils.getEncodedString. The iotType 3 path below builds the same pair of keys.
            BaseJSONObject desireObject = JsonObjectFactory.buildSingleEntryJson(deviceUdid, "121");
            desireObject.put("122", BaseUtils.getEncodedString(username));
            BaseJSONObject reportedObject = new BaseJSONObject();
            reportedObject.put("desired", desireObject);
            BaseJSONObject object = new BaseJSONObject();
            object.put("state", reportedObject);
            // Unlike setOnvifIp, the caller's callback is wrapped in ErrorCodeCallbackAdapter
            // before the task runs.
            ResultCallbackTask resultCallbackTask = new ResultCallbackTask(new ErrorCodeCallbackAdapter(onvifSettingsCallback));
            resultCallbackTask.execute();
            return;
        }

        if (iotType == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(deviceUdid, "121");
            object.put("122", BaseUtils.getEncodedString(username));

            // iotId is the device id for the manager call, and the caller's callback is passed
            // unwrapped.
            FenrofenIotManager.getInstance().setDeviceConfig(iotId, object, onvifSettingsCallback);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {

            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
        map.put("t", t);
        // buildMapParamsJson receives map, the sourceApp pair and the "121" pair, and its return
        // value is the JSON body. "122" is then added to it, so the body also carries the encoded
        // username, as the device paths do.
        BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "121", deviceUdid);
        jsonObject.put("122", BaseUtils.getEncodedString(username));

        String params = jsonObject.toString();
        if (params != null) {
            map.put("", params);
        }

        // The builder returned by appendAndLog, with the API server appended, is the one the URL
        // path is formatted onto.
        StringBuilder builder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setOnvif: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String apiUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{iotId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(apiUrl);
        HashMap<String, String> commonParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String t2 = CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", t2);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        // commonParams only supplies headers. The body stays in map, which goes to e below.
        request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
        // The session token is left out of the logged parameters
        HashMap<String, String> logParams = new HashMap<>(map);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = request.params(map);
        request.tag = fenrofenUser;
        IStringResultCallback streamCallback = onvifSettingsCallback;
        request.execute(new ResponseStringCallback((data, integer) -> {
            // Success is decided inline. Only a code equal to ResponseData.RESULT_OK sends
            // data.getResult() to onSuccess. Any other code sends the response's result code and
            // error message to onError.
            if (ResultLogUtil.logResultCode(data, new StringBuilder("--->setOnvif: "), "tag") == ResponseData.RESULT_OK) {
                streamCallback.onSuccess(data.getResult());
            } else {
                streamCallback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    /**
     * Writes waitTime under "355". iotType picks the path: 2 completes through a ResultCallbackTask, 3 goes
     * through setDeviceConfig with sn as the device id, and any other value sends the HTTP request.
     */
    public final void setNoEatWaitTime(final int iotType, final String sn, final int waitTime, final FenrofenUser fenrofenUser, final NoEatWaitTimeAdapter noEatWaitTimeAdapter) {
        if (iotType == 2) {
            // With waitTime 30, the desired object holds 30 under "355" and is nested as desired
            // inside state, the same shape setOnvif builds by hand.
            BaseJSONObject createParam = JsonObjectFactory.buildSingleEntryJson(waitTime, "355");
            BaseJSONObject sendCloudData = JsonObjectWrapper.wrapJsonObject(createParam, "desired");
            BaseJSONObject jsonData = new BaseJSONObject();
            jsonData.put("state", sendCloudData);
            // Like setOnvif, both no-eat setters wrap their callback in ErrorCodeCallbackAdapter
            // for this path.
            ResultCallbackTask sendDeivceCloudTask = new ResultCallbackTask(new ErrorCodeCallbackAdapter(noEatWaitTimeAdapter));
            sendDeivceCloudTask.execute();
        } else if (iotType == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(waitTime, "355");
            // sn is the device id here and also fills the sn query slot on the HTTP path, so both
            // paths address the same serial.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, jsonObject, noEatWaitTimeAdapter);
        } else {
            // The map names here are the reverse of the ONVIF setters: params becomes the body,
            // and map feeds the headers through buildRequest.
            HashMap<String, String> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String token = userInfo.getUserToken();
                params.put("userToken", token);
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            String t = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
            params.put("t", t);
            // The wait time goes into the JSON body under "355", the same key the device paths
            // use.
            BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "355", waitTime);
            String json = jsonObject.toString();
            if (json != null) {
                params.put("", json);
            }
            StringBuilder builder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setNoEatWaitTime: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String api = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(api);
            HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String token = userInfo1.getUserToken();
                map.put("userToken", token);
                UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            String t2 = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t2);
            ParamPutLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
            // map, not params, is what buildRequest receives. params is attached only afterwards
            // through postRequest.params.
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map, postRequest);
            // The session token is left out of the logged parameters
            HashMap<String, String> logParams = new HashMap<>(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            postRequest = postRequest.params(params);
            postRequest.tag = fenrofenUser;
            // Result handling goes to onPlainStringResult, the same helper setOnvifIp uses, rather
            // than the inline RESULT_OK check.
            postRequest.execute(new ResponseStringCallback((responseData, requestCode) -> {
                UserRequestManager.onPlainStringResult(noEatWaitTimeAdapter, responseData, requestCode);
            }));
        }
    }

    /**
     * Same flow as setNoEatWaitTime, but enable is written under "353" and the HTTP result is handled
     * inline.
     */
    public final void setNoEatDetEnable(final int iotType, final String sn, final int enable, final FenrofenUser fenrofenUser, final IStringResultCallback noEatEnableAdapter) {
        if (iotType == 2) {
            // enable is written as an int under "353". Nothing here limits it to 0 or 1, so
            // whatever value the caller passes is sent.
            BaseJSONObject createParam = JsonObjectFactory.buildSingleEntryJson(enable, "353");
            BaseJSONObject sendCloudData = JsonObjectWrapper.wrapJsonObject(createParam, "desired");
            BaseJSONObject jsonData = new BaseJSONObject();
            jsonData.put("state", sendCloudData);
            ResultCallbackTask sendDeivceCloudTask = new ResultCallbackTask(new ErrorCodeCallbackAdapter(noEatEnableAdapter));
            sendDeivceCloudTask.execute();
        } else if (iotType == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "353");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, jsonObject, noEatEnableAdapter);
        } else {
            // As in setNoEatWaitTime, params becomes the body and map the header set.
            HashMap<String, String> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String token = userInfo.getUserToken();
                params.put("userToken", token);
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            String t = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
            params.put("t", t);
            // The flag goes into the JSON body under "353", matching the key of the device paths
            // above.
            BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "353", enable);
            String json = jsonObject.toString();
            if (json != null) {
                params.put("", json);
            }
            StringBuilder builder = JsonLogHelper.appendAndLog(jsonObject, new StringBuilder("--->setNoEatDetEnable: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String api = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(api);
            HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String token = userInfo1.getUserToken();
                map.put("userToken", token);
                UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            String t2 = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t2);
            ParamPutLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map, postRequest);
            // The session token is left out of the logged parameters
            HashMap<String, String> logParams = new HashMap<>(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            postRequest = postRequest.params(params);
            postRequest.tag = fenrofenUser;
            postRequest.execute(new ResponseStringCallback((responseData, requestCode) -> {
                // This is the same inline RESULT_OK check as setOnvif, logged with the
                // setNoEatDetEnable prefix. A non-OK code goes to onError with the response's own
                // code and message.
                if (ResultLogUtil.logResultCode(responseData, new StringBuilder("--->setNoEatDetEnable: "), "tag") == ResponseData.RESULT_OK) {
                    noEatEnableAdapter.onSuccess(responseData.getResult());
                } else {
                    noEatEnableAdapter.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));

        }
    }
}
