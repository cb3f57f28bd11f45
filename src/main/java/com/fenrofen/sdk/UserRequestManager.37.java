package com.fenrofen.sdk;

import android.app.Application;
import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenIotInfo;
import com.fenrofen.sdk.bean.ThirdLoginStatus;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICloudHaveVideoDaysCallback;
import com.fenrofen.sdk.callback.IHistoryMessageDeviceCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IThitdLoginStatusCallback;
import com.fenrofen.sdk.callback.IUploadFaceInfoCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * 用户账户相关请求管理器
 * 处理用户登录、第三方登录、人脸上传、IoT信息、云存储查询等
 */
public final class UserRequestManager {

    public Disposable disposable, disposable1, disposable2;
    public HttpClient httpClient;

    public final void handleCheckThirdLoginEmailStatus(IThitdLoginStatusCallback iThitdLoginStatusCallback, ResponseData responseData, int i) {
        // 1001 is the only result code treated as success. Any other code goes to onError with the
        // server's code and message.
        if (ResponseCodeChecker.logResultCode(responseData,
                ResultCodeAppender.append(responseData, new StringBuilder("--->checkThirdLoginEmailStatus: "), "--"),
                "UserRequestManager") == 1001) {
            BaseJSONObject optBaseJSONObject = responseData.getJsonResult().optBaseJSONObject("result");
            ThirdLoginStatus thirdLoginStatus = (ThirdLoginStatus) GsonUtil.fromJson(optBaseJSONObject.toString(), ThirdLoginStatus.class);
            // Both fields are decoded with the server's time and the same path string. The key
            // depends on both, so the path must match the endpoint exactly. A non-numeric
            // serverTime makes Long.parseLong throw.
            if (SdkUtils.isEncrypt && !TextUtils.isEmpty(thirdLoginStatus.emailAccount) && !TextUtils.isEmpty(thirdLoginStatus.serverTime)) {
                thirdLoginStatus.emailAccount = SdkUtils.decodeParam(thirdLoginStatus.emailAccount, "/v2/app/third/login/bind/email/state", Long.parseLong(thirdLoginStatus.serverTime));
            }
            if (SdkUtils.isEncrypt && !TextUtils.isEmpty(thirdLoginStatus.thirdUserId) && !TextUtils.isEmpty(thirdLoginStatus.serverTime)) {
                thirdLoginStatus.thirdUserId = SdkUtils.decodeParam(thirdLoginStatus.thirdUserId, "/v2/app/third/login/bind/email/state", Long.parseLong(thirdLoginStatus.serverTime));
            }
            iThitdLoginStatusCallback.onSuccess(thirdLoginStatus);
        } else {
            iThitdLoginStatusCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void loginWithThird(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, final Object obj, final ILoginCallback iLoginCallback) {
        RequestParams requestParams2 = new RequestParams();
        requestParams2.addParam("thirdUserId", str2);
        requestParams2.addParam("thirdToken", str3);
        requestParams2.addParam("thirdUserName", str4);
        requestParams2.addParam("thirdImageUrl", str5);
        requestParams2.addParam("loginType", str6);
        // The same timestamp both encodes userAccount and is sent as localTime. This lets the
        // server rebuild the key. Reading the clock twice could make them differ.
        long currentTimeMillis = System.currentTimeMillis();
        // The third-party user name (str4) is sent twice: in plain text as thirdUserName and
        // encoded as userAccount.
        requestParams2.addParam("userAccount", SdkUtils.encodeParam(str4, "/app/user/third/login", currentTimeMillis));
        requestParams2.addParam("localTime", String.valueOf(currentTimeMillis));
        requestParams2.addParam("phoneCode", str8);
        requestParams2.addParam("countryCode", str7);
        requestParams2.addParam("iotType", "4");
        requestParams2.addParam("equipmentNo", " ");
        // clientId is sent only when present. An empty or null str leaves the key out entirely.
        if (!TextUtils.isEmpty(str)) {
            requestParams2.addParam("clientId", str);
        }
        if (SdkUtils.isEncrypt) {
            requestParams2.addParam("encryStatus", "1");
        }
        String url = UrlBuilder.build(UrlLogHelper.logUrl(new StringBuilder("--->loginWithThird: "),
                FenrofenSmartSdk.apiServer, "/app/user/third/login", "tag"), FenrofenSmartSdk.apiServer,
                "/app/user/third/login");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).params(requestParams2.getParams())).headers(SdkUtils.getOKHttpHeader("/app/user/third/login"));
        request.tag = obj;
        // str2, the third-party user id, is passed on to the result handler along with the
        // response.
        request.execute(new ResponseStringCallback((responseData, i) -> handleThirdLoginResult(iLoginCallback, str2, responseData, i)));
    }

