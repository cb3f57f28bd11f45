package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetFaceListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends device settings and fetches the face list over HTTP. Each setter picks one of three routes
 * from its mode argument: local, IOT, or the cloud model/set request.
 */
public final class UserRequestManager {

    /**
     * 开启/关闭灯光闪烁
     */
    public final void setLightShineEnable(int mode, String snNum, int enable,
                                          FenrofenUser user,
                                          LightShineEnableCallback callback) {
        // Only 2 and 3 are special-cased. Any other mode value falls through to the cloud HTTP
        // request below.
        final int SET_LOCAL = 2;
        final int SET_IOT = 3;
        //局域网
        if (mode == SET_LOCAL) {
            BaseJSONObject desired = JsonNestHelper.nestUnder(JsonObjectFactory.buildSingleEntryJson(enable, "330"), "desired");
            BaseJSONObject thing = new BaseJSONObject();
            thing.put("state", desired);
            // The local route never reaches the network code in this method. Completion goes
            // through ResultCallbackTask, with the relay wrapping the caller's callback, and the
            // method returns right after.
            ResultCallbackTask task = new ResultCallbackTask(new FailureRelayA(callback));
            task.execute();
            return;
        }
        //IOT
        if (mode == SET_IOT) {
            // Uses the same key, "330", as the local and HTTP routes, so the setting is written
            // under one key whichever mode is used.
            BaseJSONObject setObj = JsonObjectFactory.buildSingleEntryJson(enable, "330");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, setObj, callback);
            return;
        }


        // The body parameters are collected here. The header map below is built separately with
        // the same steps, so a change to one must be repeated in the other.
        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // When no user is logged in, userToken, userID and the country/phone codes are left out.
        // The request is still sent without them.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(userInfo, "countryCode",
                    UserParamsHelper2.putUserParams(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        // putCommonParams fills in the device and app fields and returns the timestamp, which is
        // then stored under "t".
        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        // Adds sourceApp and the "330" to enable entry, and returns the settings serialized as
        // JSON. The JSON goes in only when it is not null.
        String json = IotParamsSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "330", enable);
        if (json != null) {
            params.put("", json);
        }


