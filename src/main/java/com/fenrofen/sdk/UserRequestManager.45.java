package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.DesUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import net.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public Disposable disposable;
    public Disposable taskDisposable;
    public HttpClient httpClient;

    public final void setAovMode(int operationFlag, String deviceSn, int iotType, FenrofenUser mConfig, final AovMode2Callback aovModeCallback) {
        if (operationFlag == 2) {
            BaseJSONObject reportedJSON = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(iotType, "306"), "desired");
            BaseJSONObject mqttJSons = new BaseJSONObject();
            mqttJSons.put("state", reportedJSON);
            new ResultCallbackTask(new FailureRelay(aovModeCallback)).execute(new Void[0]);
        } else if (operationFlag == 3) {
            BaseJSONObject aovJsons = JsonObjectFactory.buildSingleEntryJson(iotType, "306");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, aovJsons, aovModeCallback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfo, "countryCode",
                        UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));

            String sourceApp = IotParamSerializer.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "306", iotType);
            if (sourceApp != null) {
                map.put("", sourceApp);
            }

            StringBuilder baseUrl = IotLogBuilder.appendLog("--->setAovMode2--IOT: snNum: ", deviceSn, iotType, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn}, baseUrl);
            PostRequest2 postRequest = new PostRequest2(url);
            HashMap signedParams = new HashMap<>();
            UserInfo userInfoSigned = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signedParams.put("userToken", userInfoSigned.getUserToken());
                TokenLogHelper.printToken(userInfoSigned, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfoSigned, "countryCode",
                        UserIdParamHelper.putUserId(userInfoSigned, new StringBuilder("userInfoID:"), System.out, signedParams, "userID"),
                        "phoneCode", signedParams);
            }
            signedParams.put("t", CommonRequestParams.putCommonParams(signedParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(signedParams, "sourceApp", FenrofenSmartSdk.partnerId, signedParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, signedParams, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));

            HttpRequest request = (PostRequest2) headerRequest.params(map);
            request.tag = mConfig;
            request.execute(new ResponseStringCallback((data, message) -> handleAovModeResult(aovModeCallback, data, message)));
        }
    }

    public final void setFlightLinkSirenEnable(int operationFlag, String deviceSn, int iotType, FenrofenUser mConfig, final AovNightModeCallback callback) {
        if (operationFlag == 2) {
            BaseJSONObject reportedJSON = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(iotType, "274"), "desired");
            BaseJSONObject mqttJSons = new BaseJSONObject();
            mqttJSons.put("state", reportedJSON);
            new ResultCallbackTask(new UserInfoLogger(callback)).execute(new Void[0]);
        } else if (operationFlag == 3) {
            BaseJSONObject aovModeJsons = JsonObjectFactory.buildSingleEntryJson(iotType, "274");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, aovModeJsons, callback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfo, "countryCode",
                        UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));

            String sourceApp = IotParamSerializer.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "274", iotType);
            if (sourceApp != null) {
                map.put("", sourceApp);
            }

            StringBuilder baseUrl = IotLogBuilder.appendLog("--->setFlightLinkSirenEnable--IOT: snNum: ", deviceSn, iotType, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn}, baseUrl);
            PostRequest2 postRequest = new PostRequest2(url);
            HashMap signedParams = new HashMap<>();
            UserInfo userInfoSigned = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signedParams.put("userToken", userInfoSigned.getUserToken());
                TokenLogHelper.printToken(userInfoSigned, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfoSigned, "countryCode",
                        UserIdParamHelper.putUserId(userInfoSigned, new StringBuilder("userInfoID:"), System.out, signedParams, "userID"),
                        "phoneCode", signedParams);
            }
            signedParams.put("t", CommonRequestParams.putCommonParams(signedParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(signedParams, "sourceApp", FenrofenSmartSdk.partnerId, signedParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, signedParams, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));

            HttpRequest request = (PostRequest2) headerRequest.params(map);
            request.tag = mConfig;
            request.execute(new ResponseStringCallback((data, message) -> handleFlightLinkSirenResult(callback, data, message)));
        }
    }

    public final void setBabyHeadFrameEnable(int operationFlag, String deviceSn, int iotType, FenrofenUser mConfig, final BabyHeadFrameCallback babyHeadCallback) {
        if (operationFlag == 2) {
            BaseJSONObject reportedJSON = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(iotType, "360"), "desired");
            BaseJSONObject mqttJSons = new BaseJSONObject();
            mqttJSons.put("state", reportedJSON);
            new ResultCallbackTask(new ErrorForwardingCallback(babyHeadCallback)).execute(new Void[0]);
        } else if (operationFlag == 3) {
            BaseJSONObject babyHeadFrameJsons = JsonObjectFactory.buildSingleEntryJson(iotType, "360");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, babyHeadFrameJsons, babyHeadCallback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfo, "countryCode",
                        UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));

            BaseJSONObject sourceAppJson = JsonObjectHelper.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "360", iotType);
            String sourceApp = sourceAppJson.toString();
            if (sourceApp != null) {
                map.put("", sourceApp);
            }

            StringBuilder baseUrl = JsonLogHelper.appendAndLog(sourceAppJson, new StringBuilder("--->setBabyHeadFrameEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getUserInfo().getCountryCode()}, baseUrl);
            PostRequest2 postRequest = new PostRequest2(url);
            HashMap signedParams = new HashMap<>();
            UserInfo userInfoSigned = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signedParams.put("userToken", userInfoSigned.getUserToken());
                TokenLogHelper.printToken(userInfoSigned, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfoSigned, "countryCode",
                        UserIdParamHelper.putUserId(userInfoSigned, new StringBuilder("userInfoID:"), System.out, signedParams, "userID"),
                        "phoneCode", signedParams);
            }
            signedParams.put("t", CommonRequestParams.putCommonParams(signedParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(signedParams, "sourceApp", FenrofenSmartSdk.partnerId, signedParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, signedParams, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));

            HttpRequest request = (PostRequest2) headerRequest.params(map);
            request.tag = mConfig;
            request.execute(new ResponseStringCallback((data, message) -> handleBabyHeadFrameResult(babyHeadCallback, data, message)));
        }
    }

    public final void setBabyMusicSoothesEnable(int operationFlag, String deviceSn, int iotType, FenrofenUser mConfig, final BabyMusicSoothesCallback babyMusicCallback) {
        if (operationFlag == 2) {
            BaseJSONObject reportedJSON = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(iotType, "361"), "desired");
            BaseJSONObject mqttJSons = new BaseJSONObject();
            mqttJSons.put("state", reportedJSON);
            new ResultCallbackTask(new PlayerFailureForwarder(babyMusicCallback)).execute(new Void[0]);
        } else if (operationFlag == 3) {
            BaseJSONObject babyMusicJsons = JsonObjectFactory.buildSingleEntryJson(iotType, "361");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceSn, babyMusicJsons, babyMusicCallback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfo, "countryCode",
                        UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));

            BaseJSONObject sourceAppJson = JsonObjectHelper.buildMapParamsJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "361", iotType);
            String sourceApp = sourceAppJson.toString();
            if (sourceApp != null) {
                map.put("", sourceApp);
            }

            StringBuilder baseUrl = JsonLogHelper.appendAndLog(sourceAppJson, new StringBuilder("--->setBabyMusicSoothesEnable: "), "tag").append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getUserInfo().getCountryCode()}, baseUrl);
            PostRequest2 postRequest = new PostRequest2(url);
            HashMap signedParams = new HashMap<>();
            UserInfo userInfoSigned = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signedParams.put("userToken", userInfoSigned.getUserToken());
                TokenLogHelper.printToken(userInfoSigned, new StringBuilder("userInfoToken:"), System.out);
                UserCodeParamHelper.putCodes(userInfoSigned, "countryCode",
                        UserIdParamHelper.putUserId(userInfoSigned, new StringBuilder("userInfoID:"), System.out, signedParams, "userID"),
                        "phoneCode", signedParams);
            }
            signedParams.put("t", CommonRequestParams.putCommonParams(signedParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(signedParams, "sourceApp", FenrofenSmartSdk.partnerId, signedParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, signedParams, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));

            HttpRequest request = (PostRequest2) headerRequest.params(map);
            request.tag = mConfig;
            request.execute(new ResponseStringCallback((data, message) -> {
                if (ResponseLogHelper.logAndGetResultCode(data, new StringBuilder("--->setBabyMusicSoothesEnable: "), "tag") == 1001) {
                    babyMusicCallback.onSuccess(data.getResult());
                } else {
                    babyMusicCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    public static void logout(String clientId, final ILogoutCallback callback, FenrofenUser mConfig) {
        RequestParams requestParams = new RequestParams(5);
        if (!TextUtils.isEmpty(clientId)) {
            requestParams.addParam("clientId", clientId);
        }
        String url = ShareUrlBuilder.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->logout: "), FenrofenSmartSdk.apiServer, "/v1/app/user/logout", "tag"), FenrofenSmartSdk.apiServer, "/v1/app/user/logout");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/user/logout"))).params(requestParams.getSignedParamsWithToken());

        request.tag = mConfig;
        request.execute(new ResponseStringCallback((data, message) -> {
            if (data.getResultCode() == 1001) {
                Logger.i("tag", "--->logout: " + data.getResult());
                callback.onSuccess(data.getResultCode());
                FenrofenIotController.isConnected = false;
                FenrofenIotManager.getInstance().clearMqttIotInfo();
                FenrofenUser.getInstance().clearRedirectAndFenrofenIotCache();
            } else if (data.getResultCode() == 1023) {
                callback.onSuccess(data.getResultCode());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    /**
     * 第三方登录邮箱绑定
     */
    public final void bindThirdLoginEmail(FenrofenUser mConfig, final IStringResultCallback callback, String email, String code, String password) {
        RequestParams requestParams = new RequestParams(5);
        final long localTime = System.currentTimeMillis();
        requestParams.addParam("emailAccount", SdkUtils.encodeParam(email, "/v2/app/third/login/bind/email", localTime));
        requestParams.addParam("localTime", String.valueOf(localTime));
        if (SdkUtils.isEncrypt) {
            requestParams.addParam("verificationCode", SdkUtils.encodeParam(code, "/v2/app/third/login/bind/email", localTime));
        } else {
            requestParams.addParam("verificationCode", code);
        }
        try {
            //编码密码
            requestParams.addParam("password", DesUtils.encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("tag", "--->bindThirdLoginEmail: emailAccount--" + email);
        String url = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/third/login/bind/email");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email"))).params(requestParams.getSignedParamsWithToken());

        request.tag = mConfig;
        request.execute(new ResponseStringCallback((data, message) -> handleBindEmailResult(callback, data, message)));
    }

    public final void getCloudConfig(Object requestTag, int cloudVersion, IBaseModelCallback callback) {
        RequestParams requestParams = new RequestParams(5);
        String version = String.valueOf(cloudVersion);
        requestParams.addParam("oldCloudVersion", version);
        String url = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/cfg");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/cfg"))).params(requestParams.getSignedParamsWithToken());

        request.tag = requestTag;
        request.execute(new ResponseStringCallback((response, responseMessage) -> handleCloudConfigResult(callback, response, responseMessage)));
    }

    /**
     * 查询消息和报警（携带云视频）
     */
    public static void getAlertMessagesWithVideo(boolean isDoorLock, boolean isHistory, long deviceId,
                                                 String itemTimeStamp,
                                                 String position,
                                                 int pageDirection,
                                                 int eventTypeQuery,
                                                 int[] aiTypes,
                                                 String[] tagNames, int[] eventTypes, int tagSwitch,
                                                 final IDeviceAlarmMessagesCallback callback, FenrofenUser mConfig) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("deviceID", String.valueOf(deviceId));
        requestParams.addParam("day", itemTimeStamp);
        requestParams.addParam("index", String.valueOf(position));
        requestParams.addParam("direction", String.valueOf(pageDirection));
        if (eventTypes != null && eventTypes.length > 0) {
            Logger.i("--->getAlertMsgWithVideo--tagName:", GsonUtil.toJson(eventTypes));
            requestParams.addParam("eventTypeList", GsonUtil.toJson(eventTypes));
        } else if (eventTypeQuery > 0) {
            Logger.i("--->getAlertMsgWithVideo--tagName:", String.valueOf(eventTypeQuery));
            requestParams.addParam("eventType", String.valueOf(eventTypeQuery));
        }

        if (aiTypes != null && aiTypes.length > 0) {
            Logger.i("--->getAlertMsgWithVideo--aiType:", GsonUtil.toJson(aiTypes));
            requestParams.addParam("aiType", GsonUtil.toJson(aiTypes));
        }
        if (tagNames != null && tagNames.length > 0) {
            Logger.i("--->getAlertMsgWithVideo--tagName:", GsonUtil.toJson(tagNames));
            requestParams.addParam("tagNameList", GsonUtil.toJson(tagNames));

        }
        if (tagSwitch > 0) {
            requestParams.addParam("eventTypeTotalSwitch", String.valueOf(tagSwitch));
        }

        String url;
        if (isDoorLock) {
            url = "/v1/app/doorlock/event/list";
        } else {
            if (isHistory) {
                url = "/v3/app/event/list/history";
            } else {
                url = "/v3/app/event/list";

            }
        }
        String getAlertUrl = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, url);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(getAlertUrl).headers(SdkUtils.getOKHttpHeader(url))).params(requestParams.getSignedParamsWithToken());

        request.tag = mConfig;
        request.execute(new ResponseStringCallback((data, message) -> handleAlertResult(deviceId, callback, data, message)));
    }

    public static void getWarnEventList(FenrofenUser mConfig, IBaseModelCallback callBack, String deviceID,
                                        String month) {
        RequestParams requestParams = RequestParamsFactory.create("deviceID", deviceID, 5, "month", month);

        String getAlertUrl = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/list/warn");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(getAlertUrl).headers(SdkUtils.getOKHttpHeader("/v3/app/event/list/warn"))).params(requestParams.getSignedParamsWithToken());

        request.tag = mConfig;
        request.execute(new ResponseStringCallback((response, responseMessage) -> handleWarnEventResult(callBack, response, responseMessage)));
    }
}
