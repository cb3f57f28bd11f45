package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends device settings over one of three routes chosen by the type argument: 2, 3, or any other
 * value, which posts to the iot model set endpoint. Each setter uses one fixed key for its payload
 * on every route.
 */
public final class UserRequestManager {

    public b_2 disposable;

    public b_2 cancelDisposable;

    public b_2 removeDisposable;

    public HttpClient httpClient;

    /**
     * Writes the polygon privacy payload under key "233". Any type other than 2 or 3 takes the
     * HTTP route, so an unexpected value still sends a request.
     */
    public final void setPolygonPrivacy(int type, String id, String params, FenrofenUser user, PolygonPrivacyCallback polygonPrivacy) {
        if (type == 2) {
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("233", params), "desired");

            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new ParamsErrorAdapter(polygonPrivacy)).execute(new Void[0]);

        } else if (type == 3) {

            // Type 3 hands the same key and the raw params string to FenrofenIotManager; keep the key
            // in step with the other branches.
            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("233", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonPrivacy);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            // When no user is logged in, userToken, userID, countryCode and phoneCode are left out
            // and the request goes out with only the common app fields.
            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                // The value returned by appendUserInfo is what putUserParams receives as the user
                // id.
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            // The common field names are passed to putCommonParams, and whatever it returns is
            // stored under "t".
            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("233", params);
            String body = params2.toString();
            // params is put into the body as a string value, not parsed into an object; the whole
            // JSON text then goes into the form map as one entry next to the account fields.
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonPrivacy: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            // The country code in the URL comes from getUserInfo2 and is read even when the login
            // check above failed.
            String countryCode = this.getUserInfo2().getCountryCode();
            // With id "SN1" and country code "US" the appended path is
            // /fenrofen/app/iot/model/set?sn=SN1&iotType=4&countryCode=US, added after whatever the
            // builder already holds.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            // A second map is built the same way but only goes to buildRequest. The form actually
            // posted is parameters, attached by request.params, so a new field meant for the
            // server belongs in parameters.
            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            // parameters still holds userToken here; only the logging copy above had it removed.
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            // The request is tagged with the caller's FenrofenUser.
            paramsRequest.tag = user;

            // Result handling lives in onPolygonPrivacyResult, while setPolygonRoi and
            // setPolygonStf check the result code inline.
            paramsRequest.execute(new ResponseStringCallback((data, code) -> onPolygonPrivacyResult(polygonPrivacy, data, code)));
        }
    }

    /**
     * Sends pan and tilt values ps and ts, with zs fixed at 0 on every route. The payload key is
     * "841" when isPtz2 is true for cameraInfo, otherwise "807".
     */
    public final void setPlaybackTime(CameraInfo cameraInfo, int type, String id, int ps, int ts, FenrofenUser user, IStringResultCallback stringResultCallback) {
        String key = "807";
        if (FenrofenDeviceUtil.isPtz2(cameraInfo)) {
            key = "841";
        }

        // Only this route adds a "t" field holding the current time in milliseconds; the other two
        // routes send ps, ts and zs alone.
        if (type == 2) {
            BaseJSONObject parameter = ParamMapPutter.buildDeviceParamsJson("ps", ps, ts, "ts");
            parameter.put("zs", 0);
            parameter.put("t", System.currentTimeMillis());
            BaseJSONObject desired = new BaseJSONObject();
            desired.put(key, parameter.toString());
            BaseJSONObject desired2 = new BaseJSONObject();
            desired2.put("desired", desired);

            new BaseJSONObject().put("state", desired2);
            new ResultCallbackTask(new ErrorForwardCallback(stringResultCallback)).execute(new Void[0]);
        } else if (type == 3) {
            // cameraInfo is dereferenced here, so this route needs a non-null camera.
            int currentSelectedVid = cameraInfo.getCurrentSelectedVid();

            Logger.e("ptz", "UserRequestManager startPTZ currentSelectedVid：" + currentSelectedVid);

            BaseJSONObject parameter = new BaseJSONObject();

            BaseJSONObject paramsJson = new BaseJSONObject();
            // A vid of 0 or below is left out, so the device sees no v_id field at all. For
            // example, vid 2, ps 10 and ts 0 on a camera that is not ptz2 give "807" mapped to a
            // string like {"v_id":2,"ps":10,"ts":0,"zs":0}.
            if (currentSelectedVid > 0) {
                paramsJson.put("v_id", currentSelectedVid);
            }

            paramsJson.put("ps", ps);
            paramsJson.put("ts", ts);
            paramsJson.put("zs", 0);
            // The inner object is stored as its JSON string, so the device receives a string value
            // under the key, not a nested object.
            parameter.put(key, paramsJson.toString());
            this.setNvrOrBaseConfig(cameraInfo, id, parameter, stringResultCallback);
        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", userId, "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            // Here one helper adds sourceApp and returns the body object, instead of the separate
            // put used by the polygon setters.
            BaseJSONObject params2 = SourceAppParams.putParam(parameters, "sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject ptzJson = ParamMapPutter.buildDeviceParamsJson("ps", ps, ts, "ts");
            ptzJson.put("zs", 0);
            params2.put(key, ptzJson.toString());
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            // Unlike the polygon setters, the URL builder starts empty before the server address
            // is appended.
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String countryCode = this.getUserInfo2().getCountryCode();

            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);
            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                // Only result code 1001 counts as success. Every other code goes to onError with
                // the server's code and message.
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->startPTZ:"), "tag") == 1001) {
                    stringResultCallback.onSuccess(data.getResult());
                } else {
                    stringResultCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same three routes as setPolygonPrivacy, with key "232"; the HTTP result is checked inline
     * against 1001.
     */
    public final void setPolygonRoi(int type, String id, String params, FenrofenUser user, PolygonRoiCallback polygonRoi) {
        if (type == 2) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("232", params);
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(paramsJson, "desired");
            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new FailureForwarder(polygonRoi)).execute(new Void[0]);

        } else if (type == 3) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("232", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonRoi);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("232", params);
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonRoi: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPolygonRoi: "), "tag") == 1001) {
                    polygonRoi.onSuccess(data.getResult());
                } else {
                    polygonRoi.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same three routes as setPolygonPrivacy, with key "381"; the HTTP result is checked inline
     * against 1001.
     */
    public final void setPolygonStf(int type, String id, String params, FenrofenUser user, PolygonStfCallback polygonStf) {
        if (type == 2) {
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("381", params), "desired");

            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new ControllerFailureForwarder3(polygonStf)).execute(new Void[0]);
        } else if (type == 3) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("381", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonStf);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("381", params);
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonStf: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPolygonStf: "), "tag") == 1001) {
                    polygonStf.onSuccess(data.getResult());
                } else {
                    polygonStf.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Writes the fixed value 1 under key "830". The argument order differs from the other setters,
     * with id last.
     */
    public final void bindWirelessChime(int type, FenrofenUser user, IStringResultCallback stringResultCallback, String id) {
        if (type == 2) {

            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(1, "830"), "desired");
            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new RemoveIpcErrorCallback(stringResultCallback)).execute(new Void[0]);

        } else if (type == 3) {
            // The value is the number 1, not a string as in the polygon payloads.
            BaseJSONObject config = new BaseJSONObject();
            config.put("830", 1);
            // No camera is passed, so setNvrOrBaseConfig receives null for cameraInfo on this
            // route.
            this.setNvrOrBaseConfig((CameraInfo) null, id, config, stringResultCallback);

        } else {

            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {

                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));

            // sourceApp and the "830" = 1 pair go to one helper, which returns the body object.
            BaseJSONObject params2 = SourceAppJsonBuilder.putSourceAppAndBuild(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "830", 1);

            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->removeIpcFromNvr: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {

                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));

            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);

            paramsRequest.tag = user;

            // Result handling lives in onRemoveIpcFromNvrResult.
            paramsRequest.execute(new ResponseStringCallback((data, code) -> onRemoveIpcFromNvrResult(stringResultCallback, data, code)));

        }
    }

    /**
     * Static, so it touches none of the instance fields. It posts deviceID to the cloud trial
     * cancel endpoint and reports through firendback.
     */
    public static void deleteFriends(FenrofenUser user, IResultCallback firendback, String deviceId) {

        RequestParams params = ResponseParamParser.createRequest(5, "deviceID", deviceId);

        String linkUrl = UrlBuilder.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/cloud/trial/cancel");
        PostRequest2 post = new PostRequest2(linkUrl);
        // The header helper takes the same path string as the URL; change both together if the
        // endpoint moves.
        PostRequest2 postRequest = (PostRequest2) post.headers(SdkUtils.getOKHttpHeader("/v1/app/cloud/trial/cancel"));
        // The form comes from getSignedParamsWithToken on RequestParams, not from the hand-built
        // maps used by the instance setters.
        HttpRequest paraMaps = (PostRequest2) postRequest.params(params.getSignedParamsWithToken());

        paraMaps.tag = user;

        // Result handling lives in onCancelTrialResult.
        ResponseStringCallback callback = new ResponseStringCallback((data, code) -> onCancelTrialResult(firendback, data, code));

        paraMaps.execute(callback);
    }
}
