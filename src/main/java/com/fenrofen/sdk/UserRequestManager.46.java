package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VitalSignsBean;
import com.fenrofen.sdk.callback.ICloudPackageCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.List;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.GetRequest2;

/**
 * Each public method here builds one request and reports the outcome only through the callback it
 * is given; none of them returns a result. A result code of 1001 is treated as success throughout,
 * and any other code is passed to onError with the server's message.
 */
public final class UserRequestManager {

    public HttpClient httpClient;
    public Disposable disposable;
    public Disposable pendingDisposable;

    /**
     * Static, unlike the other methods, so it needs no instance. Each entry of indexList goes into
     * the JSON array as it is, so [3, 7] is sent as the string "[3,7]". An empty list sends "[]",
     * and a null list fails before any request is built.
     */
    public static void deleteEventsByIndex(String deviceSn, List indexList,
                                           IResultCallback callback, FenrofenUser user) {
        BaseJSONArray jsonArray = new BaseJSONArray();
        for (int i = 0; i < indexList.size(); i++) {
            jsonArray.put(indexList.get(i));
        }

        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("indexList", jsonArray.toString());
        requestParams.addParam("deviceID", deviceSn);

        // The same path string feeds both the URL and the header, so a change to the endpoint must
        // be made in both places.
        String url = ApiUrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/delete/index");
        GetRequest2 getRequest = new GetRequest2(url);
        getRequest.d(SdkUtils.getOKHttpHeader("/v3/app/event/delete/index"));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    /**
     * payType is left out of the request entirely when it is null or empty, rather than being sent
     * blank.
     */
    public final void getCloudStoragePackage(String payType, IServicePackageCallback callback,
                                             FenrofenUser user) {
        RequestParams requestParams = new RequestParams(5);
        if (!TextUtils.isEmpty(payType)) {
            requestParams.addParam("payType", payType);
        }
        Logger.i("UserRequestManager", "--->getCloudStoragePackageInfo--payType: ", payType);

        String url = ApiUrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/package/info");
        GetRequest2 getRequest = new GetRequest2(url);
        getRequest.d(SdkUtils.getOKHttpHeader("/v3/app/cloud/package/info"));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleCloudStoragePackage(callback, data, type)));
    }

    /**
     * payType is sent as a decimal string, for example 2 becomes "2". Discount and subscription
     * support are always advertised as "1".
     */
    public final void getCloudV1Packages(int payType, String deviceId, ICloudPackageCallback callback,
                                         FenrofenUser user) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("payType", String.valueOf(payType));
        requestParams.addParam("deviceID", deviceId);
        requestParams.addParam("supportDiscounts", "1");
        requestParams.addParam("supportSubscription", "1");
        Logger.i("UserRequestManager", "--->getCloud1PackageInfo--serverType: ", payType + "; deviceID: " + deviceId);

        String url = ApiUrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloudv1/package/select");
        GetRequest2 getRequest = new GetRequest2(url);
        getRequest.d(SdkUtils.getOKHttpHeader("/v3/app/cloudv1/package/select"));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleCloudV1Packages(callback, data, type)));
    }

    /**
     * Only serverType 0 selects the v4 cloud package endpoint. Every other value, including
     * negative ones, goes to the AI order endpoint.
     */
    public final void getServerPackages(int serverType, int payType, String countryCode, IServicePackageCallback callback,
                                        FenrofenUser user) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("payType", String.valueOf(payType));
        requestParams.addParam("countryCode", countryCode);
        requestParams.addParam("supportDiscounts", "1");

        String endpoint;
        if (serverType == 0) {
            endpoint = "/v4/app/cloud/package/info";
        } else {
            endpoint = "/v3/app/ai/order/package/info";
        }

        Logger.i("UserRequestManager", "--->getServerPackageInfo--serverType: ",
                serverType + "; payType: " + payType + "; countryCode: " + countryCode);

        String url = ApiUrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, endpoint);
        GetRequest2 getRequest = new GetRequest2(url);
        // The header path must follow whichever endpoint was chosen above, not a fixed one.
        getRequest.d(SdkUtils.getOKHttpHeader(endpoint));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleServicePackage(callback, data, type)));
    }

    /**
     * uuid takes precedence over deviceIdList. When uuid is non-empty, deviceIdList is ignored;
     * when both are empty, neither is sent.
     */
    public final void getAllServerPackages(int packageType, String deviceIdList, int bindDeviceNum, String uuid,
                                           String saleId, String subMealTypeList, IServicePackageCallback callback,
                                           FenrofenUser user) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("packageType", packageType + "");
        if (TextUtils.isEmpty(uuid)) {
            if (!TextUtils.isEmpty(deviceIdList)) {
                requestParams.addParam("deviceIdList", deviceIdList);
            }
        } else {
            requestParams.addParam("uuid", uuid);
        }
        requestParams.addParam("versionFlag", "v4");
        requestParams.addParam("supportDiscounts", "1");
        // supportSameSubs is sent only for package types 0 and 1.
        if (packageType == 0 || packageType == 1) {
            requestParams.addParam("supportSameSubs", "1");
        }
        if (!TextUtils.isEmpty(subMealTypeList)) {
            requestParams.addParam("subMealTypeList", subMealTypeList);
        }
        // Type 2 adds the currency, 4G filter and aiType flags. bindDeviceNum is sent only when it
        // is positive, so 0 or a negative count is omitted.
        if (packageType == 2) {
            requestParams.addParam("supportMoreCurrency", "1");
            requestParams.addParam("filter4gAttrPackage", "true");
            requestParams.addParam("aiType", "1");
            if (bindDeviceNum > 0) {
                requestParams.addParam("bindDeviceNum", bindDeviceNum + "");
            }
        }
        if (!TextUtils.isEmpty(saleId)) {
            requestParams.addParam("saleId", saleId);
        }

        StringBuilder logBuilder = new StringBuilder("--->getAllServerPackageInfo--packageType: ")
                .append(packageType).append("; deviceIdList: ").append(deviceIdList)
                .append("; uuid: ").append(uuid).append("; bindDeviceNum: ").append(bindDeviceNum)
                .append("; saleId: ");
        StringBuilder sb = PackageLogHelper.appendAndLog(logBuilder, saleId, "; subMealTypeList: ", subMealTypeList,
                "UserRequestManager");

        String endpoint = "/v1/app/package/info/get";
        String requestUrl = ApiUrlBuilder.build(sb, FenrofenSmartSdk.apiServer, endpoint);
        GetRequest2 getRequest = new GetRequest2(requestUrl);
        getRequest.d(SdkUtils.getOKHttpHeader(endpoint));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleAllServerPackages(callback, data, type)));
    }

    /**
     * Protocols 2 and 3 return before any HTTP parameters are built. Protocol 3 hands the "369"
     * entry to FenrofenIotManager along with the caller's callback, and every other protocol value
     * takes the HTTP path below.
     */
    public final void setWorkMode(int protocol, String deviceSn, int workMode,
                                  FenrofenUser user, BatteryWorkModeCallback callback) {
        final IStringResultCallback iStringResultCallback = callback;

        if (protocol == 2) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(workMode, "369");
            BaseJSONObject result = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
            BaseJSONObject reportedState = new BaseJSONObject();
            reportedState.put("state", result);
            new ResultCallbackTask(new ChimeFailureForwarder(callback)).execute(new Void[0]);
            return;
        } else if (protocol == 3) {
            BaseJSONObject config = JsonObjectFactory.buildSingleEntryJson(workMode, "369");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, config, callback);
            return;
        }

        // Two maps are built from the same login state. params carries the body, including the
        // JSON payload. requestParams is handed to OkHttpRequestFactory. Each map gets its own
        // timestamp from its own putCommonParams call.
        HashMap params = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The token and user fields are added only when logged in. Otherwise the request carries
        // only the common fields.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer",
                "appVerCode", "lngType");
        params.put("t", timestamp);
        BaseJSONObject rootJson = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp",
                FenrofenSmartSdk.partnerId, "369", workMode);
        String resultMsg = rootJson.toString();
        if (resultMsg != null) {
            // the JSON payload travels under an empty key
            params.put("", resultMsg);
        }
        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(rootJson, new StringBuilder("--->setWorkMode: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String endpoint = "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";
        Object[] formatArgs = new Object[]{deviceSn};
        String requestUrl = MessageFormatter.appendFormatted(endpoint, formatArgs, urlBuilder);
        PostRequest2 postRequest = new PostRequest2(requestUrl);

        HashMap requestParams = new HashMap();
        UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", requestUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(requestUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }
        String requestTimestamp = CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer",
                "appVerCode", "lngType");
        requestParams.put("t", requestTimestamp);
        ParamLogHelper.putAndLog(requestParams, "sourceApp",  FenrofenSmartSdk.partnerId, requestParams, "请求参数:");
        HttpRequest baseRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParams, postRequest);
        // The token is removed from a copy, so the log omits it while params still sends it.
        HashMap loggedParams = new HashMap(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // params is attached after the factory has consumed requestParams, so the payload stored
        // under the empty key is part of what is sent.
        HttpRequest request = (PostRequest2) baseRequest.e(params);
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleSetResponse(iStringResultCallback, data, type)));
    }

    /**
     * Unlike getAllServerPackages, this sends versionFlag "v5" and a fixed subMealTypeList.
     * bindDeviceNum appears only in the log and is never added to the request.
     */
    public final void getAllServerPackages2(int packageType, String deviceIdList, int bindDeviceNum, int display, String uuid,
                                            String saleId, String saleCouponId, IServicePackageCallback callback, FenrofenUser user) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("packageType", packageType + "");
        if (TextUtils.isEmpty(uuid)) {
            if (!TextUtils.isEmpty(deviceIdList)) {
                requestParams.addParam("deviceIdList", deviceIdList);
            }
        } else {
            requestParams.addParam("uuid", uuid);
        }
        requestParams.addParam("versionFlag", "v5");
        if (!TextUtils.isEmpty(saleCouponId)) {
            requestParams.addParam("saleCouponId", saleCouponId);
        }
        if (!TextUtils.isEmpty(saleId)) {
            requestParams.addParam("saleId", saleId);
        }
        // supportMoreCurrency applies only to package type 2 here. The 4G filter and aiType flags
        // from the v4 variant are not sent.
        if (packageType == 2) {
            requestParams.addParam("supportMoreCurrency", "1");
        }
        String subMealTypeList;
        // Type 2 asks for ["Y","X","S"], and every other type asks only for ["Y"].
        if (packageType == 2) {
            subMealTypeList = "[\"Y\",\"X\",\"S\"]";
        } else {
            subMealTypeList = "[\"Y\"]";
        }
        requestParams.addParam("subMealTypeList", subMealTypeList);
        // display is sent as a string, for example 1 becomes "1".
        requestParams.addParam("display", display + "");
        StringBuilder logBuilder = new StringBuilder("--->getAllServerPackageInfo2--packageType: ");
        logBuilder.append(packageType).append("; deviceIdList: ").append(deviceIdList);
        logBuilder.append("; uuid: ").append(uuid).append("; bindDeviceNum: ").append(bindDeviceNum);
        logBuilder.append("; saleId: ");
        StringBuilder sb = PackageLogHelper.appendAndLog(logBuilder, saleId, "; saleCouponId: ", saleCouponId,
                "UserRequestManager");
        String path = "/v2/app/package/info/get";
        String url = ApiUrlBuilder.build(sb, FenrofenSmartSdk.apiServer, path);
        GetRequest2 getRequest = new GetRequest2(url);
        getRequest.d(SdkUtils.getOKHttpHeader(path));
        HttpRequest request = (GetRequest2) getRequest.e(requestParams.getSignedParamsWithToken());
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleAllServerPackages2(packageType, callback, data, type)));
    }

    /**
     * The code returned by the logging helper decides success. The caller's packageType, not
     * anything in the response, is passed to the parser. On failure the code is read again from
     * responseData itself.
     */
    public final void handleAllServerPackages2(int packageType, IServicePackageCallback callback,
                                               ResponseData responseData, int type) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager",
                "--->getAllServerPackageInfo2--" + packageType + "--: ") == 1001) {
            callback.onSuccess(JsonUtil.getServicePackageInfo(responseData.getJsonResult(), packageType));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Protocols 2 and 3 return early. Protocol 3 sends the phone under key "212" through
     * FenrofenIotManager, and other values take the HTTP path.
     */
    public final void setBellPhone(int protocol, String deviceSn, String phone, FenrofenUser user,
                                   BellPhoneCallback callback) {
        final IStringResultCallback iStringResultCallback = callback;

        if (protocol == 2) {
            BaseJSONObject innerJson = JsonObjectUtil.createJsonObject("212", phone);
            BaseJSONObject wrappedJson = JsonObjectWrapper.wrapJsonObject(innerJson, "desired");
            BaseJSONObject containerJson = new BaseJSONObject();
            containerJson.put("state", wrappedJson);
            new ResultCallbackTask(new BellPhoneErrorForwarder(callback)).execute(new Void[0]);
            return;
        } else if (protocol == 3) {
            BaseJSONObject config = JsonObjectUtil.createJsonObject("212", phone);
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, config, callback);
            return;
        }

        HashMap params = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", timestamp);
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject rootJson = new BaseJSONObject();
        // The phone string is stored as given under key "212", with no validation.
        rootJson.put("212", phone);
        String payload = rootJson.toString();
        if (payload != null) {
            params.put("", payload);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(rootJson, new StringBuilder("--->setBellPhone: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String endpoint = "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";
        // The URL takes the device serial first and the country code from getUserInfo2 second,
        // matching %1$s and %2$s.
        Object[] formatArgs = new Object[]{deviceSn, this.getUserInfo2().getCountryCode()};
        String requestUrl = MessageFormatter.appendFormatted(endpoint, formatArgs, urlBuilder);
        PostRequest2 postRequest = new PostRequest2(requestUrl);

        HashMap requestParams = new HashMap();
        UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", requestUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(requestUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }
        String requestTimestamp = CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer",
                "appVerCode", "lngType");
        requestParams.put("t", requestTimestamp);
        ParamLogHelper.putAndLog(requestParams, "sourceApp",  FenrofenSmartSdk.partnerId, requestParams, "请求参数:");
        HttpRequest baseRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParams, postRequest);
        HashMap loggedParams = new HashMap(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest request = (PostRequest2) baseRequest.e(params);
        request.c = user;
        request.f(new ResponseStringCallback((data, type) -> {
            // On success the raw result string is handed back unparsed.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBellPhone: "), "tag") == 1001) {
                iStringResultCallback.onSuccess(data.getResult());
            } else {
                iStringResultCallback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    /**
     * enable, min and max are read before the protocol check, so a null bean fails on every
     * protocol.
     */
    public final void setHeartrateDetection(int protocol, String deviceSn, VitalSignsBean bean,
                                            FenrofenUser user, HeartrateDetectionCallback callback) {
        final IStringResultCallback resultCallback = callback;

        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("enable", bean.getEnable());
        jsonObject.put("min", bean.getMin());
        jsonObject.put("max", bean.getMax());

        if (protocol == 2) {
            BaseJSONObject desiredProperties = new BaseJSONObject();
            // The settings object is stored as a JSON string under "409", not as a nested object.
            // For example, enable 1, min 50 and max 120 become
            // "{\"enable\":1,\"min\":50,\"max\":120}".
            desiredProperties.put("409", jsonObject.toString());

            BaseJSONObject stateProperties = new BaseJSONObject();
            stateProperties.put("desired", desiredProperties);

            BaseJSONObject stateContainer = new BaseJSONObject();
            stateContainer.put("state", stateProperties);

            new ResultCallbackTask(new OwnerErrorForwarder(callback)).execute(new Void[0]);
            return;
        } else if (protocol == 3) {
            BaseJSONObject desiredProperties = new BaseJSONObject();
            // Protocol 3 sends the same "409" string form through FenrofenIotManager and skips the
            // HTTP request.
            desiredProperties.put("409", jsonObject.toString());
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, desiredProperties, callback);
            return;
        }

        HashMap params = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String timestamp = CommonRequestParams.putCommonParams(params, "phoneType", "appVer",
                "appVerCode", "lngType");
        params.put("t", timestamp);

        BaseJSONObject deviceJson = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        // The HTTP path uses the same string-encoded "409" value as the IoT paths, so the device
        // sees one format whichever route is taken.
        deviceJson.put("409", jsonObject.toString());
        String payload = deviceJson.toString();
        if (payload != null) {
            params.put("", payload);
        }

        StringBuilder urlBuilder = JsonLogHelper.appendAndLog(deviceJson, new StringBuilder("--->setHeartrateDetection: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String endpoint = "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";
        Object[] formatArgs = new Object[]{deviceSn, this.getUserInfo2().getCountryCode()};
        String requestUrl = MessageFormatter.appendFormatted(endpoint, formatArgs, urlBuilder);
        PostRequest2 postRequest = new PostRequest2(requestUrl);

        HashMap requestParams = new HashMap();
        UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParams.put("userToken", requestUserInfo.getUserToken());
            UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(requestUserInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
                    "phoneCode", requestParams);
        }
        String timestamp2 = CommonRequestParams.putCommonParams(requestParams, "phoneType", "appVer",
                "appVerCode", "lngType");
        requestParams.put("t", timestamp2);

        ParamLogHelper.putAndLog(requestParams, "sourceApp",  FenrofenSmartSdk.partnerId, requestParams, "请求参数:");
        HttpRequest baseRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParams, postRequest);
        HashMap loggedParams = new HashMap(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest request = (PostRequest2) baseRequest.e(params);
        request.c = user;
        request.f(new ResponseStringCallback((data, type) ->
                handleHeartrateDetection(resultCallback, data, type)));
    }
}