    public final void setIotModel(CameraInfo cameraInfo, int i, String str, String str2, String str3, FenrofenUser fenrofenUser, final IStringResultCallback iStringResultCallback) {
        final BaseJSONObject buildPairs = JsonPairBuilder.buildPairs("url", str2, "cmd", str3);

        if (i == 2) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("870", buildPairs.toString());
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("desired", baseJSONObject);
            BaseJSONObject baseJSONObject3 = new BaseJSONObject();
            baseJSONObject3.put("state", baseJSONObject2);
            new AsyncRequestTask(new CallbackErrorAdapter(iStringResultCallback)).execute(new Void[0]);
            return;
        }

        // Mode 3 sends only the {"870": {url, cmd}} object through the NVR/base config path,
        // without an HTTP call from here.
        if (i == 3) {
            BaseJSONObject baseJSONObject4 = new BaseJSONObject();
            baseJSONObject4.put("870", buildPairs.toString());
            setNvrOrBaseConfig(cameraInfo, str, baseJSONObject4, iStringResultCallback);
            return;
        }

        // Parameters are built twice. configParams becomes the request body through params(...),
        // and configParams2 is attached by PostParamsAppender. Both get the same user and common
        // fields.
        final HashMap configParams = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

        // User fields are added only while logged in. Otherwise only the common fields, t and
        // sourceApp are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            configParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserIdLogger.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, configParams, "userID"),
                    "phoneCode", configParams);
        }

        configParams.put("t", CommonRequestParams.putCommonParams(configParams, "phoneType", "appVer", "appVerCode", "lngType"));

        final BaseJSONObject jsonParams = JsonParams.putParam(configParams, "sourceApp", FenrofenSmartSdk.partnerId);
        jsonParams.put("870", buildPairs.toString());

        String payload = jsonParams.toString();
        // The whole JSON payload is stored under an empty-string key next to the regular form
        // fields.
        if (payload != null) {
            configParams.put("", payload);
        }

        StringBuilder logMsg = JsonLogHelper.appendAndLog(jsonParams, new StringBuilder("--->playCrySootheMusic: "), "tag");
        logMsg.append(FenrofenSmartSdk.apiServer);
        // sn and countryCode go into the URL's query string. countryCode comes from
        // getUserInfo2(), not from the logged-in userInfo above.
        String requestUrl = FormatLogHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{str, getUserInfo2().getCountryCode()}, logMsg);

        PostRequest2 request = new PostRequest2(requestUrl);
        HashMap configParams2 = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();

        if (FenrofenUser.getInstance().isLogin()) {
            configParams2.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserIdLogger.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, configParams2, "userID"),
                    "phoneCode", configParams2);
        }

        configParams2.put("t", CommonRequestParams.putCommonParams(configParams2, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogger.putAndLog(configParams2, "sourceApp", FenrofenSmartSdk.partnerId, configParams2, "\u8bf7\u6c42\u53c2\u6570:");

        final HttpRequest finalRequest = (PostRequest2) PostParamsAppender.append(this, configParams2, request);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(configParams));
        HttpRequest postRequest = (PostRequest2) finalRequest.params(configParams);
        postRequest.tag = fenrofenUser;
        postRequest.execute(new ResponseStringCallback((responseData, i2) -> {
            if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->playCrySootheMusic: "), "tag") == 1001) {
                iStringResultCallback.onSuccess(responseData.getResult());
            } else {
                iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void postFaceInfo(FenrofenUser fenrofenUser, String str, String str2, final IUploadFaceInfoCallback iUploadFaceInfoCallback) {
        final Object obj = fenrofenUser;

        RequestParams buildForm = FormBuilders.buildForm("faceName", str, 5, "fileName", str2);
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/face/save");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/face/save")))
                .params(buildForm.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, i) -> {
            // The log tag is the simple class name of the FenrofenUser passed in, not a fixed string.
            String simpleName = obj.getClass().getSimpleName();
            StringBuilder sb = new StringBuilder("--->postFaceInfo:");
            if (ResponseCodeChecker.logResultCode(responseData, sb, simpleName) == 1001) {
                // On success only aliyunFaceId is returned, as an empty string when the result
                // object lacks it.
                iUploadFaceInfoCallback.onSuccess(responseData.getJsonResult().optBaseJSONObject("result").optString("aliyunFaceId", ""));
            } else {
                iUploadFaceInfoCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void loginWithSdkThird(final String str, final String str2, final String str3, int i, final ILoginCallback iLoginCallback, final Object obj) {
        RequestParams requestParams2 = RequestParamsFactory.createRequest(6, "userAccount", str3);

        // sourceApp is the caller's int as text, and partnerKey is the SDK app key. The server
        // uses both to identify the partner.
        requestParams2.addParam("sourceApp", String.valueOf(i));
        requestParams2.addParam("lngType", SdkUtils.getLangType(FenrofenSdk.getInstance().getContext()));
        requestParams2.addParam("phoneType", "a");
        requestParams2.addParam("phoneCode", str2);
        requestParams2.addParam("countryCode", str);
        requestParams2.addParam("iotType", "4");

        requestParams2.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
        String url = UrlBuilder.build(UrlLogHelper.logUrl(new StringBuilder("--->login3: "),
                FenrofenSmartSdk.apiServer, "/v2/third/sdk/login", "tag"), FenrofenSmartSdk.apiServer, "/v2/third/sdk/login");
        // Login uses getSignedParams(), not the token variant, because no user token is expected
        // yet.
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).params(requestParams2.getSignedParams())).headers(SdkUtils.getOKHttpHeader("/v2/third/sdk/login"));
        request.tag = obj;
        request.execute(new ResponseStringCallback((responseData, i2) -> handleThirdSdkLoginResult(iLoginCallback, str3, responseData, i2)));
    }

    public final void handleCloudHaveVideoDaysInMonthAws(final int i, final String deviceId, final int year, final int month, final String timeZone, final Object tag, final ICloudHaveVideoDaysCallback callback, final ArrayList integers, ResponseData responseData, int index) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->getCloudHaveVideoDaysInMonthAWS: "), "tag") != 1001) {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            return;
        }

        BaseJSONObject result = responseData.getJsonResult();
        String month2 = result.optString("month", "");
        BaseJSONObject vedioDays = result.optBaseJSONObject("vedioDays");
        String vvalue = vedioDays.optString("v");
        String result2s = CloudPlaybackUtil.getFromBASE64(vvalue);
        ArrayList<Integer> days = new ArrayList<>();
        // Bit position in the decoded string -> day of month
        int iValues2[] = {7, 6, 5, 4, 3, 2, 1, 0, 15, 14, 13, 12, 11, 10, 9, 8, 23, 22, 21, 20, 19, 18, 17, 16, 31, 30, 29, 28, 27, 26, 25, 24};
        if (result2s != null && result2s.length() > 0) {
            int numpos = 0;
            while (numpos < result2s.length()) {
                // Every character goes through parseInt before the numpos < 32 check, so a
                // non-digit anywhere in the decoded string throws NumberFormatException. Only "1"
                // marks a day, and positions from 32 on are never added.
                if (Integer.parseInt(result2s.substring(numpos, numpos + 1)) == 1 && numpos < 32) {
                    days.add(Integer.valueOf(iValues2[numpos]));
                }
                numpos++;
            }
        }
        // When i is 3, the days found here are handed to the Ali lookup instead of being reported.
        // In that branch the caller's integers list is not merged in, and onSuccess is left to
        // getCloudHaveVideoDaysInMonthAli.
        if (i == 3) {
            getCloudHaveVideoDaysInMonthAli(days, deviceId, year, month, timeZone, tag, callback);
        } else {
            if (integers != null) {
                days.addAll(integers);
            }
            callback.onSuccess(month2, days);
        }
    }

    public static void getIotInfo(final IResultCallback callback, final Object tag) {
        final RequestParams requestParams2 = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getIotInfo: " + FenrofenSmartSdk.apiServer);

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/config/pf/init");
        HttpRequest getRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/config/pf/init")))
                .params(requestParams2.getSignedParamsWithToken());
        getRequest.tag = tag;

        getRequest.execute(new ResponseStringCallback((responseData, responseCode) -> {
            if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->getIotInfo: "), "tag") == 1001) {
                // A 1001 response without "result" calls neither onSuccess nor onError.
                if (responseData.getJsonResult().has("result")) {
                    // 提取出 result 对象
                    BaseJSONObject resultObject = responseData.getJsonResult().optBaseJSONObject("result");

                    // 检查是否有 pfApi 对象
                    if (resultObject.has("pfApi")) {
                        BaseJSONObject pfApiObject = resultObject.optBaseJSONObject("pfApi");

                        // 检查是否有 openapi 对象
                        if (pfApiObject.has("openapi")) {
                            BaseJSONObject openApiObject = pfApiObject.optBaseJSONObject("openapi");
                            if (openApiObject.has("domain")) {
                                FenrofenSmartSdk.fenrofenPlatOpenApiServer = openApiObject.optString("domain");
                            }
                        }

                        // 检查是否有 platform 对象
                        if (pfApiObject.has("platform")) {
                            BaseJSONObject platformObject = pfApiObject.optBaseJSONObject("platform");

                            if (platformObject.has("domain")) {
                                FenrofenSmartSdk.fenrofenPlatDomain = platformObject.optString("domain");
                            }

                            if (platformObject.has("signature")) {
                                FenrofenSmartSdk.fenrofenPlatSignature = platformObject.optString("signature");
                            }
                        }
                    }
                    // onSuccess runs before the IoT manager is initialised and logged in, so the
                    // callback cannot rely on an IoT connection yet.
                    callback.onSuccess();
                    FenrofenIotManager.getInstance().init();
                    FenrofenIotController.getInstance().loginFenrofenIot(true);
                }
                return;
            }
            // The server's message is replaced with the fixed text "error". Only the result code
            // is passed through.
            callback.onError(responseData.getResultCode(), "error");
        }));
    }


    public final void getIotInfoV2(final IResultCallback callback, final int refresh, final Object tag) {
        // A user token is required on both the cache and network paths. Without one the callback
        // gets -1 right away.
        if (getUserInfo2() != null && getUserInfo2().getUserToken() != null) {
            // refresh == 1 always skips the cache. Any other value uses the cache while its end
            // time is later than now.
            if (refresh != 1) {
                FenrofenIotInfo fenrofenIotInfo = getCachedIotInfo();
                if (fenrofenIotInfo != null && fenrofenIotInfo.getCacheEndTime() > System.currentTimeMillis()) {
                    Logger.i("getIotInfoV2", "handle cache--apply fenrofen iot cache:" + fenrofenIotInfo.getCacheEndTime() + " " + System.currentTimeMillis() + " " + fenrofenIotInfo.getFenrofenMqttHost() + " " + fenrofenIotInfo.getFenrofenMqttPort() + " " + fenrofenIotInfo.getAliIotEnable());
                    // The cache path sets every global the network response would set, then
                    // connects MQTT and logs in to IoT. This keeps the two paths in the same
                    // state.
                    FenrofenSmartSdk.fenrofenMqttHost = fenrofenIotInfo.getFenrofenMqttHost();
                    FenrofenSmartSdk.fenrofenMqttPort = fenrofenIotInfo.getFenrofenMqttPort();
                    FenrofenSmartSdk.fenrofenMqttHostCustomer = fenrofenIotInfo.getFenrofenCustomerMqttHost();
                    FenrofenSmartSdk.fenrofenMqttSignature = fenrofenIotInfo.getFenrofenMqttSignature();
                    FenrofenSmartSdk.fenrofenPlatOpenApiServer = fenrofenIotInfo.getFenrofenPlatOpenApiServer();
                    FenrofenSmartSdk.fenrofenPlatDomain = fenrofenIotInfo.getFenrofenPlatDomain();
                    FenrofenSmartSdk.fenrofenPlatSignature = fenrofenIotInfo.getFenrofenPlatSignature();
                    FenrofenSmartSdk.fenrofenPlatAccessKey = fenrofenIotInfo.getAccessKey();
                    FenrofenSmartSdk.fenrofenPlatAccessId = fenrofenIotInfo.getAccessId();
                    FenrofenSmartSdk.aliIotEnable = fenrofenIotInfo.getAliIotEnable();
                    FenrofenSmartSdk.ossPath = fenrofenIotInfo.getOssPath();
                    callback.onSuccess();
                    FenrofenUser.getInstance().connectMqttServer((Application) FenrofenSmartSdk.getContext());
                    FenrofenIotManager.getInstance().init();
                    FenrofenIotController.getInstance().loginFenrofenIot(true);
                    return;
                }
            }
            RequestParams params = RequestParamsFactory.createRequest(5, "iotType", "4");
            // refresh is sent only when it is 1. Other values leave the parameter out.
            if (refresh == 1) {
                params.addParam("refresh", String.valueOf(refresh));
            }
            Logger.i("UserRequestManager", "--->getIotInfoV2: " + FenrofenSmartSdk.apiServer);
            String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/config/pf/init");
            HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                    .headers(SdkUtils.getOKHttpHeader("/v2/app/config/pf/init")))
                    .params(params.getSignedParamsWithToken());
            request.tag = tag;
            request.execute(new ResponseStringCallback((responseData, responseCode) -> handleIotInfoV2Response(callback, responseData, responseCode)));
            return;
        }
        callback.onError(-1, "userInfo or userToken is null");
    }

    public final void handleHistoryMessageDevice(IHistoryMessageDeviceCallback iHistoryMessageDeviceCallback, ResponseData responseData, int i) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getHistoryMessageDevice: ") == 1001) {
            ArrayList<CameraInfo> arrayList = new ArrayList<>();
            BaseJSONArray optBaseJSONArray = responseData.getJsonResult().optBaseJSONArray("deviceList");
            // A missing or empty deviceList still counts as success and delivers an empty list.
            if (optBaseJSONArray != null && optBaseJSONArray.length() > 0) {
                for (int i2 = 0; i2 < optBaseJSONArray.length(); i2++) {
                    arrayList.add(JsonUtil.getCameraInfo(optBaseJSONArray.getJSONObject(i2)));
                }
            }
            iHistoryMessageDeviceCallback.onSuccess(arrayList);
        } else {
            iHistoryMessageDeviceCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void keepBellAlive(String str, FenrofenUser fenrofenUser) {
        RequestParams requestParams2 = RequestParamsFactory.createRequest(5, "deviceID", str);
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bell/keepalive");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .params(requestParams2.getSignedParamsWithToken()))
                .headers(SdkUtils.getOKHttpHeader("/v1/app/bell/keepalive"));
        request.tag = fenrofenUser;
        // No caller callback is involved. The response goes only to handleKeepBellAliveResponse.
        request.execute(new ResponseStringCallback(this::handleKeepBellAliveResponse));
    }

    public final void removeBabyVoice(final String str, String str2, Object obj, final IResultCallback iResultCallback) {
        RequestParams requestParams2 = FormBuilders.buildForm("deviceID", str, 5, "voiceId", str2);
        String url = UrlBuilder.build(ParamUrlLogHelper.logUrl(new StringBuilder("--->removeBabyVoice: "),
                FenrofenSmartSdk.apiServer, "/v1/app/baby/voice/remove---", str, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/baby/voice/remove");
        GetRequest2 get = new GetRequest2(url);
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserIdLogger.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogger.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "\u8bf7\u6c42\u53c2\u6570:");

        // The user and common parameters are added first. Then the signed deviceID and voiceId
        // parameters are applied to the same GET request.
        HttpRequest request = (GetRequest2) ((GetRequest2) GetParamsAppender.append(this, params, get)).params(requestParams2.getSignedParamsWithToken());
        request.tag = obj;

        request.execute(new ResponseStringCallback((responseData, id) -> onRemoveBabyVoice(iResultCallback, responseData, id)));

    }

}
