package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.DeviceServiceStatusInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.ICloudGetVideoCallback;
import com.fenrofen.sdk.callback.IDeviceServiceStatusInfoCallback;
import com.fenrofen.sdk.callback.IResetPasswordCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.DesUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public Disposable disposable;
    public HttpClient httpClient;

    public final void resetAccountPassword(String clientId, String countryCode, String phoneCode, String account, String verificationCode, String newPassword, final IResetPasswordCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = new RequestParams(5);
        long timestamp = System.currentTimeMillis();
        params.addParam("userAccount", SdkUtils.encodeParam(account, "/v1/app/passwd/update", timestamp));
        params.addParam("localTime", String.valueOf(timestamp));
        params.addParam("phoneCode", phoneCode);
        params.addParam("countryCode", countryCode);
        if(!TextUtils.isEmpty(clientId)) {
            params.addParam("clientId", clientId);
        }
        if(SdkUtils.isEncrypt) {
            params.addParam("encryStatus", "1");
            params.addParam("verificationCode", SdkUtils.encodeParam(verificationCode, "/v1/app/passwd/update", timestamp));
        } else {
            params.addParam("verificationCode", verificationCode);
        }
        Logger.i("UserRequestManager", "--->resetAccountPassword2");
        try {
            params.addParam("password", DesUtils.encode(newPassword));
            String url = FenrofenSmartSdk.apiServer + "/v1/app/passwd/update";
            HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).params(params.getSignedParamsWithToken())).headers(SdkUtils.getOKHttpHeader("/v1/app/passwd/update"));
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((data, code) -> handleResetPasswordResponse(callback, data, code)));
        } catch (Exception e) {
            Logger.e(UserRequestManager.class.getName(), e.getMessage());
            callback.onError(-1, e.getMessage());
        }
    }

    public final void setAlarmMode(int accountType, String snNum, int enable, FenrofenUser fenrofenUser, AlarmModeResultCallback callback) {
        if (accountType == 2) {
            BaseJSONObject desiredObj = ShadowStateHelper.wrap(IotIntParamBuilder.build(enable, "313"), "desired");
            new BaseJSONObject().put("state", desiredObj);
            new ShadowUpdateTask(new AlarmModeShadowCallback(callback)).execute(new Void[0]);
            return;
        }
        if (accountType == 3) {
            BaseJSONObject infoJSONObj = IotIntParamBuilder.build(enable, "313");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, infoJSONObj, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream1, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String infoContent = IotSourceParams.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "313", enable);
        if (infoContent != null) {
            params.put("", infoContent);
        }
        StringBuilder appendStringBuilder = LogMessageBuilder.buildMessage("--->setAlarmMode--IOT: snNum: ", snNum, enable, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum}, appendStringBuilder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", userInfo1.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode", UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), printStream1, headerMap, "userID"), "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, headerMap, postRequest);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(params));
        HttpRequest request1 = (PostRequest2) request.params(params);
        request1.tag = fenrofenUser;
        request1.execute(new ResponseStringCallback((data, code) -> handleAlarmModeResponse(callback, data, code)));
    }

    public final void handleResetPasswordResponse(IResetPasswordCallback callback, ResponseData data, int code) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->resetAccountPassword2:"), "UserRequestManager") == 1001) {
            if (data.getJsonResult().has("result")) {
                BaseJSONObject resultJSONObject = data.getJsonResult().optBaseJSONObject("result");
                UserInfo userInfo = JsonUtil.getUserInfo(resultJSONObject);
                if (SdkUtils.isEncrypt && !TextUtils.isEmpty(userInfo.getUserAccount())) {
                    userInfo.setUserAccount(SdkUtils.decodeParam(userInfo.getUserAccount(), "/v1/app/passwd/update", Long.parseLong(userInfo.getServerTime())));
                }
                userInfo.setApiServer(FenrofenSmartSdk.apiServer);
                userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
                if (resultJSONObject.has("pfApi")) {
                    BaseJSONObject pfApiJSONObject = resultJSONObject.optBaseJSONObject("pfApi");
                    if (pfApiJSONObject.has("openapi")) {
                        BaseJSONObject openapiJSONObject = pfApiJSONObject.optBaseJSONObject("openapi");
                        if (openapiJSONObject.has("domain")) {
                            String domain = openapiJSONObject.optString("domain");
                            FenrofenSmartSdk.fenrofenPlatOpenApiServer = domain;
                            userInfo.setFenrofenPlatOpenApiServer(domain);
                        }
                    }
                    if (pfApiJSONObject.has("platform")) {
                        BaseJSONObject platformJSONObject = pfApiJSONObject.optBaseJSONObject("platform");
                        if (platformJSONObject.has("domain")) {
                            String domain2 = platformJSONObject.optString("domain");
                            FenrofenSmartSdk.fenrofenPlatDomain = domain2;
                            userInfo.setFenrofenPlatDomain(domain2);
                        }
                        if (platformJSONObject.has("signature")) {
                            String signature = platformJSONObject.optString("signature");
                            FenrofenSmartSdk.fenrofenPlatSignature = signature;
                            userInfo.setFenrofenPlatSignature(signature);
                        }
                    }
                }
                MqttIotInfo mqttIotInfo = new MqttIotInfo();
                if (resultJSONObject.has("iot")) {
                    mqttIotInfo = JsonUtil.getMqttIotInfo(resultJSONObject.optBaseJSONObject("iot"));
                }
                SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), mqttIotInfo.getCrtUrls());
                if (userInfo.getUserToken() == null || userInfo.getUserToken().isEmpty()) {
                    callback.onSuccess(null);
                    return;
                }
                httpClient.setUserInfo(userInfo);
                httpClient.mqttIotInfo = (MqttIotInfo) mqttIotInfo.clone();
                MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
                callback.onSuccess(userInfo);
                return;
            }
            callback.onSuccess(null);
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public final void handleDeviceServiceStatusResponse(IDeviceServiceStatusInfoCallback callback, ResponseData data, int code) {
        if (ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getDeviceServiceStatusInfo: ") == 1001) {
            boolean isRefresh;
            try {
                List serviceStatusInfoList = GsonUtil.fromJson(data.getJsonResult().optBaseJSONObject("result").optString("data"), new DeviceServiceStatusListType());
                isRefresh = data.getJsonResult().optBaseJSONObject("result").optBoolean("refresh");
                if (isRefresh && serviceStatusInfoList != null && !serviceStatusInfoList.isEmpty()) {
                    for (DeviceServiceStatusInfo info : (List<DeviceServiceStatusInfo>) serviceStatusInfoList) {
                        info.setRefresh(isRefresh);
                    }
                }
                callback.onSuccess(serviceStatusInfoList, isRefresh);
                return;
            } catch (Exception e) {
                callback.onSuccess(new ArrayList<>(), false);
                return;
            }
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void getCloudVideo(String deviceID, int index, int YEAR, int MONTH, int DAY, String sid, Object tag, ICloudGetVideoCallback callback) {
        Object[] objArr2 = new Object[6];
        Object[] objArr = new Object[6];
        VideoTimeRecord videoTimeRecord = (VideoTimeRecord) CloudPlaybackUtil.getVideoTimeRecord().get(index);
        RequestParams params = FormBuilders.buildForm("deviceID", deviceID, 5, "sid", sid);
        Locale locale = Locale.CHINA;
        objArr[0] = YEAR;
        objArr[1] = MONTH;
        objArr[2] = DAY;
        objArr[3] = videoTimeRecord.EndHour;
        objArr[4] = videoTimeRecord.EndMinute;
        objArr[5] = videoTimeRecord.EndSecond;
        params.addParam("endTime", String.format(locale, "%04d/%02d/%02d/%02d/%02d/%02d", objArr));
        objArr2[0] = YEAR;
        objArr2[1] = MONTH;
        objArr2[2] = DAY;
        objArr2[3] = videoTimeRecord.StartHour;
        objArr2[4] = videoTimeRecord.StartMinute;
        objArr2[5] = videoTimeRecord.StartSecond;
        params.addParam("startTime", String.format(locale, "%04d/%02d/%02d/%02d/%02d/%02d", objArr2));
        Logger.i("tag", "--->getCloudVideoAli--deviceID: " + deviceID + "; index: " + index + "; time: " + YEAR + MONTH + DAY);
        String url = UrlJoinHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/cloud/video/list");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/cloud/video/list"))).params(params.getSignedParamsWithToken());
        request.retryCount = 3;
        request.tag = tag;
        request.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getCloudVideoAli: "), "tag") == 1001) {
                callback.onSuccess(data.getJsonResult().optString("vedioInfo"), data.getJsonResult().getString("startTime"), data.getJsonResult().optString("endTime"));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void setAlarmPlanList(int accountType, String snNum, String alarmPlanList, FenrofenUser fenrofenUser, AlarmPlanListResultCallback callback) {
        if (accountType == 2) {
            BaseJSONObject desiredObj = ShadowStateHelper.wrap(IotStringParamBuilder.build("125", alarmPlanList), "desired");
            new BaseJSONObject().put("state", desiredObj);
            new ShadowUpdateTask(new AlarmPlanListShadowCallback(callback)).execute(new Void[0]);
            return;
        }
        if (accountType == 3) {
            BaseJSONObject infoJSONObj = IotStringParamBuilder.build("125", alarmPlanList);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, infoJSONObj, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream1, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject infoJSONObject = new BaseJSONObject();
        infoJSONObject.put("125", alarmPlanList);
        String infoContent = infoJSONObject.toString();
        if (infoContent != null) {
            params.put("", infoContent);
        }
        StringBuilder appendStringBuilder = JsonLogHelper.appendAndLog(infoJSONObject, new StringBuilder("--->setAlarmPlanList: "), "tag").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, appendStringBuilder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", userInfo1.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode", UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), printStream1, headerMap, "userID"), "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, headerMap, postRequest);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(params));
        HttpRequest request1 = (PostRequest2) request.params(params);
        request1.tag = fenrofenUser;
        request1.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setAlarmPlanList: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void setAllAlarms(int accountType, String snNum, int enable, FenrofenUser fenrofenUser, AllAlarmsResultCallback callback) {
        if (accountType == 2) {
            BaseJSONObject desiredObj = ShadowStateHelper.wrap(IotIntParamBuilder.build(enable, "825"), "desired");
            new BaseJSONObject().put("state", desiredObj);
            new ShadowUpdateTask(new AllAlarmsShadowCallback(callback)).execute(new Void[0]);
            return;
        }
        if (accountType == 3) {
            BaseJSONObject infoJSONObj = IotIntParamBuilder.build(enable, "825");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, infoJSONObj, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream1, params, "userID"), "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String infoContent = IotSourceParams.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "825", enable);
        if (infoContent != null) {
            params.put("", infoContent);
        }
        StringBuilder appendStringBuilder = LogMessageBuilder.buildMessage("--->setAllAlarms: snNum-", snNum, enable, ",enable-", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, appendStringBuilder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", userInfo1.getUserToken());
            PrintStream printStream = System.out;
            TokenLogHelper.printToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode", UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), printStream1, headerMap, "userID"), "phoneCode", headerMap);
        }
        headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamLogHelper.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestHeaderHelper.applyHeaders(this, headerMap, postRequest);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(params));
        HttpRequest request1 = (PostRequest2) request.params(params);
        request1.tag = fenrofenUser;
        request1.execute(new ResponseStringCallback((data, code) -> handleSetAllAlarmsResponse(callback, data, code)));
    }
}
