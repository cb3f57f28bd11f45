package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends user-side requests to FenrofenSmartSdk.apiServer. Each request adds the shared
 * login and device fields. Results reach the caller only through its callback: from the
 * on...Response handlers, the callback task or FenrofenIotManager.
 */
public final class UserRequestManager {
    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Writes value to IoT property "187" of deviceSn. The same id appears in both early branches
     * and in the HTTP parameters, so change all three together.
     */
    public final void setFlightLinkSirenEnable(int protocolType, String deviceSn, int value, FenrofenUser businessUser, FlightLinkSirenCallback iotCallback) {
        // Protocol types 2 and 3 are answered without the HTTP request below
        if (protocolType == 2) {
            BaseJSONObject jsonObject = DesiredStateJson.wrap(IotPropertyJson.create(value, "187"), "desired");
            new BaseJSONObject().put("state", jsonObject);
            new ResultCallbackTask(new HolderFailureAdapter(iotCallback)).execute(new Void[0]);
            return;
        }
        // Type 3 sends the bare property object through FenrofenIotManager, and that manager calls
        // iotCallback. Any other type falls through to the HTTP request.
        if (protocolType == 3) {
            BaseJSONObject jsonObject = IotPropertyJson.create(value, "187");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, jsonObject, iotCallback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Token, user ID and region fields are added only for a logged-in user; otherwise only the
        // device fields and source app go out.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putDeviceParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String stringParam = IotSetParams.putSourceAndBuild(params, "sourceApp", FenrofenSmartSdk.partnerId, "187", value);
        if (stringParam != null) {
            params.put("", stringParam);
        }
        StringBuilder mqttLog = IotSetLog.logAndStart("--->setFlightLinkSirenEnable--IOT: snNum: ", deviceSn, value, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The device serial fills %1$s and the user's country code fills %2$s; the two arguments
        // must stay in that order.
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceSn, getUserInfo().getCountryCode()}, mqttLog);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.print(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo2, "countryCode",
                    UserIdParams.printAndPut(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonParams.putDeviceParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        // params2 only feeds the request headers; the parameters sent come from params. Both maps
        // get the same login and device fields, so a change to one must be made in the other too.
        HttpRequest request = (PostRequest2) PostRequestHeaders.apply(this, params2, postRequest);
        // The logged parameters leave out the user token
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest sentRequest = (PostRequest2) request.params(params);
        // The request carries businessUser as its tag.
        sentRequest.tag = businessUser;
        sentRequest.execute(new ResponseStringCallback((data, requestId) -> onFlightLinkSirenEnableResponse(iotCallback, data, requestId)));
    }

    /**
     * Writes value to IoT property "185" of deviceSn. The same id appears in both early branches
     * and in the HTTP parameters, so change all three together.
     */
    public final void setFlightManualLightingDuration(int protocolType, String deviceSn, int value, FenrofenUser businessUser, FlightManualLightingCallback iotCallback) {
        // Protocol types 2 and 3 are answered without the HTTP request below
        if (protocolType == 2) {
            BaseJSONObject jsonObject = DesiredStateJson.wrap(IotPropertyJson.create(value, "185"), "desired");
            new BaseJSONObject().put("state", jsonObject);
            new ResultCallbackTask(new LightingFailureForwarder(iotCallback)).execute(new Void[0]);
            return;
        }
        if (protocolType == 3) {
            BaseJSONObject jsonObject = IotPropertyJson.create(value, "185");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, jsonObject, iotCallback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putDeviceParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String stringParam = IotSetParams.putSourceAndBuild(params, "sourceApp", FenrofenSmartSdk.partnerId, "185", value);
        if (stringParam != null) {
            params.put("", stringParam);
        }
        StringBuilder mqttLog = IotSetLog.logAndStart("--->setFlightManualLightingDuration--IOT: snNum: ", deviceSn, value,
                "; duration: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceSn, getUserInfo().getCountryCode()}, mqttLog);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.print(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo2, "countryCode",
                    UserIdParams.printAndPut(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonParams.putDeviceParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest request = (PostRequest2) PostRequestHeaders.apply(this, params2, postRequest);
        // The logged parameters leave out the user token
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest sentRequest = (PostRequest2) request.params(params);
        sentRequest.tag = businessUser;
        sentRequest.execute(new ResponseStringCallback((data, requestId) -> onFlightManualLightingDurationResponse(iotCallback, data, requestId)));
    }

    /**
     * Requests a token for the current user. The device's time zone ID, its offset string and type
     * 1 are sent with the shared fields.
     */
    public final void getToken(IGetTokenCallback getTokenCallback, FenrofenUser businessUser) {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();
        String region = tz.getID();
        int timeOffset = rawOffset / 1000;
        // The hour field is whole seconds divided by 3600, truncated toward zero. A raw offset of
        // 28800000 ms gives timeOffset 28800 and hour 8; -12600000 ms gives -12600 and hour -3.
        // The fixed locale keeps the digits ASCII whatever the device locale is.
        String timeZoneStr = String.format(Locale.CHINA, "UTC%d:%d", Integer.valueOf(timeOffset / 3600), Integer.valueOf(rawOffset % 60));
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putDeviceParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // TimeZone.getID() is not expected to be null, but the check keeps a null ID out of the
        // parameters.
        if (region != null) {
            params.put("region", region);
        }
        params.put("timezone", timeZoneStr);
        String valueOf = String.valueOf(1);
        if (valueOf != null) {
            params.put("type", valueOf);
        }
        // This userID comes from getUserInfo() and is set whether or not the user is logged in,
        // replacing any userID the login block put above.
        String valueOf2 = String.valueOf(getUserInfo().getUserID());
        if (valueOf2 != null) {
            params.put("userID", valueOf2);
        }
        String url = UrlBuilder.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/app/token-relay/get");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.print(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo2, "countryCode",
                    UserIdParams.printAndPut(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonParams.putDeviceParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        // As in the setters, params2 only builds the headers and params is what gets sent.
        HttpRequest request = (GetRequest2) GetRequestHeaders.apply(this, params2, getRequest);
        request.mode = 6;
        // The logged parameters leave out the user token
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest sentRequest = (GetRequest2) request.params(params);
        sentRequest.tag = businessUser;
        sentRequest.execute(new ResponseStringCallback((data, requestId) -> onGetTokenResponse(getTokenCallback, data, requestId)));
    }

    /**
     * Handles the token response and calls the callback exactly once, with either onSuccess or
     * onError.
     */
    public final void onGetTokenResponse(IGetTokenCallback callback, ResponseData data, int requestId) {
        // Only result code 1001 counts as success; any other code goes to onError with the
        // server's code and message. A missing token arrives as "" and a missing smart_switch as
        // 0.
        if (ResponseLog.logAndGetCode(data, new StringBuilder("--->getToken2: "), "UserRequestManager") == 1001) {
            callback.onSuccess(data.getJsonResult().optString("token", ""),
                    JsonUtil.getTimeExpire(data.getJsonResult()), data.getJsonResult().optInt("smart_switch", 0));
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    /**
     * Writes value to IoT property "171" of deviceSn. The same id appears in both early branches
     * and in the HTTP parameters, so change all three together.
     */
    public final void setFlightPirDuration(int protocolType, String deviceSn, int value, FenrofenUser businessUser, FlightPirDurationCallback iotCallback) {
        // Protocol types 2 and 3 are answered without the HTTP request below
        if (protocolType == 2) {
            BaseJSONObject jsonObject = DesiredStateJson.wrap(IotPropertyJson.create(value, "171"), "desired");
            new BaseJSONObject().put("state", jsonObject);
            new ResultCallbackTask(new DeviceErrorForwarder(iotCallback)).execute(new Void[0]);
            return;
        }
        if (protocolType == 3) {
            BaseJSONObject jsonObject = IotPropertyJson.create(value, "171");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, jsonObject, iotCallback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putDeviceParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String stringParam = IotSetParams.putSourceAndBuild(params, "sourceApp", FenrofenSmartSdk.partnerId, "171", value);
        if (stringParam != null) {
            params.put("", stringParam);
        }
        StringBuilder mqttLog = IotSetLog.logAndStart("--->setFlightPirDuration--IOT: snNum: ", deviceSn, value, "; duration: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceSn, getUserInfo().getCountryCode()}, mqttLog);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.print(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo2, "countryCode",
                    UserIdParams.printAndPut(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonParams.putDeviceParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest request = (PostRequest2) PostRequestHeaders.apply(this, params2, postRequest);
        // The logged parameters leave out the user token
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest sentRequest = (PostRequest2) request.params(params);
        sentRequest.tag = businessUser;
        sentRequest.execute(new ResponseStringCallback((data, requestId) -> onFlightPirDurationResponse(iotCallback, data, requestId)));
    }

    /**
     * Writes value to IoT property "823" of deviceSn. The same id appears in both early branches
     * and in the HTTP parameters, so change all three together.
     */
    public final void setFlightSirenEnable(int protocolType, String deviceSn, int value, FenrofenUser businessUser, FlightSirenCallback iotCallback) {
        // Protocol types 2 and 3 are answered without the HTTP request below
        if (protocolType == 2) {
            BaseJSONObject jsonObject = DesiredStateJson.wrap(IotPropertyJson.create(value, "823"), "desired");
            new BaseJSONObject().put("state", jsonObject);
            new ResultCallbackTask(new FailureForwarder(iotCallback)).execute(new Void[0]);
            return;
        }
        if (protocolType == 3) {
            BaseJSONObject jsonObject = IotPropertyJson.create(value, "823");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, jsonObject, iotCallback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putDeviceParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String stringParam = IotSetParams.putSourceAndBuild(params, "sourceApp", FenrofenSmartSdk.partnerId, "823", value);
        if (stringParam != null) {
            params.put("", stringParam);
        }
        StringBuilder mqttLog = IotSetLog.logAndStart("--->setFlightSirenEnable--IOT: snNum: ", deviceSn, value, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceSn, getUserInfo().getCountryCode()}, mqttLog);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.print(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo2, "countryCode",
                    UserIdParams.printAndPut(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonParams.putDeviceParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest request = (PostRequest2) PostRequestHeaders.apply(this, params2, postRequest);
        // The logged parameters leave out the user token
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest sentRequest = (PostRequest2) request.params(params);
        sentRequest.tag = businessUser;
        sentRequest.execute(new ResponseStringCallback((data, requestId) -> onFlightSirenEnableResponse(iotCallback, data, requestId)));
    }

    /**
     * Requests the reply list for one device; devSn is sent as "deviceID". The result reaches
     * voiceMailListListener through onLeaveMessageListResponse.
     */
    public final void getLeaveMessageList(String devSn, Object businessUser, IGetVoiceMailListCallback voiceMailListListener) {
        RequestParams requestParams = RequestParamsFactory.create(5, "deviceID", devSn);
        String url = UrlBuilder.join(RequestUrlLog.logAndStart(new StringBuilder("--->getLeaveMessageList2: "),
                FenrofenSmartSdk.apiServer, "/v1/app/door/bell/reply/list", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/door/bell/reply/list");
        // The header is built from the same path literal as the URL; keep both identical.
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/door/bell/reply/list"))).params(requestParams.getParams());
        request.tag = businessUser;
        request.execute(new ResponseStringCallback((data, requestId) -> onLeaveMessageListResponse(voiceMailListListener, data, requestId)));
    }

    /**
     * Requests trial pricing for saleId across the given cameras. The result reaches
     * iLocalResultCallback through onTrialDiscountsResponse.
     */
    public final void trialDiscounts(String saleId, List deviceIdList, IStringResultCallback iLocalResultCallback) {
        RequestParams requestParams = RequestParamsFactory.create(5, "saleId", saleId);
        BaseJSONArray deviceIdJson = new BaseJSONArray();
        // A null or empty list sends "[]". Every element must be a CameraInfo; the unchecked cast
        // throws ClassCastException at the first element of another type.
        if (deviceIdList != null && deviceIdList.size() > 0) {
            for (CameraInfo item : (List<CameraInfo>) deviceIdList) {
                // IDs go in as Long, so the array holds JSON numbers, e.g. [101,102], not quoted
                // strings.
                deviceIdJson.put(Long.valueOf(item.getDeviceID()));
            }
        }
        requestParams.put("deviceIdList", deviceIdJson.toString());
        Logger.i("UserRequestManager", "--->trialDiscounts:  saleId: " + saleId + "; deviceIdList: " + deviceIdJson.toString());
        String url = UrlBuilder.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/sale/trial");
        // The header path must match the URL path, as in getLeaveMessageList.
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/order/sale/trial"))).params(requestParams.getParams());
        // Unlike the other requests, this one is tagged with the manager itself rather than a
        // caller-supplied object.
        request.tag = this;
        request.execute(new ResponseStringCallback((data, requestId) -> onTrialDiscountsResponse(iLocalResultCallback, data, requestId)));
    }

    /**
     * Handles the order response and calls the callback exactly once.
     */
    public final void onCreateOrderResponse(IPayCallback callback, ResponseData data, int requestId) {
        // Only 1001 counts as success; the order details are read from the "result" object of the
        // response, and anything else goes to onError.
        if (ResultCodeLog.logAndGetCode(data, "UserRequestManager", "--->createOrder: ") == 1001) {
            callback.onSuccess(JsonUtil.getOrderInfo(data.getJsonResult().optBaseJSONObject("result")));
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }
}
