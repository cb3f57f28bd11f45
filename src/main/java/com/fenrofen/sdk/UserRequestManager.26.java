package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.ICanBindDeviceCallback;
import com.fenrofen.sdk.callback.ICloudDeviceIdListCallback;
import com.fenrofen.sdk.callback.ICloudServicePackageCallback;
import com.fenrofen.sdk.callback.IHistoryMessageDeviceCallback;
import com.fenrofen.sdk.callback.IServiceDeviceListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import io.reactivex.b0_2;
import io.reactivex.disposables.b_2;
import java.util.HashMap;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Client-side calls to the account, order and device-setting endpoints. Each call reports its
 * result only through the callback it is given. Each request is tagged with the FenrofenUser passed
 * in. The same path string builds both the URL and the OkHttp header, so the two must not drift
 * apart.
 */
public final class UserRequestManager {
    public b_2 disposable;
    public HttpClient mHttpClient;

    public final void rebindMultiDeviceOrder(final int orderType, final FenrofenUser user, final IStringResultCallback callback, String orderNum, String deviceIDList, String deviceOps) {
        RequestParams requestParams2 = new RequestParams(5);
        // The type is sent as its decimal string, e.g. 1 becomes "1". The ID list and ops strings
        // are passed through unchanged.
        requestParams2.addParam("orderType", "" + orderType);
        requestParams2.addParam("orderNum", orderNum);
        requestParams2.addParam("deviceIDList", deviceIDList);
        requestParams2.addParam("deviceOps", deviceOps);
        Logger.i("UserRequestManager", "--->multiDevicesOrderRebind: ", "orderType-" + orderType + "; orderNum-" + orderNum + "; deviceIDList-" + deviceIDList + "; deviceOps-" + deviceOps);
        String path = "/v3/app/order/multi/device/binding";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleMultiDevicesOrderRebindResult(callback, data, bean)));
    }

    public final void cancelPaypalSubscription(int orderType, String orderNum, String subID, IStringResultCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        // The order type goes to the server under the name packageType, not orderType.
        requestParams2.addParam("packageType", "" + orderType);
        requestParams2.addParam("orderNum", orderNum);
        requestParams2.addParam("subID", subID);
        String path = "/v1/app/paypal/sub/cancel";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> cancelPaypalSubscription(callback, data, bean)));
    }

    public final void getCanBindDeviceInfo(final ICanBindDeviceCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v1/app/cloud/device/bind/info/get";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCanBindDeviceInfoResult(callback, data, bean)));
    }

    public final void getExpiredCloudDeviceList(final IHistoryMessageDeviceCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v3/app/expired/cloud/device/list";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleExpiredCloudDeviceListResult(callback, data, bean)));
    }

    public final void getAiOrderStatus(String deviceID, final IAllDeviceServiceCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        // An empty or null device ID is left out, so the request goes without a device filter.
        if (!TextUtils.isEmpty(deviceID)) {
            requestParams2.addParam("deviceID", deviceID);
        }
        String path = "/v3/app/ai/order/status";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleAiOrderStatusResult(callback, data, bean)));
    }

    public final void getOrderBindDeviceIds(String orderNum, int orderType, final ICloudDeviceIdListCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        // An empty or null order number is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(orderNum)) {
            requestParams2.addParam("orderNum", orderNum);
        }
        // orderType 0 queries the cloud v3 list. Any other value queries the AI v2 list.
        String path = orderType == 0 ? "/v3/app/order/bind/devices/list" : "/v2/app/ai/order/bind/devices/list";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleOrderBindDeviceIdsResult(callback, data, bean)));
    }

    /**
     * servicePackageType 2 picks the 4G list and 0 picks the cloud v3 list. Any other value picks
     * the AI v2 list.
     */
    public final void getCanBindDeviceList(int servicePackageType, String saleID, int fromSource, String expectServicePackage, int filterMode, final IServiceDeviceListCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path;
        if (servicePackageType == 2) {
            path = "/v1/app/4g/order/bind/devices/list";
        } else if (servicePackageType == 0) {
            requestParams2.addParam("onlyShowSupportCloudV2Device", "true");
            path = "/v3/app/order/bind/devices/list";
        } else {
            // The AI list gets versionFlag v4 only when filterMode is 0. Other filter modes send
            // no version flag.
            if (filterMode == 0) {
                requestParams2.addParam("versionFlag", "v4");
            }
            path = "/v2/app/ai/order/bind/devices/list";
        }

        // fromSource is sent only when positive, so 0 and negative values both mean "not given".
        if (fromSource > 0) {
            requestParams2.addParam("fromSource", "" + fromSource);
        }
        if (!TextUtils.isEmpty(saleID)) {
            requestParams2.addParam("saleId", saleID);
        }
        // packageId is left out for type 1 and for an empty or null value. Other types, including
        // those routed to the AI list, still send it.
        if (!TextUtils.isEmpty(expectServicePackage)) {
            if (servicePackageType != 1) {
                requestParams2.addParam("packageId", expectServicePackage);
            }
        }
        Logger.i("UserRequestManager", "--->getCanBindDeviceList: ", FenrofenSmartSdk.apiServer + path + "; servicePackageType: " + servicePackageType + "; saleId: " + saleID + "; fromSource: " + fromSource + "; packageId: " + expectServicePackage + "; noFilter: " + filterMode);
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCanBindDeviceListResult(callback, data, bean)));
    }

    public final void setRelayEnable(CameraInfo camera, int relayMode, String snNum, int enable, FenrofenUser user, RelayEnableCallback callback) {
        IStringResultCallback relayEnableCallback = callback;
        IStringResultCallback resultCallback = relayEnableCallback;
        // Mode 2 sends no request. It always answers through CallbackAsyncTask with
        // RelayEnableErrorCallback. Mode 3 goes through FenrofenIotManager. Every other mode posts to
        // the IoT model endpoint.
        if (relayMode == 2) {
            BaseJSONObject state = JsonArrayUtil.wrap(JsonObjectFactory.buildSingleEntryJson(enable, "194"), "desired");
            new BaseJSONObject().put("state", state);
            new CallbackAsyncTask(new RelayEnableErrorCallback(callback)).execute(new Void[0]);
            return;
        } else if (relayMode == 3) {
            BaseJSONObject reported = JsonObjectFactory.buildSingleEntryJson(enable, "194");
            FenrofenIotManager.getInstance().setDeviceConfig(camera, snNum, reported, callback);
            return;
        } else {
            // This map is the body that is actually sent (see request.params below). params2 is
            // built only to feed OkHttpRequestFactory.buildRequest, so a new field must go into
            // this map to reach the server.
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // The token and user IDs are added only when logged in. When logged out, the request
            // carries just the common params and the setting.
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            String json = LogUtil.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "194", enable);
            // The serialized setting is stored under the empty key, and only when serialization
            // returned non-null.
            if (json != null) {
                params.put("", json);
            }
            StringBuilder sb = IotSetLogger.logSet("--->setRelayEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            // The positional placeholders take the serial number first and the country code
            // second.
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo2, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t",
                    CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,
                    params2, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params2, postRequest2);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(params);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            // Only the first map becomes the request params. Anything put only into params2 is not
            // sent.
            HttpRequest temp = (PostRequest2) request.params(params);
            temp.tag = user;
            temp.execute(new ResponseStringCallback((data, bean) -> handleRelayEnableResult(resultCallback, data, bean)));
        }
    }

    public final void getCloudPackageInfo(final ICloudServicePackageCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v3/app/cloud/package/info";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCloudPackageInfoResult(callback, data, bean)));
    }

    public static void getEmailVerificationCode(String email, String countryCode, String phoneCode, String imageVerifyCode, final IValidateCallback callback, Object user) {
        RequestParams requestParams2 = new RequestParams(6);
        // One timestamp feeds both encodeParam and localTime. The encoded account and the
        // localTime sent with it must come from the same value.
        long time = System.currentTimeMillis();
        requestParams2.addParam("userAccount", SdkUtils.encodeParam(email, "/v1/app/email/verification/get", time));
        requestParams2.addParam("localTime", String.valueOf(time));
        requestParams2.addParam("countryCode", countryCode);
        requestParams2.addParam("phoneCode", phoneCode);
        // This is a second clock reading, separate from time. It and the nonce are the values
        // handed to getPartnerSignedParams below, so they must match what was added as
        // signatureNonce and timestamp.
        long currentTimemillis = System.currentTimeMillis();
        String randomString = SdkUtils.createRandom(true, 8);
        requestParams2.addParam("signatureNonce", randomString);
        requestParams2.addParam("timestamp", String.valueOf(currentTimemillis));
        // An empty or null image code is left out entirely. When encryption is on, the code is
        // encoded with the same time and path as the account, and localTime is set again to the
        // same value.
        if (!TextUtils.isEmpty(imageVerifyCode)) {
            if (SdkUtils.isEncrypt) {
                requestParams2.addParam("localTime", String.valueOf(time));
                requestParams2.addParam("imageVerifyCode", SdkUtils.encodeParam(imageVerifyCode, "/v1/app/email/verification/get", time));
            } else {
                requestParams2.addParam("imageVerifyCode", imageVerifyCode);
            }
            PrefixLogger.logWithPrefix("--->postValidateCodeNew:", imageVerifyCode, "tag");
        }
        String url = ApiUrlHelper.buildUrl(UrlLogHelper.logUrl(new StringBuilder("--->postValidateCodeNew:"),
                FenrofenSmartSdk.apiServer, "/v1/app/email/verification/get", "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/email/verification/get");
        // This request is signed with the partner nonce and timestamp, not with
        // getSignedParamsWithToken like the other requests here.
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/email/verification/get")))
                .params(requestParams2.getPartnerSignedParams(randomString, String.valueOf(currentTimemillis)));
        temp.tag = user;
        ResponseStringCallback respond = new ResponseStringCallback((data, bean) -> {
            // Both 1001 and 1004 are reported as success with the time left read from the JSON
            // result. Every other code goes to onError.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->postValidateCodeNew:"), "tag") == 1001) {
                callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
            } else if (data.getResultCode() == 1004) {
                callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        });
        temp.execute(respond);
    }

    /**
     * Any result code other than 1001 emits FALSE rather than an error. The stream therefore never
     * ends on a failed result, and subscribers must check the value.
     */
    public final void handleSetCamerasIotsResult(b0_2 emitter, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setCamerasIots--Ali: "), "UserRequestManager") == 1001) {
            emitter.onNext(Boolean.TRUE);
        } else {
            emitter.onNext(Boolean.FALSE);
        }
    }

    public final void setRelayStatus(CameraInfo camera, int relayMode, String snNum, int status, FenrofenUser user, RelayStatusCallback callback) {
        IStringResultCallback bCallback = callback;
        IStringResultCallback resultCallback = bCallback;
        // Mode 2 sends no request. It always answers through CallbackAsyncTask with
        // RelayStatusErrorCallback. Mode 3 goes through FenrofenIotManager. Every other mode posts to
        // the IoT model endpoint.
        if (relayMode == 2) {
            BaseJSONObject state = JsonArrayUtil.wrap(JsonObjectFactory.buildSingleEntryJson(status, "824"), "desired");
            new BaseJSONObject().put("state", state);
            new CallbackAsyncTask(new RelayStatusErrorCallback(callback)).execute(new Void[0]);
            return;
        } else if (relayMode == 3) {
            BaseJSONObject reported = JsonObjectFactory.buildSingleEntryJson(status, "824");
            FenrofenIotManager.getInstance().setDeviceConfig(camera, snNum, reported, callback);
            return;
        } else {
            // This map is the body that is actually sent (see request.params below). params2 only
            // feeds OkHttpRequestFactory.buildRequest.
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            String json = LogUtil.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "824", status);
            // The serialized setting is stored under the empty key, and only when serialization
            // returned non-null.
            if (json != null) {
                params.put("", json);
            }
            StringBuilder sb = IotSetLogger.logSet("--->setRelayStatus--IOT: snNum: ", snNum, status, "; status: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo2, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t",
                    CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params2, postRequest2);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(params);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            HttpRequest temp = (PostRequest2) request.params(params);

            temp.tag = user;
            ResponseStringCallback responseCallback = new ResponseStringCallback((data, bean) -> handleRelayStatusResult(resultCallback, data, bean));
            temp.execute(responseCallback);
        }
    }

    public final void setRemainGrainDetect(int remainGrainMode, String snNum, int mainSwitch, int sensitive, FenrofenUser user, RemainGrainDetectCallback2 callback) {
        IStringResultCallback bCallback = callback;
        IStringResultCallback resultCallback = bCallback;
        // childInfo is built once and shared by all three modes. Each mode stores it as a JSON
        // string, not as a nested object, under the same key.
        BaseJSONObject childInfo = DeviceParamsBuilder.buildDeviceParamsJson("enable", mainSwitch, sensitive, "mode");
        if (remainGrainMode == 2) {
            BaseJSONObject appStateJson = new BaseJSONObject();
            appStateJson.put("387", childInfo.toString());
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", appStateJson);
            new BaseJSONObject().put("state", desiredJson);
            new CallbackAsyncTask(new ErrorForwardCallback(callback)).execute(new Void[0]);
            return;
        } else if (remainGrainMode == 3) {
            BaseJSONObject httpParamsJson = new BaseJSONObject();
            httpParamsJson.put("387", childInfo.toString());
            setNvrOrBaseConfig((CameraInfo) null, snNum, httpParamsJson, (IStringResultCallback) callback);
            return;
        } else {
            // sortedParams is the map that is sent. The second map, params, is built only for
            // OkHttpRequestFactory.buildRequest.
            HashMap sortedParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                sortedParams.put("userToken", userInfo3.getUserToken());
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo3, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), System.out, sortedParams, "userID"),
                        "phoneCode", sortedParams);
            }
            sortedParams.put("t", CommonRequestParams.putCommonParams(sortedParams, "phoneType", "appVer", "appVerCode", "lngType"));

            BaseJSONObject httpParamsJson = SourceAppParams.putParam(sortedParams, "sourceApp", FenrofenSmartSdk.partnerId);
            httpParamsJson.put("387", childInfo.toString());
            String jsonParamsString = httpParamsJson.toString();
            String json = jsonParamsString;
            // jsonParamsString comes from toString on an existing object, so this branch always
            // stores it under the empty key.
            if (json != null) {
                sortedParams.put("", json);
            }
            StringBuilder sb = JsonLogHelper.logJson(httpParamsJson, new StringBuilder("--->setRemainGrainDetect: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2_3 = new PostRequest2(url);
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t",
                    CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params, postRequest2_3);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(sortedParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            HttpRequest temp = (PostRequest2) request.params(sortedParams);
            temp.tag = user;
            // Only 1001 counts as success, and then the raw result string is passed on. Every
            // other code goes to onError with the server's code and message.
            ResponseStringCallback callback2 = new ResponseStringCallback((data, bean) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setRemainGrainDetect: "), "tag") == 1001) {
                    resultCallback.onSuccess(data.getResult());
                } else {
                    resultCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            });
            temp.execute(callback2);
        }
    }
}
