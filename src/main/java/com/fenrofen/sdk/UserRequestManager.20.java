package com.fenrofen.sdk;
import com.google.gson.Gson;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.CheckVerification;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Builds and sends user and device requests to the API server and hands the results to the callbacks.
public final class UserRequestManager {

    public b_2 disposable;
    public b_2 disposable2;
    public HttpClient httpClient;

    public final void setIotModel(int iotType, String snNum, int enable, FenrofenUser tag, PhotoRatioCallback callback) {
        // iotType 2 sends no HTTP request and runs the callback task directly. iotType 3 hands the
        // config to FenrofenIotManager. Every other value falls through to the HTTP POST below.
        if (iotType == 2) {
            BaseJSONObject jsonObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildModelDataJson(enable, "326"), "desired");
            new BaseJSONObject().put("state", jsonObject);
            new ResultCallbackTask(new SourceFailureAdapter(callback)).execute();
            return;
        }
        if (iotType == 3) {
            BaseJSONObject data = JsonObjectFactory.buildModelDataJson(enable, "326");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, data, callback);
            return;
        }
        // This map becomes the request body through withParams at 94. The second map, built at 78,
        // goes to the request factory instead. Both carry the same login and common fields.
        HashMap params = new HashMap<>();
        FenrofenUser mUser = FenrofenUser.getInstance();
        UserInfo userInfo = mUser.getUserInfo();
        // The token, userID, countryCode and phoneCode fields are added only for a logged-in user.
        // Otherwise only the common fields, "t" and sourceApp are sent.
        if (mUser.isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                    "phoneCode", params);
        }
        // The common fields are added inside putCommonParams, and its return value is stored under
        // "t". So "t" always comes after those fields are in the map.
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        String extraValue = ModelParamSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "326", enable);
        // A null value from putAndSerialize adds nothing to the map.
        if (extraValue != null) {
            params.put("", extraValue);
        }

        StringBuilder builder = RequestLogHelper.logSnAndEnable("--->setPhotoRatio--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String requestUrl = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum}, builder);
        PostRequest2 mCall = new PostRequest2(requestUrl);
        HashMap params2 = new HashMap<>();
        FenrofenUser mUser2 = FenrofenUser.getInstance();
        UserInfo userInfo2 = mUser2.getUserInfo();
        if (mUser2.isLogin()) {
            params2.put("userToken", userInfo2.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo2, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        // The factory receives the second map, and the body parameters are attached only
        // afterwards. The log line below therefore shows the body map, not the factory map.
        HttpRequest mRequest = OkHttpRequestFactory.buildRequest(this, params2, mCall);
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest request = mRequest.withParams(params);
        // The tag is set before send so the request can be matched to the caller while in flight.
        request.tag = tag;
        request.send(new ResponseStringCallback((data, i) -> handlePhotoRatioResult(callback, data, i)));
    }

    public final void getLatestSportList(String deviceID, String startDay, String endDay, Object tag, IStringResultCallback callback){
        // The movement query sends deviceID, startDay and endDay as request parameters. The day
        // strings are passed through unchanged.
        RequestParams params = PairParamFactory.createRequest("deviceID", deviceID, 5, "startDay", startDay);
        params.putParam("endDay", endDay);
        String url = ApiUrlHelper.buildUrl(LogLineHelper.appendAndLog(LogTextHelper.appendParts(new StringBuilder("--->getMrdaMovementWeekData: "),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/body/movement/week---", deviceID, "---"), startDay, "---", endDay,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/body/movement/week");

        // Like the other GET calls here, this one gets login and common fields through the factory
        // map. The query parameters are attached afterwards with withParams.
        GetRequest2 get = new GetRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest httpRequest = HttpRequestFactory2.buildRequest(this, params2, get).withParams(params.build());

        httpRequest.tag = tag;
        httpRequest.send(new ResponseStringCallback((data, i) -> handleMovementWeekResult(callback, data, i)));
    }

    public final void getAlarmVoiceList(String deviceID, Object tag, IStringResultCallback callback){
        RequestParams params = SingleParamFactory.createRequest(5, "deviceID", deviceID);
        String url = ApiUrlHelper.buildUrl(LogLineHelper.appendAndLog(new StringBuilder("--->getBabySoothingMusic: "),
                FenrofenSmartSdk.apiServer, "/v1/app/baby/soothing-music/get---", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/baby/soothing-music/get");

        GetRequest2 get = new GetRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest httpRequest = HttpRequestFactory2.buildRequest(this, params2, get).withParams(params.build());

        httpRequest.tag = tag;
        httpRequest.send(new ResponseStringCallback((data, i) -> handleSoothingMusicResult(callback, data, i)));
    }

    public static void getBluetoothToken(Object tag, String deviceId, IStringResultCallback callback) {
        RequestParams params = SingleParamFactory.createRequest(5, "deviceID", deviceId);
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/s3/sts/token/device/get");

        // The header is built from the same path string as the URL, so the two must change
        // together.
        HttpRequest get = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/s3/sts/token/device/get"));
        get.tag = tag;
        get.withParams(params.build()).send(new ResponseStringCallback((data, i) -> {
            // 1001 is the success code in every handler here. Any other code goes to onError with
            // the server's code and message.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getS3DeviceToken: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void judgeCustomerLeave(FenrofenUser tag, IBaseModelCallback callback, String leaveMsgLicenseId, String leaveMsgInfo){
        RequestParams params = new RequestParams(5);
        // userID is read from the stored user info without a login check.
        params.putParam("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        params.putParam("licenseId", leaveMsgLicenseId);
        params.putParam("tp", leaveMsgInfo);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/customer/leave/judge");

        HttpRequest get = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/judge"))
                .withParams(params.build());
        get.tag = tag;
        get.send(new ResponseStringCallback((data, i) -> handleCustomerLeaveResult(callback, data, i)));
    }

    public final void getMqttToken(IStringResultCallback callback){
        RequestParams params = new RequestParams(5);

        String url = ApiUrlHelper.buildUrl(UrlLogHelper.appendAndLog(new StringBuilder("--->getStoreUrl: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/shop/mall/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/shop/mall/get");

        HttpRequest get = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/shop/mall/get"))
                .withParams(params.build());
        // The tag is this manager rather than a caller-supplied object.
        get.tag = this;
        get.send(new ResponseStringCallback((data, i) -> handleStoreUrlResult(callback, data, i)));
    }

    public static void getAuditCheck(String packageName, String sdkVerName, String os, CheckVerification callback, FenrofenUser tag) {
        RequestParams params = PairParamFactory.createRequest("sourceApp", packageName, 5, "checkVersion", sdkVerName);
        params.putParam("channel", os);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/audit/check");

        HttpRequest get = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/audit/check"))
                .withParams(params.build());
        get.tag = tag;
        // The tag must be non-null, because its class name is used for logging in the callback.
        get.send(new ResponseStringCallback((data, i) -> {
            Logger.i(tag.getClass().getSimpleName(), "--->getAuditCheck:" + data.getResult());
            // A null result reports onError even when the code is 1001.
            if (data.getResult() != null) {
                // checkResult falls back to "" when the field is absent. It is read before the
                // result code is checked.
                String checkResult = data.getJsonResult().optBaseJSONObject("result").optString("checkResult", "");
                if (data.getResultCode() == 1001) {
                    callback.onSuccess(checkResult);
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void deleteDeviceBatch(FenrofenUser tag, IResultCallback
            callback, List deleteAlarmMsgIdList){
        RequestParams params = new RequestParams(5);
        // The whole list is sent as one JSON array string. An empty list sends "[]", and a null
        // list sends "null".
        params.putParam("msgIDList", new Gson().toJson(deleteAlarmMsgIdList));

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/home/message/remove");
        HttpRequest get = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/message/remove"));
        get.tag = tag;
        get.withParams(params.build()).send(new ResponseStringCallback((data, i) -> handleRemoveHomeMessage(callback, data, i)));
    }

    /**
     * On success, the "result" field is passed on to the callback as a JSON string.
     */
    public final void handleAdd4GDeviceNewResult(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data, new StringBuilder("--->add4GDeviceNew: "), "--"), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void getBabyMonitorCalendar(String deviceID, String month, Object tag, IBaseModelCallback callback) {
        // The month string is sent as given. The deviceID is also written into the log line built
        // with the URL.
        RequestParams params = PairParamFactory.createRequest("deviceID", deviceID, 5, "month", month);

        String url = ApiUrlHelper.buildUrl(LogLineHelper.appendAndLog(new StringBuilder("--->getBabyMonitorCalendar: "),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/calendar---", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/calendar");

        GetRequest2 get = new GetRequest2(url);
        HashMap params2 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params2.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                    "phoneCode", params2);
        }
        params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamHelper.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
        HttpRequest httpRequest = HttpRequestFactory2.buildRequest(this, params2, get).withParams(params.build());

        httpRequest.tag = tag;
        httpRequest.send(new ResponseStringCallback((data, i) -> handleMonitorCalendarResult(callback, data, i)));
    }

    public static void handleSearchContactForJoinHome(Object tag, IBaseModelCallback callback, ResponseData data, int i) {
        // The tag must be non-null. Failures go to onFailed rather than onError.
        String simpleName = tag.getClass().getSimpleName();
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->searchContactForJoinHome:"), simpleName) == 1001) {
            callback.onSuccess(JsonUtil.getFamilyToJoin(data.getJsonResult()));
        } else {
            callback.onFailed(data.getResultCode(), data.getErrorMessage());
        }
    }

    public static void removeBabyVoice(String deviceID, String voiceId, Object tag, IResultCallback
            callback) {
        // Both deviceID and voiceId go in the POST body. The header is built from the same path as
        // the URL.
        RequestParams params = PairParamFactory.createRequest("deviceID", deviceID, 5, "voiceId", voiceId);

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bell/voice/play");

        HttpRequest httpRequest = new PostRequest2(url).withParams(params.build())
                .headers(SdkUtils.getOKHttpHeader("/v1/app/bell/voice/play"));
        httpRequest.tag = tag;
        httpRequest.send(new ResponseStringCallback((data, i) -> handlePlayBellVoice(tag, callback, data, i)));
    }

    public static void getShareUserList(FenrofenUser tag, String deviceID, IShareUserListCallback callback) {
        RequestParams params = SingleParamFactory.createRequest(5, "deviceID", deviceID);
        // "encryStatus" is added only when encryption is enabled in SdkUtils. When it is off, the
        // key is absent rather than set to another value.
        if (SdkUtils.isEncrypt) {
            params.putParam("encryStatus", "1");
        }

        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/list");

        HttpRequest httpRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/list"))
                .withParams(params.build());
        httpRequest.tag = tag;
        httpRequest.send(new ResponseStringCallback((data, i) -> handleShareUserList(tag, callback, data, i)));
    }

    public final void handleGetTokenResult(IGetTokenCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getToken: "), "UserRequestManager") == 1001) {
            // The token defaults to "" when absent. The third argument is always 0.
            callback.onSuccess(data.getJsonResult().optString("token", ""),
                    JsonUtil.getTimeExpire(data.getJsonResult()), 0);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * deviceId comes from the caller. It is used for the camera's deviceID and is not read from
     * the response.
     */
    public static void handleAlertMsgWithVideo(long deviceId, IDeviceAlarmMessagesCallback callback, ResponseData data, int i) {
        if (ResponseLogUtil.logResponse(data, "tag", "--->getAlertMsgWithVideo:") == 1001) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setRegion(data.getJsonResult().optString("region", ""));
            cameraInfo.setTimeZone(data.getJsonResult().optString("timeZone"));
            // Missing numeric fields default to -1 here and in the next few setters. Some keys use
            // fixed defaults instead: hostKey "admin", devTypeID 2 and protocolVersion 1.
            cameraInfo.setIotType(data.getJsonResult().optInt("iotType", -1));
            cameraInfo.setCloudType(data.getJsonResult().optInt("cloudType", -1));
            cameraInfo.setAwsThingName(data.getJsonResult().optString("awsThingName",""));
            cameraInfo.setAwsCloudCompat(data.getJsonResult().optInt("awsCloudCompat", -1));
            cameraInfo.setBindingTy(data.getJsonResult().optString("cloudStatus", "N"));
            cameraInfo.setHostKey(data.getJsonResult().optString("hostKey", "admin"));
            cameraInfo.setNvrPort(data.getJsonResult().optInt("nvrPort", -1));
            cameraInfo.setDeviceUUID(data.getJsonResult().optString("uuid", ""));
            cameraInfo.setNvrUUID(data.getJsonResult().optString("nvrUUID", ""));
            cameraInfo.setNvrKey(data.getJsonResult().optString("nvrKey", ""));
            cameraInfo.setAsFriend(data.getJsonResult().optBoolean("asFriend", false));
            cameraInfo.setSnNum(data.getJsonResult().optString("snNum", ""));
            cameraInfo.setDeviceIcon(data.getJsonResult().optString("deviceTypeName", ""));
            cameraInfo.setDevTypeID(data.getJsonResult().optInt("devTypeID", 2));
            cameraInfo.setUpdatePersion(data.getJsonResult().optString("updatePersion", "N"));
            cameraInfo.setRelayLicenseID(data.getJsonResult().optString("relayLicenseID", ""));
            cameraInfo.setProtocolVersion(data.getJsonResult().optInt("protocolVersion", 1));
            // This reads the lowercase key "cloudstatus" as an int. The call at 320 reads
            // "cloudStatus" as a string. JSON keys are case-sensitive, so these are two separate
            // fields.
            cameraInfo.setCloudStatus(data.getJsonResult().optInt("cloudstatus", 0));
            cameraInfo.setHostKey1(data.getJsonResult().optString("hostKey1", ""));
            cameraInfo.setDeviceID(String.valueOf(deviceId));
            cameraInfo.setDeviceVersionID(data.getJsonResult().optString("deviceVersionID", ""));
            cameraInfo.setInitstring(data.getJsonResult().optString("p2pInit", ""));
            cameraInfo.setDeviceP2P(data.getJsonResult().optString("deviceP2P", ""));
            // This reads the deviceP2P value set just above, so that setter must stay first.
            // "ppcs" selects 9 and any other value, including the "" default, selects 3.
            cameraInfo.setFactory(cameraInfo.getDeviceP2P().equals("ppcs") ? 9 : 3);
            cameraInfo.setUserID(Long.valueOf(data.getJsonResult().optString("userID", "")));
            cameraInfo.setUserAccount(data.getJsonResult().optString("userAccount", ""));
            cameraInfo.setTp(data.getJsonResult().optString("tp", ""));
            cameraInfo.setAlarmImgOSSState(data.getJsonResult().optInt("state", 0));
            // The frequent-alarm flag is true only when alarmMsgState is exactly 1. A missing
            // value counts as 0.
            cameraInfo.setFrequentAlarm(data.getJsonResult().optInt("alarmMsgState", 0) == 1);
            cameraInfo.setDeviceName(data.getJsonResult().optString("deviceName", ""));
            cameraInfo.setHistoryEventEnable(data.getJsonResult().optLong("historyEventEnable", 0L));
            cameraInfo.setCloudEndTime(data.getJsonResult().optLong("cloudEndTime", 0L));
            cameraInfo.setHasNextPage(data.getJsonResult().optBoolean("hasNextPage", false));
            cameraInfo.setDeviceSignature(data.getJsonResult().optString("deviceSignature", ""));
            cameraInfo.setT(data.getJsonResult().optLong("t", -1L));

            // Capability fields are filled from the same JSON after the base fields are set.
            JsonUtil.getCameraCapability(cameraInfo, data.getJsonResult());

            // The per-event totals are set only when the key is present. Without it, the camera
            // keeps whatever the setter was last given.
            if (data.getJsonResult().has("eventTypeTotalInfo")) {
                org.json.JSONObject eventTypeTotalInfo = data.getJsonResult().optJSONObject("eventTypeTotalInfo");
                Iterator<String> keys = eventTypeTotalInfo.keys();
                HashMap<String, Integer> mEventTypeTotalInfo = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values that are not numbers are stored as 0, since optInt is used without a
                    // fallback.
                    mEventTypeTotalInfo.put(key, eventTypeTotalInfo.optInt(key));
                }

                cameraInfo.setEventTypeTotalInfo(mEventTypeTotalInfo);
            }

            // Each alarm message is built with the device uuid taken from the same response,
            // defaulting to "".
            ArrayList<DeviceAlarmMessage> alertMsgs = JsonUtil.getAlarmMessageInfos(data.getJsonResult()
                    .optBaseJSONArray("alertMsg"), data.getJsonResult().optString("uuid", ""));
            data.getJsonResult().optInt("deviceStatus", 0);
            callback.onSuccess(alertMsgs, cameraInfo);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }
}
