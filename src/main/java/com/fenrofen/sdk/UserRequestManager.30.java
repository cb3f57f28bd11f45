package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudCouponInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICouponCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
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
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import org.json.JSONArray;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Each call goes to FenrofenSmartSdk.apiServer. In every request here, result code 1001 is treated as
 * success and every other code goes to the error callback.
 */
public final class UserRequestManager {

    public HttpClient httpClient;
    public Disposable disposable;


    /**
     * 设置暖光灯亮度（属性 289）
     */
    public final void setWarmLightBri(int type, final String sn, int value, FenrofenUser fenrofenUser, final WarmCallback status) {
        // The lambda below calls the callback through this IStringResultCallback alias, so
        // WarmCallback has to be an IStringResultCallback.
        final IStringResultCallback status2 = status;
        // type 2 returns without sending an HTTP request, and the callback is driven by
        // ResultCallbackTask. type 3 hands the single-entry object to FenrofenIotManager instead.
        if (type == 2) {
            BaseJSONObject jSONObject7 = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "289"), "desired");
            final BaseJSONObject jSONObject = new BaseJSONObject();
            jSONObject.put("state", jSONObject7);
            new ResultCallbackTask(new PartnerFailureAdapter(status)).execute(new Void[0]);
            return;
        } else if (type == 3) {
            // Here the property object is sent as is, without the "state"/"desired" wrapping built
            // for type 2.
            final BaseJSONObject jSONObject = JsonObjectFactory.buildSingleEntryJson(value, "289");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, jSONObject, status);
            return;
        } else {
            // Any type other than 2 or 3 sends an HTTP POST. Two maps are built with the same
            // login-dependent fields. requestMap becomes the request params, and commonMap is
            // handed to OkHttpRequestFactory with the request.
            HashMap requestMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // userToken, userID, countryCode and phoneCode are added only when a user is logged
            // in. Logged-out calls send only the common fields, sourceApp and the property.
            if (FenrofenUser.getInstance().isLogin()) {
                requestMap.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, requestMap, "userID"),
                        "phoneCode", requestMap);
            }
            // putCommonParams runs before the put, so it sees the map without "t". Its return
            // value then becomes the "t" entry. The same order applies to every "t" entry below.
            requestMap.put("t", CommonRequestParams.putCommonParams(requestMap, "phoneType", "appVer", "appVerCode", "lngType"));
            final BaseJSONObject jSONObject7 = MapParamsBuilder.buildMapParamsJson(requestMap, "sourceApp", FenrofenSmartSdk.partnerId, "289", value);
            String aB = jSONObject7.toString();
            if (aB != null) {
                requestMap.put("", aB);
            }
            StringBuilder stringBuilder2 = JsonLogHelper.logJson(jSONObject7, new StringBuilder("--->setWarmLightBri: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // sn fills %1$s and the country code fills %2$s. Property 289 is sent to the same
            // model/set endpoint that setIotProperty and setWatchPlate use.
            String str2 = UrlFormatter.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, this.getUserInfo2().getCountryCode()}, stringBuilder2);
            PostRequest2 postRequest = new PostRequest2(str2);
            HashMap commonMap = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo2, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, commonMap, "userID"),
                        "phoneCode", commonMap);
            }
            commonMap.put("t", CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamWriter.putAndLog(commonMap, "sourceApp", FenrofenSmartSdk.partnerId, commonMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(requestMap));
            HttpRequest postRequest2 = (PostRequest2) request.params(requestMap);
            postRequest2.tag = fenrofenUser;
            postRequest2.execute(new ResponseStringCallback((responseData, i) -> {
                // Only result code 1001 reaches onSuccess with the raw result string. Every other
                // code goes to onError with the server's code and message.
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWarmLightBri: "), "tag") == 1001) {
                    status2.onSuccess(responseData.getResult());
                    return;
                }
                status2.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }));
            return;
        }
    }


    /**
     * 解析云存储优惠券信息，只回调第一条
     */
    public final void handleCouponInfoResponse(ICouponCallback status, ResponseData responseData, int i) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getCloudCouponInfo: ") == 1001) {
            // On result code 1001 only the first coupon is passed on. An empty list calls neither
            // onSuccess nor onError, so the caller gets no callback.
            List<CloudCouponInfo> couponInfo = JsonUtil.getCouponInfo(responseData.getJsonResult());
            if (couponInfo.size() > 0) {
                status.onSuccess(couponInfo.get(0));
            }
            return;
        }
        status.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }


    /**
     * 设置 IoT 属性 14（字符串数组）
     */
    public final void setIotProperty(int type, final String sn, Object params, FenrofenUser fenrofenUser, final IStringResultCallback status) {
        BaseJSONArray jSONArray1 = new BaseJSONArray();
        // params must be a String[]; any other type throws ClassCastException and null throws
        // NullPointerException, both before any branch runs.
        for (int i = 0; i < ((String[])params).length; i++) {
            jSONArray1.put(((String[])params)[i]);
        }
        if (type == 2) {
            final BaseJSONObject jSONObject = new BaseJSONObject();
            // The array is stored as its JSON text, not as a nested array. For example, {"a","b"}
            // becomes {"14":"[\"a\",\"b\"]"}, and the other branches store it the same way.
            jSONObject.put("14", jSONArray1.toString());
            BaseJSONObject jSONObject7 = new BaseJSONObject();
            jSONObject7.put("desired", jSONObject);
            BaseJSONObject stateObject = new BaseJSONObject();
            stateObject.put("state", jSONObject7);
            new ResultCallbackTask(new ResultFailureCallback(status)).execute(new Void[0]);
            return;
        } else if (type == 3) {
            final BaseJSONObject jSONObject = new BaseJSONObject();
            jSONObject.put("14", jSONArray1.toString());
            // Nothing goes over HTTP on this path. The device config is applied through
            // FenrofenIotManager with the same callback.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, jSONObject, status);
            return;
        } else {
            BaseJSONObject jSONObject7 = new BaseJSONObject();
            jSONObject7.put("14", jSONArray1.toString());
            HashMap requestMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestMap.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, requestMap, "userID"),
                        "phoneCode", requestMap);
            }
            requestMap.put("t", CommonRequestParams.putCommonParams(requestMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp is added here by a direct put. setWarmLightBri and setWatchPlate add it
            // through MapParamsBuilder instead.
            requestMap.put("sourceApp", FenrofenSmartSdk.partnerId);

            String aB = jSONObject7.toString();
            if (aB != null) {
                requestMap.put("", aB);
            }
            StringBuilder stringBuilder2 = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String str2 = UrlFormatter.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, this.getUserInfo2().getCountryCode()}, stringBuilder2);
            PostRequest2 postRequest = new PostRequest2(str2);
            HashMap commonMap = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo2, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, commonMap, "userID"),
                        "phoneCode", commonMap);
            }
            commonMap.put("t", CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamWriter.putAndLog(commonMap, "sourceApp", FenrofenSmartSdk.partnerId, commonMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(requestMap));
            HttpRequest postRequest2 = (PostRequest2) request.params(requestMap);
            postRequest2.tag = fenrofenUser;
            postRequest2.execute(new ResponseStringCallback((responseData, i) -> {
                // A result code other than 1001 logs the server message before it reaches onError.
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setIotProperty:"), "tag") == 1001) {
                    status.onSuccess(responseData.getResult());
                    return;
                }
                Logger.i("tag", "--->errormessage:" + responseData.getErrorMessage());
                status.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }));
            return;
        }
    }


    /**
     * 设置表盘（属性 868）
     */
    public final void setWatchPlate(int type, final String sn, int value, FenrofenUser fenrofenUser, PassThroughCallback passThroughCallback) {
        // The pass-through callback receives the result through this IStringResultCallback alias.
        // Its flow mirrors setWarmLightBri, with property 868 instead of 289.
        final IStringResultCallback status2 = passThroughCallback;
        if (type == 2) {
            BaseJSONObject jSONObject5 = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "868"), "desired");
            final BaseJSONObject jSONObject = new BaseJSONObject();
            jSONObject.put("state", jSONObject5);
            new ResultCallbackTask(new PartnerFailureCallback(passThroughCallback)).execute(new Void[0]);
            return;
        } else if (type == 3) {
            final BaseJSONObject jSONObject = JsonObjectFactory.buildSingleEntryJson(value, "868");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, jSONObject, passThroughCallback);
            return;
        } else {
            HashMap requestMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestMap.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, requestMap, "userID"),
                        "phoneCode", requestMap);
            }
            requestMap.put("t", CommonRequestParams.putCommonParams(requestMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // The single "868" entry holding value is built into the JSON that is stored in
            // requestMap below.
            final BaseJSONObject jSONObject5 = MapParamsBuilder.buildMapParamsJson(requestMap, "sourceApp", FenrofenSmartSdk.partnerId, "868", value);
            String aB = jSONObject5.toString();
            if (aB != null) {
                requestMap.put("", aB);
            }
            StringBuilder stringBuilder2 = JsonLogHelper.logJson(jSONObject5, new StringBuilder("--->setWatchPlate: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String str2 = UrlFormatter.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, this.getUserInfo2().getCountryCode()}, stringBuilder2);
            PostRequest2 postRequest = new PostRequest2(str2);
            HashMap commonMap = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenLogger.logToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                RegionParamWriter.putRegionParams(userInfo2, "countryCode",
                        UserIdParamWriter.logAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, commonMap, "userID"),
                        "phoneCode", commonMap);
            }
            commonMap.put("t", CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamWriter.putAndLog(commonMap, "sourceApp", FenrofenSmartSdk.partnerId, commonMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, postRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(requestMap));

            HttpRequest postRequest2 = (PostRequest2) request.params(requestMap);
            postRequest2.tag = fenrofenUser;
            postRequest2.execute(new ResponseStringCallback((responseData, i) -> {
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWatchPlate: "), "tag") == 1001) {
                    status2.onSuccess(responseData.getResult());
                    return;
                }
                status2.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }));
            return;
        }
    }


    /**
     * 获取用户能力配置
     */
    public static void getConfigurations(int appCloudCode, FenrofenUser fenrofenUser, final IStringResultCallback status) {
        RequestParams requestParams = new RequestParams(5);
        // appCloudCode is sent as its decimal string, and the token is added by
        // getSignedParamsWithToken.
        requestParams.addParam("appCloudCode", String.valueOf(appCloudCode));
        String str2 = UrlBuilder.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/ability/get");
        // The path given to getOKHttpHeader is the same as the URL path. If the endpoint changes,
        // change both.
        HttpRequest getRequest = (GetRequest2) new GetRequest2(str2).headers(SdkUtils.getOKHttpHeader("/v1/app/user/ability/get"));
        getRequest.tag = fenrofenUser;
        ((GetRequest2) getRequest.params(requestParams.getSignedParamsWithToken())).execute(new ResponseStringCallback((responseData, i) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getConfigurations: "), "tag") == 1001) {
                status.onSuccess(responseData.getResult());
                return;
            }
            status.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }


    /**
     * 获取告警消息
     */
    public static void getAlertMsg(Object context, final long deviceID, int channel, String day, final IDeviceAlarmMessagesCallback callback) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("deviceID", String.valueOf(deviceID));
        // A channel of 0 or less is left out of the request entirely, not sent as 0.
        if (channel > 0) {
            requestParams.addParam("channel", String.valueOf(channel));
        }
        // day is passed through unchanged, so its format must already be what the server expects.
        requestParams.addParam("day", day);
        String str2 = UrlBuilder.buildUrl(LogAppendHelper.appendAndLog(new StringBuilder("--->getAlertMsg--deviceID:")
                .append(deviceID).append("; channel: ").append(channel), "; day: ", day, "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/msg/alert/list");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(str2)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/msg/alert/list"))).params(requestParams.getSignedParamsWithToken());
        // The request is tagged with the caller-supplied context object, unlike the instance
        // methods, which tag it with fenrofenUser.
        request.tag = context;

        request.execute(new ResponseStringCallback((responseData, i) -> {
            if (ResponseLogUtil.logResponse(responseData, "tag", "--->getAlertMsg:") == 1001) {
                final CameraInfo cameraInfo2 = new CameraInfo();
                cameraInfo2.setRegion(responseData.getJsonResult().optString("region", ""));
                cameraInfo2.setTimeZone(responseData.getJsonResult().optString("timeZone"));
                cameraInfo2.setIotType(responseData.getJsonResult().optInt("iotType", -1));
                cameraInfo2.setCloudType(responseData.getJsonResult().optInt("cloudType", -1));
                cameraInfo2.setAwsThingName(responseData.getJsonResult().optString("awsThingName", ""));
                cameraInfo2.setAwsCloudCompat(responseData.getJsonResult().optInt("awsCloudCompat", -1));
                // "cloudStatus" (string, default "N") and "cloudstatus" (int, default 0) are
                // different keys. The case of each must stay as written.
                cameraInfo2.setBindingTy(responseData.getJsonResult().optString("cloudStatus", "N"));
                cameraInfo2.setHostKey(responseData.getJsonResult().optString("hostKey", "admin"));
                cameraInfo2.setNvrPort(responseData.getJsonResult().optInt("nvrPort", -1));
                cameraInfo2.setDeviceUUID(responseData.getJsonResult().optString("uuid", ""));
                cameraInfo2.setNvrUUID(responseData.getJsonResult().optString("nvrUUID", ""));
                cameraInfo2.setNvrKey(responseData.getJsonResult().optString("nvrKey", ""));
                cameraInfo2.setAsFriend(responseData.getJsonResult().optBoolean("asFriend", false));
                cameraInfo2.setSnNum(responseData.getJsonResult().optString("snNum", ""));
                cameraInfo2.setDeviceIcon(responseData.getJsonResult().optString("deviceTypeName", ""));
                // When the response lacks these fields, the defaults are devTypeID 2,
                // protocolVersion 1 and hostKey "admin".
                cameraInfo2.setDevTypeID(responseData.getJsonResult().optInt("devTypeID", 2));
                cameraInfo2.setUpdatePersion(responseData.getJsonResult().optString("updatePersion", "N"));
                cameraInfo2.setRelayLicenseID(responseData.getJsonResult().optString("relayLicenseID", ""));
                cameraInfo2.setProtocolVersion(responseData.getJsonResult().optInt("protocolVersion", 1));
                cameraInfo2.setCloudStatus(responseData.getJsonResult().optInt("cloudstatus", 0));
                cameraInfo2.setHostKey1(responseData.getJsonResult().optString("hostKey1", ""));
                // deviceID comes from the argument of this call, not from the response.
                cameraInfo2.setDeviceID(String.valueOf(deviceID));
                cameraInfo2.setDeviceVersionID(responseData.getJsonResult().optString("deviceVersionID", ""));
                cameraInfo2.setInitstring(responseData.getJsonResult().optString("p2pInit", ""));
                cameraInfo2.setDeviceP2P(responseData.getJsonResult().optString("deviceP2P", ""));
                int i3 = 9;
                // The match is exact and case-sensitive. Only "ppcs" keeps factory 9; any other
                // value, including the "" default, gives 3.
                if (!cameraInfo2.getDeviceP2P().equals("ppcs")) {
                    i3 = 3;
                }
                cameraInfo2.setFactory(i3);
                // Long.valueOf needs a numeric userID. A missing field falls back to "" and throws
                // NumberFormatException inside the callback, so neither onSuccess nor onError
                // runs.
                cameraInfo2.setUserID(Long.valueOf(responseData.getJsonResult().optString("userID", "")));
                cameraInfo2.setUserAccount(responseData.getJsonResult().optString("userAccount", ""));
                cameraInfo2.setRegion(responseData.getJsonResult().optString("region", ""));
                cameraInfo2.setTp(responseData.getJsonResult().optString("tp", ""));
                cameraInfo2.setAlarmImgOSSState(responseData.getJsonResult().optInt("state", 0));
                // Only the value 1 marks frequent alarms. Any other value, or a missing field,
                // leaves it false.
                cameraInfo2.setFrequentAlarm(responseData.getJsonResult().optInt("alarmMsgState", 0) == 1);
                cameraInfo2.setDeviceName(responseData.getJsonResult().optString("deviceName", ""));
                cameraInfo2.setDeviceSignature(responseData.getJsonResult().optString("deviceSignature", ""));
                cameraInfo2.setT(responseData.getJsonResult().optLong("t", -1L));
                // Capability fields are filled in after the basic fields, on the same CameraInfo
                // instance.
                JsonUtil.getCameraCapability(cameraInfo2, responseData.getJsonResult());
                // The alarm messages are parsed with the response's uuid, which is the same value
                // stored as the device UUID above.
                ArrayList<DeviceAlarmMessage> alarmMessageInfos = JsonUtil.getAlarmMessageInfos(responseData.getJsonResult().optBaseJSONArray("alertMsg"), responseData.getJsonResult().optString("uuid", ""));
                responseData.getJsonResult().optInt("deviceStatus", 0);
                callback.onSuccess(alarmMessageInfos, cameraInfo2);
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }


    /**
     * 获取是否有告警消息
     */
    public static void getAlertMsgHas(final long deviceID, int channel, IBaseModelCallback callback, FenrofenUser context) {
        RequestParams requestParams = new RequestParams(5);
        requestParams.addParam("deviceID", String.valueOf(deviceID));
        // As in getAlertMsg, a channel of 0 or less is omitted from the params.
        if (channel > 0) {
            requestParams.addParam("channel", String.valueOf(channel));
        }
        Logger.i("tag", "--->getAlertMsgHas--deviceID:" + deviceID + "; channel: " + channel);
        String str2 = UrlBuilder.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/msg/alert/list/has");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(str2)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/msg/alert/list/has"))).params(requestParams.getSignedParamsWithToken());
        request.tag = context;

        request.execute(new ResponseStringCallback((responseData, i) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getAlertMsgHas:"), "tag") == 1001) {
                // The flags are read from the "msgHas" array nested under "result" in the response
                // JSON.
                final JSONArray jsonArray = responseData.getJsonResult().optBaseJSONObject("result").getJSONArray("msgHas");
                ArrayList msgHasArrayList = new ArrayList();
                try {
                    int i2 = 0;
                    // length is the last index. An empty msgHas array gives -1, skips the loop and
                    // reports an empty list. Three entries copy indices 0, 1 and 2, and the loop
                    // stops when i2 equals 2.
                    int length = jsonArray.length() - 1;
                    if (length >= 0) {
                        while (true) {
                            int i3 = i2 + 1;
                            // Each entry is copied as a string, so the list handed to onSuccess
                            // holds strings only.
                            msgHasArrayList.add(jsonArray.getString(i2));
                            if (i2 == length) {
                                break;
                            }
                            i2 = i3;
                        }
                    }
                    callback.onSuccess(msgHasArrayList);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

}