        StringBuilder sb = IotLogHelper.logSetting("--->setLightShineEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager");
        sb.append(FenrofenSmartSdk.apiServer);
        // The serial number and the logged-in user's country code fill the %1$s and %2$s
        // placeholders. The formatted path is appended to the log builder, which already holds the
        // api server.
        String apiPath = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, this.getUserInfo2().getCountryCode()}, sb);
        PostRequest2 request = new PostRequest2(apiPath);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(headerUserInfo, "countryCode",
                    UserParamsHelper2.putUserParams(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        // The header map gets its own "t" from a second putCommonParams call, separate from the
        // body's timestamp.
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        // buildRequest returns the request to use, so the result is reassigned and cast back to
        // PostRequest2.
        request = (PostRequest2)OkHttpRequestFactory.buildRequest(this, headerParams, request);
        // The log copy drops userToken so the token is not written to the request log. The
        // original params keep it for the body.
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        // Body parameters are attached only after logging, so the logged map matches what is sent,
        // minus the token.
        request = (PostRequest2)request.withParams(params);
        request.user = user;
        request.enqueue(new ResponseStringCallback((resultCallback, resultCode) -> {
            // The cast requires the callback type to also implement IStringResultCallback.
            // Otherwise a ClassCastException is thrown when the response arrives.
            this.handleLightShineEnableResult((IStringResultCallback)callback, resultCallback, resultCode);
            return;
        }));
    }

    /**
     * 设置灯光计划列表
     */
    public final void setLightingPlanList(int mode,
                                          String snNum,
                                          String lightingPlanList,
                                          FenrofenUser user,
                                          SetFlightScheduleCallback callback) {
        // Same routing as setLightShineEnable. Modes other than 2 and 3 go to the HTTP request.
        final int SET_LOCAL = 2;
        final int SET_IOT = 3;
        //局域网
        if (mode == SET_LOCAL) {
            BaseJSONObject desired = JsonNestHelper.nestUnder(JsonObjectUtil.createJsonObject("186", lightingPlanList), "desired");
            BaseJSONObject thing = new BaseJSONObject();
            thing.put("state", desired);
            ResultCallbackTask task = new ResultCallbackTask(new ProxyFailureAdapter(callback));
            task.execute();
            return;
        }
        //IOT
        if (mode == SET_IOT) {
            // The plan list is sent as the string value of key "186", exactly as the caller passed
            // it.
            BaseJSONObject setObj = JsonObjectUtil.createJsonObject("186", lightingPlanList);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, setObj, callback);
            return;
        }


        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(userInfo, "countryCode",
                    UserParamsHelper2.putUserParams(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        // Unlike the other setters, sourceApp is put directly and the body JSON is built by hand
        // from setObj.
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        BaseJSONObject setObj = new BaseJSONObject();
        setObj.put("186", lightingPlanList);
        String json = setObj.toString();
        if (json != null) {
            params.put("", json);
        }


        // Logs the setObj JSON with the method prefix, then starts the URL with the api server.
        StringBuilder sb = JsonLogHelper.appendAndLog(setObj, new StringBuilder("--->setLightingPlanList: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String apiPath = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, this.getUserInfo2().getCountryCode()}, sb);
        PostRequest2 request = new PostRequest2(apiPath);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(headerUserInfo, "countryCode",
                    UserParamsHelper2.putUserParams(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        request = (PostRequest2)OkHttpRequestFactory.buildRequest(this, headerParams, request);
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = (PostRequest2)request.withParams(params);
        request.user = user;
        request.enqueue(new ResponseStringCallback((resultCallback, resultCode) -> {
            // Result code 1001 is treated as success. Every other code is passed to onError with
            // the server's code and message.
            if (ResponseCodeChecker.logResultCode(resultCallback, new StringBuilder("--->setLightingPlanList: "), "tag") == 1001) {
                callback.onSuccess(resultCallback.getResult());
            }
            else
                callback.onError(resultCallback.getResultCode(), resultCallback.getErrorMessage());
        }));
    }

    /**
     * 开启/关闭日志
     */
    public final void setLogEnable(int mode, String snNum, int enable,
                                   FenrofenUser user,
                                   LogEnableCallback callback) {

        // Mode 2 is local, 3 is IOT, and anything else uses the HTTP request.
        final int SET_LOCAL = 2;
        final int SET_IOT = 3;
        //局域网
        if (mode == SET_LOCAL) {
            BaseJSONObject desired = JsonNestHelper.nestUnder(JsonObjectFactory.buildSingleEntryJson(enable, "341"), "desired");
            BaseJSONObject thing = new BaseJSONObject();
            thing.put("state", desired);
            ResultCallbackTask task = new ResultCallbackTask(new LogEnableFailureRelay(callback));
            task.execute();
            return;
        }
        //IOT
        if (mode == SET_IOT) {
            // The IOT route here goes through setNvrOrBaseConfig with no CameraInfo, not through
            // FenrofenIotManager as the other setters do.
            BaseJSONObject setObj = new BaseJSONObject();
            setObj.put("341", enable);
            // The callback must also be an IStringResultCallback for this cast to succeed.
            this.setNvrOrBaseConfig((CameraInfo)null, snNum, setObj, (IStringResultCallback)callback);
            return;
        }


        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(userInfo, "countryCode",
                    UserParamsHelper2.putUserParams(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        // Adds sourceApp to params and returns the "341" to enable object. That object is
        // serialized for the body and logged below.
        BaseJSONObject setObj = IotParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "341", enable);
        String json = setObj.toString();
        if (json != null) {
            params.put("", json);
        }


        StringBuilder sb = JsonLogHelper.appendAndLog(setObj, new StringBuilder("--->setLogEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String apiPath = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, this.getUserInfo2().getCountryCode()}, sb);
        PostRequest2 request = new PostRequest2(apiPath);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(headerUserInfo, "countryCode",
                    UserParamsHelper2.putUserParams(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        request = (PostRequest2)OkHttpRequestFactory.buildRequest(this, headerParams, request);
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = (PostRequest2)request.withParams(params);
        request.user = user;
        request.enqueue(new ResponseStringCallback((resultCallback, resultCode) -> {
            // Result code 1001 counts as success. Any other code is reported through onError.
            if (ResponseCodeChecker.logResultCode(resultCallback, new StringBuilder("--->setLogEnable: "), "tag") == 1001) {
                callback.onSuccess(resultCallback.getResult());
            }
            else
                callback.onError(resultCallback.getResultCode(), resultCallback.getErrorMessage());
        }));
    }

    /**
     * 获取人脸列表
     */
    public static void getFaceList(FenrofenUser user, IGetFaceListCallback callback) {
        // Lists the faces for the account through a signed GET request.
        RequestParams params = new RequestParams(5);
        String url = UrlBuilder.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/face/list/get");
        GetRequest2 request = (GetRequest2)((GetRequest2)new GetRequest2(url)
                .withHeaders(SdkUtils.getOKHttpHeader("/v1/app/face/list/get"))).withParams(params.build());
        request.user = user;
        request.enqueue(new ResponseStringCallback((data, resultCode) -> {
            // The log tag is taken from the runtime class name of the user object.
            String tag = user.getClass().getSimpleName();
            // Only code 1001 is parsed. The faces come from result.data in the response JSON.
            if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->getFaceList:"), tag) == 1001) {
                BaseJSONObject json = data.getJsonResult();
                BaseJSONObject jsBase = json.optBaseJSONObject("result");
                callback.onSuccess(JsonUtil.getFaceList(jsBase.optBaseJSONArray("data")));
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
            return;
        }));
    }

    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * 开启/关闭灯光联动警笛
     */
    public final void setFlightLinkSirenEnable(int mode, String snNum, int enable,
                                               FenrofenUser user,
                                               SetLowThresholdCallback callback) {
        // Mode 2 is local and 3 is IOT. Any other value sends the HTTP request.
        final int SET_LOCAL = 2;
        final int SET_IOT = 3;
        //局域网
        if (mode == SET_LOCAL) {
            BaseJSONObject desired = JsonNestHelper.nestUnder(JsonObjectFactory.buildSingleEntryJson(enable, "266"), "desired");
            BaseJSONObject thing = new BaseJSONObject();
            thing.put("state", desired);
            ResultCallbackTask task = new ResultCallbackTask(new ControllerFailureRelay(callback));
            task.execute();
            return;
        }
        //IOT
        if (mode == SET_IOT) {
            // Key "266" carries the enable value on every route.
            BaseJSONObject setObj = JsonObjectFactory.buildSingleEntryJson(enable, "266");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, setObj, callback);
            return;
        }


        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(userInfo, "countryCode",
                    UserParamsHelper2.putUserParams(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        // Puts sourceApp and the "266" entry into params and returns the JSON string used as the
        // body entry.
        String json = IotParamsSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "266", enable);
        if (json != null) {
            params.put("", json);
        }


        StringBuilder sb = IotLogHelper.logSetting("--->setFlightLinkSirenEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager");
        sb.append(FenrofenSmartSdk.apiServer);
        // The format arguments hold only the serial number.
        String apiPath = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum}, sb);
        PostRequest2 request = new PostRequest2(apiPath);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(headerUserInfo, "countryCode",
                    UserParamsHelper2.putUserParams(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        request = (PostRequest2)OkHttpRequestFactory.buildRequest(this, headerParams, request);
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = (PostRequest2)request.withParams(params);
        request.user = user;
        request.enqueue(new ResponseStringCallback((resultCallback, resultCode) -> {
            // The callback must also be an IStringResultCallback for this cast to succeed.
            this.handleFlightLinkSirenResult((IStringResultCallback)callback, resultCallback, resultCode);
            return;
        }));
    }

    /**
     * 开启/关闭月亮标记
     */
    public final void setMarkMoon(int mode, String snNum, int enable,
                                  FenrofenUser user,
                                  MarkMoonCallback callback) {
        // The order of the constants does not matter. Mode 2 is local, 3 is IOT, and anything else
        // uses HTTP.
        final int SET_IOT = 3;
        final int SET_LOCAL = 2;
        //局域网
        if (mode == SET_LOCAL) {
            BaseJSONObject desired = JsonNestHelper.nestUnder(JsonObjectFactory.buildSingleEntryJson(enable, "315"), "desired");
            BaseJSONObject thing = new BaseJSONObject();
            thing.put("state", desired);
            ResultCallbackTask task = new ResultCallbackTask(new FailureRelayThree(callback));
            task.execute();
            return;
        }
        //IOT
        if (mode == SET_IOT) {
            // Key "315" carries the enable value on every route.
            BaseJSONObject setObj = JsonObjectFactory.buildSingleEntryJson(enable, "315");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, setObj, callback);
            return;
        }


        HashMap<String, Object> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(userInfo, "countryCode",
                    UserParamsHelper2.putUserParams(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        // Puts sourceApp and the "315" entry into params and returns the JSON string for the body.
        String json = IotParamsSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "315", enable);
        if (json != null) {
            params.put("", json);
        }


        StringBuilder sb = IotLogHelper.logSetting("--->setMarkMoon--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager");
        sb.append(FenrofenSmartSdk.apiServer);
        // The format arguments hold only the serial number.
        String apiPath = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum}, sb);
        PostRequest2 request = new PostRequest2(apiPath);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", headerUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserInfoUtil.appendUserInfo(headerUserInfo, "countryCode",
                    UserParamsHelper2.putUserParams(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        request = (PostRequest2)OkHttpRequestFactory.buildRequest(this, headerParams, request);
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = (PostRequest2)request.withParams(params);
        request.user = user;
        request.enqueue(new ResponseStringCallback((resultCallback, resultCode) -> {
            // The callback must also be an IStringResultCallback for this cast to succeed.
            this.handleMarkMoonResult((IStringResultCallback)callback, resultCallback, resultCode);
            return;
        }));
    }

}
