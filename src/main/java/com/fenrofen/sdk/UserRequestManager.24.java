package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.b_2;
import java.util.HashMap;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Sends device configuration and trial-order requests to the cloud.
public final class UserRequestManager {
    public b_2 disposable;
    public b_2 subscription;
    public HttpClient httpClient;

    /**
     * Writes the SD card property through one of three routes chosen by opt: 2 answers locally, 3
     * goes through setNvrOrBaseConfig, and any other value posts to the cloud iot model endpoint.
     * The property key follows the PTZ generation check below.
     */
    public final void getSdCardInfo(CameraInfo info, int opt, String deviceID, FenrofenUser deviceOpt, IStringResultCallback callback) {
        // The iot property key depends on the PTZ generation of the device
        String key;
        if (FenrofenDeviceUtil.isPtz2(info)) {
            key = "842";
        } else {
            key = "808";
        }
        // In mode 2 no HTTP request is sent. The callback is reached only through
        // ResultCallbackTask, wrapped in ErrorForwarderThree.
        if (opt == 2) {
            BaseJSONObject desired = new BaseJSONObject();
            BaseJSONObject value = new BaseJSONObject();
            // The timestamp is in milliseconds since the epoch, so each call produces a distinct
            // value under the same key.
            value.put("t", System.currentTimeMillis());
            desired.put(key, value.toString());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", desired);
            new BaseJSONObject().put("state", state);
            new ResultCallbackTask(new ErrorForwarderThree(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject params = new BaseJSONObject();
            BaseJSONObject value = new BaseJSONObject();
            int currentSelectedVid = info.getCurrentSelectedVid();
            // The video ID is added only when it is positive. For 0 or a negative ID, the key is
            // sent with an empty object as its value.
            if (currentSelectedVid > 0) {
                value.put("v_id", currentSelectedVid);
            }
            params.put(key, value.toString());
            // Mode 3 hands the property to setNvrOrBaseConfig instead of the cloud HTTP endpoint,
            // and returns without reaching the request code below.
            setNvrOrBaseConfig(info, deviceID, params, callback);
            return;
        }
        // Two parameter maps are filled the same way. map becomes the request body through
        // params(), and map1 goes only to buildRequest. Keep both in step when adding or renaming
        // a field.
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // When no user is logged in, the token, user ID and region helpers are skipped entirely.
        // Only the app info, the "t" entry and the source app are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId);
        object.put(key, object.toString());
        String json = object.toString();
        // The serialized object is stored under the empty key, next to the ordinary form fields in
        // the same map.
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        // The placeholders are positional: %1$s takes deviceID and %2$s takes the stored country
        // code. With sn "A1" and country "US", the path becomes
        // /fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US, appended after apiServer.
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The token is dropped only from this copy, so it stays out of the log while the map that
        // is actually sent still carries it.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        // The request is tagged with the FenrofenUser the caller passed in, not with this manager.
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            // Only result code 1001 counts as success. Any other code, including a parsed but
            // unexpected one, goes to onError with the server's code and message.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->stopPTZ:"), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "372" to limit. opt 2 answers locally through FailureForwarder, opt 3 goes
     * through FenrofenIotManager.setDeviceConfig, and any other value posts to the iot model
     * endpoint.
     */
    public final void setPtzBatteryLimit(int opt, String deviceID, int limit, FenrofenUser deviceOpt, PtzBatteryLimitCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(limit, "372"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new FailureForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(limit, "372");
            // In mode 3 the same callback object is handed to FenrofenIotManager, which reports the
            // outcome, so nothing below runs.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "372", limit);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzBatteryLimit: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // Logged without the user token; the request itself keeps it.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            // Success requires result code 1001; everything else is reported through onError.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzBatteryLimit: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "180" to enable, using the same three routes as the other setters. Note that
     * deviceID comes last in this signature, unlike the PTZ setters.
     */
    public final void setFlightPirEnable(int opt, int enable, FenrofenUser deviceOpt, IStringResultCallback callback, String deviceID) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(enable, "180"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new StringErrorCallback(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(enable, "180");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String json = SerializedParamsBuilder.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "180", enable);
        // The serialized parameters go under the empty key only when serialization produced a
        // string.
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = LogPrefixBuilder.appendFormattedLog("--->setFlightPirEnable--IOT: snNum: ", deviceID, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        // Unlike the PTZ setters, the reply is handled by onFlightPirEnableResponse rather than an
        // inline 1001 check.
        request1.execute(new ResponseStringCallback((given0, given1) -> onFlightPirEnableResponse(callback, given0, given1)));
    }

    /**
     * Sets property "373" to mode. opt 2 answers locally through ModeFailureForwarder, opt 3 goes
     * through FenrofenIotManager, and any other value posts to the cloud.
     */
    public final void setPtzMode(int opt, String deviceID, int mode, FenrofenUser deviceOpt, PtzModeCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(mode, "373"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ModeFailureForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(mode, "373");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "373", mode);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzMode: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The log copy omits the user token so it does not reach Logger.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzMode: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "375" to multiple. opt 2 answers locally through FailureCallback, opt 3 goes
     * through FenrofenIotManager, and any other value posts to the cloud.
     */
    public final void setPtzMultiple(int opt, String deviceID, int multiple, FenrofenUser deviceOpt, PtzMultipleCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(multiple, "375"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new FailureCallback(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(multiple, "375");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "375", multiple);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzMultiple: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The token is removed only from this logging copy.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzMultiple: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Requests a trial service package with a GET carrying its parameters. Unlike the setters, it
     * uses the /v1 path and SDK headers instead of the login-based parameter maps.
     */
    public final void trialServerPackage(int type, String packageId, String deviceID, int serverTime, int freeFromSource,
            IStringResultCallback callback, FenrofenUser user) {
        // The initial size of 5 matches the most parameters ever added: four fixed ones plus the
        // optional freeFromSource.
        RequestParams params = new RequestParams(5);
        params.put("packageType", String.valueOf(type));
        params.put("packageId", packageId);
        params.put("deviceID", deviceID);
        params.put("serverTime", "" + serverTime);
        // freeFromSource is sent only when positive, so 0 or a negative value leaves the parameter
        // out entirely.
        if (freeFromSource > 0) {
            params.put("freeFromSource", "" + freeFromSource);
        }
        Logger.i("UserRequestManager", "--->trialServerPackage--packageType: ",
                type + "; packageId: " + packageId + "; deviceID: " + deviceID);
        String url = UrlAppender.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/trial");
        // The header helper is given the same path as the URL. Change both together if the
        // endpoint moves.
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/order/trial"))).params(params.build());
        // The request is tagged with the caller's FenrofenUser.
        request.tag = user;
        request.execute(new ResponseStringCallback((given0, given1) -> onTrialServerPackageResponse(callback, given0, given1)));
    }
}
