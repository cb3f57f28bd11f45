package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IRecommendAiListCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.DesUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public Disposable disposable;
    public Disposable tokenDisposable;
    public HttpClient httpClient;
    public Disposable mrdaDisposable;
    public Disposable requestDisposable;
    public Disposable cacheDisposable;
    public static String baseUrl;

    public final UserInfo getUserInfo2() {
        if (httpClient != null) {
            return httpClient.getUserInfo();
        }
        return new UserInfo();
    }

    public final void capturePaymentOrder(int serverType, String orderId, int payType, String saleId, final IStringResultCallback callback, FenrofenUser mUser) {
        RequestParams params = RequestCreator.createRequest(5, "orderId", orderId);
        params.addParam("payType", String.valueOf(payType));
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }

        String path;
        if (serverType == 0) {
            path = "/v3/app/order/paypal/capture";
        } else if (serverType == 1) {
            path = "/v2/app/paypal/ai/order/capture";
        } else if (serverType == 2) {
            path = "/v2/app/4g/traffic/order/capture";
        } else {
            path = "";
        }
        Logger.i("UserRequestManager", "--->capturePaymentOrder--serverType: ", serverType + "; orderId: " + orderId + "; payType: " + payType + "; saleId: " + saleId + "; saleCouponId: ");

        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(path)).params(params.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleCapturePaymentResult(callback, data, errNo)));
    }

    public final void getAiInfo(FenrofenUser mUser, final IStringResultCallback callback, String deviceID) {
        RequestParams builder = RequestCreator.createRequest(5, "deviceID", deviceID);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleAiInfoResult(callback, data, errNo)));
    }

    public final void handleAddHomeMemberResult(IResultCallback callback, ResponseData data, int errNo) {
        if (ResponseLogger.logResultCode(data, new StringBuilder("--->addHomeMember: --"), "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void finishCustomerLeave(FenrofenUser mUser, final IBaseModelCallback callback, String topic) {
        RequestParams builder = RequestCreator.createRequest(5, "topic", topic);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/leave/finish");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/finish")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleFinishCustomerLeaveResult(callback, data, errNo)));
    }

    public final void getBindDeviceInfo(FenrofenUser mUser, final IBaseModelCallback callback, String deviceID) {
        RequestParams builder = RequestCreator.createRequest(5, "deviceID", deviceID);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bind/device/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/bind/device/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleBindDeviceInfoResult(callback, data, errNo)));
    }

    public static void handleValidateResult(IValidateCallback callback, ResponseData data, int errNo) {
        // 1004 is reported as success as well
        if (data.getResultCode() == 1001) {
            callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
        } else if (data.getResultCode() == 1004) {
            callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void checkThirdLoginEmailPassword(FenrofenUser mUser,
            final IStringResultCallback callback, String email, String emailPwd) {
        RequestParams builder = RequestCreator.createRequest(5, "emailAccount", email);
        try {
            builder.addParam("password", DesUtils.encode(emailPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("tag", "--->checkThirdLoginEmailPwd: emailAccount--" + email);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/third/login/bind/email/password/check");
        HttpRequest request = new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email/password/check")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleCheckEmailPasswordResult(callback, data, errNo)));
    }

    public final void getHomeMessageList(FenrofenUser mUser, final IBaseModelCallback callback) {
        RequestParams builder = new RequestParams(5);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/message/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/message/list"));
        request.tag = mUser;
        request.params(builder.build()).execute(new ResponseStringCallback((data, errNo) ->
                handleHomeMessageListResult(callback, data, errNo)));
    }

    public final void getMrdaMonitorData(String deviceId, String day, String typeName, Object mUser,
            IStringResultCallback callback) {
        RequestParams builder = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        builder.addParam("typeName", typeName);
        String url = UrlBuilder.appendAndGet(LogAppender.appendAndLog(StringAppender.append(new StringBuilder("--->getMrdaMonitorData: "),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/get---", deviceId, ";day---"), day, ";typeName---", typeName,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/get");
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headers = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", DeviceParams.putAndGetTime(headers, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = ((PostRequest2) PostHeaderApplier.apply(this, headers, postRequest)).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleMrdaMonitorResult(callback, data, errNo)));
    }

    public final void reportError(Object mUser, String errorNo, IStringResultCallback callback) {
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->reportError: url--isNull");
            return;
        }
        RequestParams builder = RequestCreator.createRequest(5, "errorNo", errorNo);
        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->reportError: url--"),
                FenrofenSmartSdk.logServerNew, "/v3/app/error/report/logs", "UserRequestManager"),
                FenrofenSmartSdk.logServerNew, "/v3/app/error/report/logs");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/error/report/logs")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleReportErrorResult(callback, data, errNo)));
    }

    public final void getDeviceBindMsg(FenrofenUser mUser, final IStringResultCallback callback, String uuid) {
        RequestParams builder = RequestCreator.createRequest(5, "uuid", uuid);
        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceBindMsg: url--"),
                FenrofenSmartSdk.apiServer, "/v1/third/customer/device/user/get", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/third/customer/device/user/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/third/customer/device/user/get"))
                .params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleDeviceBindMsgResult(callback, data, errNo)));
    }

    public final void get4GDeviceFlowV3(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID, String packageType) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }
        builder.addParam("packageType", packageType);
        builder.addParam("versionFlag", "v3");
        builder.addParam("supportOffers", "1");
        builder.addParam("supportMoreCurrency", "1");

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceFlowV3: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/package/info/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/package/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/package/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> onGet4GDeviceFlowV3(callback, data, errNo)));
    }

    public final void handleAllDeviceServiceInfoResult(IAllDeviceServiceCallback callback, ResponseData data, int errNo) {
        if (ResultCodeLogger.logResponse(data, "UserRequestManager", "--->getAllDeviceServiceInfo: ") == 1001) {
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeleteCloudVideoResult(IStringResultCallback callback, ResponseData data, int errNo) {
        if (ResponseLogger.logResultCode(data,
                ResultAppender.appendResult(data, new StringBuilder("--->deleteCloudVideoByDay: "), "--"),
                "UserRequestManager") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void checkCustomAiTag(String deviceId, String tagName, FenrofenUser fenrofenUser, IRecommendAiListCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "tagName", tagName);
        Logger.i("UserRequestManager", "--->checkCustomAiTag--deviceID: " + deviceId + "; tagName: " + tagName);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/ai/custom/tags/check");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/check")).params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleCustomAiTagResult(callback, data, errNo)));
    }

    public static void getCloudStsUser(FenrofenUser mUser, IStringResultCallback callback) {
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/sts/user/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/cloud/sts/user/get")).params(new RequestParams(5).build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> onCloudStsUserResult(callback, data, errNo)));
    }

    public static void searchFamilyMemberToAdd2(FenrofenUser mUser, IBaseModelCallback callback, String account, String homeId) {
        final Object object = mUser;
        RequestParams params = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            long localTime = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(localTime));
            params.addParam("encryStatus", "1");
            params.addParam("memberAccount", SdkUtils.encodeParam(account, "/v1/app/home/member/user/search", localTime));
        } else {
            params.addParam("memberAccount", account);
        }
        params.addParam("homeID", homeId);
        Logger.i("tag",
                StringAppender.append(new StringBuilder("--->searchContactForAddHomeMember--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/search; account-", account, "; FamilyId-").append(homeId)
                .append("params").append((String) ((HashMap) params.getParams()).get("memberAccount")).toString());
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/search");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/user/search")).params(params.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> {
                String TAG = object.getClass().getSimpleName();
                if (ResponseLogger.logResultCode(data, new StringBuilder("--->searchContactForAddHomeMember:"), TAG) == 1001) {
                    callback.onSuccess(JsonUtil.getFamilyMemberToAdd(data.getJsonResult()));
                } else {
                    callback.onFailed(data.getResultCode(), data.getErrorMessage());
                }
        }));
    }

    public final void get4GDeviceFlowV3WithoutOffers(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID, String packageType) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }
        builder.addParam("packageType", packageType);
        builder.addParam("versionFlag", "v3");

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceFlowV3: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/package/info/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/package/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/package/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handle4GDeviceFlowResult(callback, data, errNo)));
    }

    public final void getTrafficTrial(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->getTrafficTrial: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package/trial", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package/trial");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/package/trial")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleTrafficTrialResult(callback, data, errNo)));
    }

    public static void getBabyInfoList(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/baby/info/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/baby/info/list")).params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, errNo) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void setMechanicalChimeEnable(int iotType, String uuid, int enable, Object mUser, IStringResultCallback callback) {
        if (iotType == 2) {
            BaseJSONObject jsonObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "157"), "desired");
            BaseJSONObject jsonObject2 = new BaseJSONObject().put("state", jsonObject);
            ResultCallbackTask task = new ResultCallbackTask(new ErrorCallbackForwarderF(callback));
            Void[] params = new Void[0];
            task.execute(params);
        } else if (iotType == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "157");
            FenrofenIotManager.getInstance().setDeviceConfig(uuid, jsonObject, callback);
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.put(userInfo, "countryCode",
                        UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", DeviceParams.putAndGetTime(params, "phoneType", "appVer", "appVerCode", "lngType"));
            final String dayParams = CommonRequestParams.putAndGet(params, "sourceApp", FenrofenSmartSdk.partnerId, "157", enable);
            if (dayParams != null) {
                params.put("", dayParams);
            }
            StringBuilder builder = MessageBuilder.buildMessage("--->setWirelessChimeEnable: snNum-", uuid, enable, ",enable-", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{uuid, getUserInfo2().getCountryCode()}, builder);
            GetRequest2 getRequest = new GetRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", userInfo1.getUserToken());
                PrintStream out = System.out;
                UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.put(userInfo1, "countryCode",
                        UserIdParams.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, headers, "userID"),
                        "phoneCode", headers);
            }
            headers.put("t", DeviceParams.putAndGetTime(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (GetRequest2) GetHeaderApplier.apply(this, headers, getRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(params));
            HttpRequest paramsRequest = request.params(params);
            paramsRequest.tag = mUser;
            paramsRequest.execute(new ResponseStringCallback((data, errNo) -> handleSetMechanicalChimeEnableResult(callback, data, errNo)));
        }
    }

}
