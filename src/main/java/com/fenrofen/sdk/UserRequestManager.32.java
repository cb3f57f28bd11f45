package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.ProductData;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICloudHaveVideoDaysCallback;
import com.fenrofen.sdk.callback.ICloudServiceCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IProductCallback;
import com.fenrofen.sdk.callback.IPropertyCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends SDK HTTP requests. Each method fills one map in this order: user fields (only
 * when logged in), the common fields stored under "t", then "sourceApp", then the endpoint's own
 * fields. Optional arguments that are null are left out of the map. Result code 1001 is the only
 * success code in the handlers shown here.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public Disposable pendingDisposable;
    public HttpClient httpClient;

    public static void getRelayDevices(FenrofenUser user, final IBaseModelCallback callback, String relayDeviceID) {
        final Object mUser = user;
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        // User fields are added only for a logged-in user. Otherwise the request goes out with
        // just the common fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (relayDeviceID != null)
            params.put("relayDeviceID", relayDeviceID);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/device/list");
        HttpRequest httpRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/pps/relay/device/list"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = httpRequest.params(params);
        httpRequest.tag = user;
        // The simple class name of mUser is used as the log tag, so user must not be null or this
        // callback throws.
        httpRequest.execute(new ResponseStringCallback((responseData, requestId) -> {
            String tag = mUser.getClass().getSimpleName();
            int resultCode = ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->getChimeAddedSubDevices:"), tag);
            // Any code other than 1001 goes to onFailed with the server's code and message.
            if (resultCode == 1001) {
                // Only the "result" array of the response is turned into camera infos.
                callback.onSuccess(JsonUtil.getCameraInfos(responseData.getJsonResult().optBaseJSONArray("result")));
            } else {
                callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void getCloudVideoDaysInMonth(int sourceType, String deviceID, int year, int month, String sid, FenrofenUser user, final ICloudHaveVideoDaysCallback callback) {
        final Object mUser = user;
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceID != null)
            params.put("deviceID", deviceID);
        // The fixed locale keeps the digits ASCII. %02d pads the month, so month 5 is sent as "05"
        // after the year and a slash. The month is not range-checked, so 13 is sent as "13".
        params.put("month", String.format(Locale.CHINA, "%d/%02d", year, month));
        if (sid != null)
            params.put("sid", sid);

        Logger.i("tag", "--->getCloudHaveVideoDaysInMonthAWS--deviceID: " + deviceID + "; month: " + String.format(Locale.CHINA, "%d/%02d", year, month));
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/v2/cloudstorage/video/day");
        HttpRequest httpRequest = new PostRequest2(url);
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = ((PostRequest2) httpRequest.params(params)).headers(SdkUtils.getOKHttpHeader("/pps/v2/cloudstorage/video/day"));
        httpRequest.tag = user;
        // The original request arguments and mUser are handed to handleCloudVideoDays together
        // with the response.
        httpRequest.execute(new ResponseStringCallback((response, i) ->
                handleCloudVideoDays(sourceType, deviceID, year, month, sid, mUser, callback, null, response, i)));
    }

    public static void getCloudServiceInfo(String deviceID, final ICloudServiceCallback callback, FenrofenUser user) {
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceID != null)
            params.put("deviceID", deviceID);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/selectCloudInfoNew.action");
        HttpRequest httpRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/selectCloudInfoNew.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = httpRequest.params(params);
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((responseData, requestId) -> {
            // On success the whole JSON result is passed on, not just its "result" field.
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(JsonUtil.getCloudServiceInfo(responseData.getJsonResult()));
                return;
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void getProductList(final IProductCallback callback, FenrofenUser user) {
        final Object mUser = user;
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/arenti/product/list");
        HttpRequest httpRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/arenti/product/list"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = httpRequest.params(params);
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((responseData, requestId) -> {
            String tag = mUser.getClass().getSimpleName();
            Logger.i(tag, "--->getProductList:" + responseData.getResult());
            // The response is parsed before the result code is checked, so fromJson also runs on
            // failure responses. Only code 1001 passes productData on.
            ProductData productData = GsonUtil.fromJson(responseData.getResult(), ProductData.class);
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(productData);
                return;
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void loginWithUid(String countryCode, String phoneCode, String userID, final ILoginCallback callback, Object user) {
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The timestamp s and the nonce are generated once and reused in both the signed string
        // and the "t" and "nonce" parameters, so the values sent are exactly the ones that were
        // signed. Do not regenerate either one between the two places.
        long s = System.currentTimeMillis();
        String randomNum = SdkUtils.createRandom(true, 8);
        String t = String.valueOf(s);

        // This replaces the "t" set by the common parameters above with the signing timestamp. t
        // comes from String.valueOf, so it is never null here.
        if (t != null)
            params.put("t", t);

        params.put("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));

        if (randomNum != null)
            params.put("nonce", randomNum);

        // HMAC-SHA1 signature over the API path, app key, timestamp and nonce
        String signString = "api="+"/ppstrongs/login3.action"
                +"|"+"X-Ca-Key="+FenrofenSmartSdk.mAppKey+"|"+"X-Ca-Timestamp="
                +String.valueOf(s)+"|"+"X-Ca-Nonce="+randomNum;
        String sign = "";
        // If HMAC signing throws, the error is only logged and the request still goes out with
        // sign at its initial value.
        try {
            sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(signString, FenrofenSmartSdk.mAppSecret));
        } catch (Exception e) {
            Logger.e(UserRequestManager.class.getName(), e.getMessage());
        }

        params.put("iotType", "4");

        if (sign != null)
            params.put("sign", sign);

        if (countryCode != null)
            params.put("countryCode", countryCode);

        if (userID != null)
            params.put("userAccount", userID);

        // A non-null phoneCode argument overwrites the phoneCode written above for a logged-in
        // user. Passing null keeps that earlier value.
        if (phoneCode != null)
            params.put("phoneCode", phoneCode);

        String url = ApiUrlHelper.buildUrl(RequestLogHelper.logRequestUrl(new StringBuilder("--->loginWithUid2: "),
                FenrofenSmartSdk.apiServer, "/fenrofen/app/login/sdk", "tag"), FenrofenSmartSdk.apiServer,
                "/fenrofen/app/login/sdk");
        HttpRequest httpRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/fenrofen/app/login/sdk"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = httpRequest.params(params);
        // Login requests carry id 1, while bindGeofenceWifi uses 0.
        httpRequest.id = 1;
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((responseData, requestId) ->
                handleLoginResponse(userID, callback, responseData, requestId)));
    }

    public final void bindGeofenceWifi(String deviceID, String ssid, IStringResultCallback callback) {
        BaseJSONObject mBaseJSONObject = new BaseJSONObject();
        mBaseJSONObject.put("ssid", ssid);
        mBaseJSONObject.put("bssid", ssid);
        // The JSON text is turned into bytes with the platform default charset, encoded with
        // BaseUtils.encode, and sent as "wifidesc".
        String desc = BaseUtils.encode(mBaseJSONObject.toString().getBytes());
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceID != null)
            params.put("deviceID", deviceID);
        if (desc != null)
            params.put("wifidesc", desc);

        Logger.i("请求参数:", GsonUtil.toJson(params));
        Logger.i("UserRequestManager", "--->bindGeofenceWifi: " + params.toString());
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/app/wifi/info");
        HttpRequest httpRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/app/wifi/info"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        httpRequest = httpRequest.params(params);
        httpRequest.id = 0;
        // The tag here is this manager, not a FenrofenUser.
        httpRequest.tag = this;
        httpRequest.execute(new ResponseStringCallback((responseData, requestId) ->
                handleBindGeofenceWifi(callback, responseData, requestId)));
    }

    public final void check1023(FenrofenUser user, final IStringResultCallback callback) {
        // With no cached user info the call fails at once with code 104, and no request is sent.
        if (getUserInfo2() == null) {
            callback.onError(104, "UserInfo is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        UserInfo info = getUserInfoCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsInflaterHelper.fillUserParams(info, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        String url = ApiUrlHelper.buildUrl(RequestLogHelper.logRequestUrl(new StringBuilder("--->check1023--start: "),
                FenrofenSmartSdk.apiServer, "/fenrofen/app/1023", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/fenrofen/app/1023");
        HttpRequest httpRequest = new GetRequest2(url);
        Logger.i("请求参数:", GsonUtil.toJson(params));
        // Two maps are built. params goes onto getRequest, and params2, filled again from
        // FenrofenUser, is handed to HttpRequestFactory2 together with that request.
        GetRequest2 getRequest = (GetRequest2) httpRequest.params(params);
        HashMap<String, String> params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsInflaterHelper2.putUserParams(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        final HttpRequest httpRequest2 = (GetRequest2) HttpRequestFactory2.buildRequest(this, params2, getRequest);
        httpRequest2.tag = user;
        httpRequest2.execute(new ResponseStringCallback((response, i) ->
                handleCheck1023Response(callback, response, i)));
    }

    public final void getIotProperty(int iotType, String deviceID, String sn, Object user, final IPropertyCallback callback) {
        // For iotType 2 no HTTP request is made. The MQTT check task runs, and its errors reach
        // the callback through PropertyErrorCallback.
        if (iotType == 2) {
            new MqttServiceCheckTask(deviceID, new PropertyErrorCallback(callback)).execute(new Void[0]);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsInflaterHelper2.putUserParams(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (sn != null)
            params.put("sn", sn);

        // getUserInfo2() must be non-null here because its country code is read without a check.
        // Only non-2 iotType values reach this line, yet the URL always carries iotType=4.
        String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/iot/model/get?iotType=4&countryCode=" + getUserInfo2().getCountryCode();
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap<String, String> params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsInflaterHelper2.putUserParams(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        final HttpRequest httpRequest2 = (GetRequest2) HttpRequestFactory2.buildRequest(this, params2, getRequest);
        Logger.i("请求参数:", GsonUtil.toJson(params));
        // params is applied to a request that was already built with params2, so both maps are
        // sent and the user fields come from both.
        HttpRequest httpRequest3 = ((GetRequest2) httpRequest2.params(params));
        httpRequest3.tag = user;
        httpRequest3.execute(new ResponseStringCallback((responseData, requestId) -> {
            int resultCode = ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->getIotProperty: "), "tag");
            if (resultCode == 1001) {
                // Only the "result" object of the response is turned into property info.
                callback.onSuccess(JsonUtil.getPropertyInfo(responseData.getJsonResult().optBaseJSONObject("result")));
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public final void getIotModelConfig(final int iotType, final String sn, FenrofenUser user, final LaserTeaseModeCallback callback) {
        // iotType 2 returns after starting IotConfigCheckTask, and failures go to the callback
        // through FailureForwarder.
        if (iotType == 2) {
            String timeString = String.valueOf(System.currentTimeMillis());
            BaseJSONArray pro = new BaseJSONArray();
            pro.put("291");
            pro.put("292");
            pro.put(timeString);
            BaseJSONObject desiredkv = new BaseJSONObject();
            desiredkv.put("809", pro.toString());
            desiredkv.put("1000", timeString + "-809-" + getUserInfo2().getUserID());
            BaseJSONObject stateVa = new BaseJSONObject();
            stateVa.put("desired", desiredkv);
            new BaseJSONObject().put("state", stateVa);
            new IotConfigCheckTask(new FailureForwarder(callback)).execute(new Void[0]);
            return;
        }
        // iotType 3 reads properties "291" and "292" for the given sn through FenrofenIotManager
        // instead of over HTTP.
        if (iotType == 3) {
            ArrayList<String> pro2 = new ArrayList<>();
            pro2.add("291");
            pro2.add("292");
            FenrofenIotManager.getInstance().getDeviceConfig(sn, pro2, false, callback);
            return;
        }
        BaseJSONArray pro3 = new BaseJSONArray();
        pro3.put("291");
        pro3.put("292");
        BaseJSONObject desiredkv2 = new BaseJSONObject();
        // The property list is stored under "809" as the array's string form, not as a nested
        // array.
        desiredkv2.put("809", pro3.toString());
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsInflaterHelper2.putUserParams(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        String desired2 = desiredkv2.toString();
        if (desired2 != null)
            params.put("", desired2);

        StringBuilder urlBuilder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        // sn fills %1$s and the cached country code fills %2$s. The URL always carries iotType=4,
        // whatever value was passed.
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap<String, String> params2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsInflaterHelper2.putUserParams(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest httpRequest = (PostRequest2) PostRequestFactory.buildRequest(this, params2, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest httpRequest2 = ((PostRequest2) httpRequest.params(params));
        httpRequest2.tag = user;
        httpRequest2.execute(new ResponseStringCallback((responseData, requestId) ->
                handleConfigIotModelResponse(callback, responseData, requestId)));
    }
}
