package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IDeviceStatusCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.common.ServerType;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;
import net.RequestParams;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Singleton that builds and sends the SDK's user and device HTTP requests. Throughout, only result
 * code 1001 counts as success; any other code goes to onError.
 */
public final class UserRequestManager {

    private static final String TAG = "UserRequestManager";

    public static UserRequestManager instance;
    public static String baseUrl;
    public HttpClient httpClient;

    public b_2 disposable;

    public b_2 requestDisposable;

    public b_2 loginDisposable;

    /**
     * Created lazily on first call; every caller shares the one instance, and with it httpClient
     * and the disposables.
     */
    public static UserRequestManager getInstance() {
        if (instance == null) {
            synchronized (UserRequestManager.class) {
                if (instance == null) {
                    instance = new UserRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only code 1001 reaches onSuccess; every other code, including other 1xxx codes, is passed to
     * onError with the server's error message.
     */
    public static void handleSimpleResult(IResultCallback callback, ResponseData responseData, int index) {
        if (responseData.getResultCode() == 1001) {
            callback.onSuccess();
            return;
        }
        callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    // -1 for development/preparation servers or an unknown region, 0 for China, 1 otherwise
    public static int getRegionCode(String newRegion) {
        // A null region gives -1 whatever baseUrl is. The "CN" match is exact and case-sensitive,
        // so "cn" gives 1.
        if (newRegion != null && !ServerType.DEVELOPMENT.equals(baseUrl) && !ServerType.PREPARATION.equals(baseUrl)) {
            return !"CN".equals(newRegion) ? 1 : 0;
        }
        return -1;
    }

    // Copy of the request parameters without the user token, for logging
    private static HashMap withoutToken(HashMap map) {
        // Works on a copy because removing the key from map itself would drop the token from the
        // request that is sent.
        HashMap copy = new HashMap<>(map);
        copy.remove("userToken");
        return copy;
    }

    public final void uploadLogFiles(FenrofenUser fenrofenUser, IStringResultCallback callback, String logServer, List files) {

        // A null or empty logServer falls back to the SDK-wide log server.
        if (TextUtils.isEmpty(logServer)) logServer = FenrofenSmartSdk.logServer;
        HashMap map = new HashMap<>();
        UserInfo userInfo = UserRequestManager.getInstance().getUserInfo2();
        // User fields are added only while logged in; anonymous uploads carry only the common and
        // partner fields.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", map));
        }
        map.put("t", CommonRequestParams.fillCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        map.put("equipmentNo", "");
        Logger.i("请求参数:", GsonUtil.toJson(withoutToken(map)));
        Logger.i(TAG, "--->uploadStat: " + withoutToken(map).toString());
        String url = logServer + "/log/putAppLog";
        HttpRequest request = new PostRequest2(url).addFiles(files, "logFile");
        Logger.i("请求参数:", GsonUtil.toJson(withoutToken(map)));
        // The header is built for "/log/putAppLog", which must stay the same path as the one
        // appended to url.
        request = (PostRequest2) ((PostRequest2) request.addParams(map))
                .addHeaders(SdkUtils.getOKHttpHeader("/log/putAppLog"));
        request.user = fenrofenUser;
        request.enqueue(new ResponseStringCallback(
                (responseData, index) -> handleUploadStatResult(callback, responseData, index)));
    }

    public final void setPhotoNum(int iotType, String snNum, int size, FenrofenUser fenrofenUser, PhotoNumCallback callback) {
        // iotType 2 and 3 change key "327" without an HTTP call; every other value goes through
        // the iot/model/set endpoint.
        if (iotType == 2) {
            BaseJSONObject reported = new BaseJSONObject();
            reported.put("327", size);
            BaseJSONObject params = new BaseJSONObject();
            params.put("desired", reported);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", params);
            new ResultCallbackTask(new PhotoNumCallbackHolder(callback)).execute();
        } else if (iotType == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("327", size);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, baseJSONObject, callback);
        } else {
            HashMap map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                        "phoneCode", map);
            }
            map.put("t", CommonRequestParams.fillCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            String iotParams = SourceAppParams.withIntParam(map, "sourceApp", FenrofenSmartSdk.partnerId, "327", size);
            if (iotParams != null) {
                map.put("", iotParams);
            }

            StringBuilder builder = LogBuilders.logSnAndValue("--->setPhotoNum--IOT: snNum: ", snNum, size, "; enable: ",
                    TAG).append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{snNum}, builder);
            PostRequest2 request = new PostRequest2(url);

            // Headers are filled from a separate map with the same user and common fields as the
            // body map.
            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), out1, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.fillCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
            HttpRequest builtRequest = (PostRequest2) RequestBuilder.build(this, headerMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(withoutToken(map)));
            builtRequest = (PostRequest2) builtRequest.addParams(map);
            builtRequest.user = fenrofenUser;
            builtRequest.enqueue(new ResponseStringCallback(
                    (responseData, index) -> handleSetPhotoNumResult(callback, responseData, index)));
        }
    }

    /**
     * On failure this passes getResult(), not getErrorMessage(), as the message. On success with
     * no "result" key, neither callback is called.
     */
    public final void handleLoginResult(ILoginCallback callback, String account, ResponseData responseData, int index) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->login3: "), "tag") != 1001) {
            callback.onError(responseData.getResultCode(), responseData.getResult());
            return;
        }
        if (responseData.getJsonResult().has("result")) {
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            UserInfo userInfo = JsonUtil.getUserInfo(result);
            // The login time comes from the top-level "t" field and defaults to "0".
            userInfo.setLoginTime(responseData.getJsonResult().optString("t", "0"));
            // Stamps the current SDK servers, partner and platform settings onto the user before
            // it is saved.
            userInfo.setApiServer(FenrofenSmartSdk.apiServer);
            userInfo.setLogServer(FenrofenSmartSdk.logServer);
            userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
            userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
            userInfo.setFenrofenPlatOpenApiServer(FenrofenSmartSdk.fenrofenPlatOpenApiServer);
            userInfo.setFenrofenPlatDomain(FenrofenSmartSdk.fenrofenPlatDomain);
            userInfo.setFenrofenPlatSignature(FenrofenSmartSdk.fenrofenPlatSignature);
            // Without an "iot" object, an empty MqttIotInfo is used, so downloadCrt still receives
            // that object's getCrtUrls.
            MqttIotInfo iotInfo = new MqttIotInfo();
            if (result.has("iot")) {
                iotInfo = JsonUtil.getMqttIotInfo(result.optBaseJSONObject("iot"));
            }
            SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), iotInfo.getCrtUrls());
            httpClient.saveUserInfo(userInfo);
            // httpClient keeps the clone, not iotInfo itself. The same data is stored as JSON in
            // encrypted MMKV under "user_mqtt_iot".
            httpClient.mqttIotInfo = (MqttIotInfo) iotInfo.clone();
            MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(iotInfo));
            // The account is set after saveUserInfo has been called, just before onSuccess.
            userInfo.setUserAccount(account);
            callback.onSuccess(userInfo);
            // IoT init and the MQTT login run only after onSuccess has returned.
            FenrofenIotManager.getInstance().init();
            FenrofenIotController.getInstance().loginFenrofenIot(false);
        }
    }

    public final void playMusicControl(int iotType, FenrofenUser fenrofenUser, IStringResultCallback callback, String snNum, String id, String cmd) {
        if (iotType == 2) {
            BaseJSONObject jsonObject821 = JsonPairs.buildPairs("id", id, "cmd", cmd);
            BaseJSONObject reported = new BaseJSONObject();
            // The "821" value is the id/cmd object serialised to a string, not a nested object.
            // The iotType 3 branch does the same.
            reported.put("821", jsonObject821.toString());
            BaseJSONObject params = new BaseJSONObject();
            params.put("desired", reported);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", params);
            new ResultCallbackTask(new StringCallbackWrapper(callback)).execute();
        } else if (iotType == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            BaseJSONObject params = new BaseJSONObject();
            params.put("id", id);
            params.put("cmd", cmd);
            baseJSONObject.put("821", params.toString());
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, baseJSONObject, callback);
        } else {
            HashMap paramsPairs = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramsPairs.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoLogger.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, paramsPairs, "userID"),
                        "phoneCode", paramsPairs);
            }
            paramsPairs.put("t", CommonRequestParams.fillCommonParams(paramsPairs, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject params = SourceAppJson.create(paramsPairs, "sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject jsonObject821 = JsonPairs.buildPairs("id", id, "cmd", cmd);
            params.put("821", jsonObject821.toString());
            String iotParams = params.toString();
            if (iotParams != null) {
                paramsPairs.put("", iotParams);
            }

            StringBuilder builder = JsonLogBuilder.append(jsonObject821, new StringBuilder("--->playMusicControl--IOT: "),
                    TAG).append(FenrofenSmartSdk.apiServer);
            // %1$s is the serial number and %2$s the logged-in user's country code.
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 request = new PostRequest2(url);

            HashMap headerMap = new HashMap<>();
            UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerMap.put("userToken", headerUserInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoLogger.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(headerUserInfo, "countryCode",
                        UserIdParams.putUserId(headerUserInfo, new StringBuilder("userInfoID:"), out1, headerMap, "userID"),
                        "phoneCode", headerMap);
            }
            headerMap.put("t", CommonRequestParams.fillCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
            HttpRequest builtRequest = (PostRequest2) RequestBuilder.build(this, headerMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(withoutToken(paramsPairs)));
            builtRequest = (PostRequest2) builtRequest.addParams(paramsPairs);
            builtRequest.user = fenrofenUser;
            builtRequest.enqueue(new ResponseStringCallback(
                    (responseData, index) -> handlePlayMusicControlResult(callback, responseData, index)));
        }
    }

    public final void handleAllDeviceAiInfoResult(IAllDeviceServiceCallback callback, ResponseData responseData, int index) {
        int resultCode = ResponseLogUtil.logResponse(responseData, TAG, "--->getAllDeviceAiInfoNew: ");
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(responseData.getJsonResult()));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void cancelShare(FenrofenUser fenrofenApi, IResultCallback callback, String userAccount, String deviceId) {
        RequestParams params = RequestParamFactory.createRequest(5, "deviceID", deviceId);
        if (SdkUtils.isEncrypt) {
            // The same timestamp is sent as localTime and used to encode shareAccount, so both
            // must come from this one value.
            long currentTimeMillis = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(currentTimeMillis));
            String path = "/v1/app/share/cancel";
            // The path passed to encodeParam matches the request path below.
            params.addParam("shareAccount", SdkUtils.encodeParam(userAccount, path, currentTimeMillis));
        } else {
            params.addParam("shareAccount", userAccount);
        }

        String url = FenrofenSmartSdk.apiServer + "/v1/app/share/cancel";
        PostRequest2 request = (PostRequest2) new PostRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/v1/app/share/cancel"));
        request = (PostRequest2) request.addParams(params.getSignedParamsWithToken());
        request.user = fenrofenApi;
        request.enqueue(new ResponseStringCallback((responseData, index) -> {
            String tag = fenrofenApi.getClass().getSimpleName();
            int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->cancelShare:"), tag);
            if (resultCode == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * deviceMap is handed to toDeviceJsonArrayString and is later read by serial number in
     * handleCheckDeviceStatusResult to merge local fields into the server's answer.
     */
    public final void checkDeviceStatus(List deviceList, int deviceListType, IDeviceStatusCallback callback, FenrofenUser fenrofenApi) {

        RequestParams params = new RequestParams(5);
        HashMap<String, CameraInfo> deviceMap = new HashMap<>();
        params.addParam("deviceTypeID", String.valueOf(deviceListType));
        params.addParam("deviceList", toDeviceJsonArrayString(deviceList, deviceMap));
        Logger.i(TAG, "--->checkDeviceStatus--deviceTypeID: " + deviceListType + "; deviceList" + toDeviceJsonArrayString(deviceList, deviceMap));
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/status/get";
        PostRequest2 request = (PostRequest2) new PostRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/status/get"));
        request = (PostRequest2) request.addParams(params.getSignedParamsWithToken());
        request.user = fenrofenApi;
        request.enqueue(new ResponseStringCallback(
                (responseData, index) -> handleCheckDeviceStatusResult(deviceMap, callback, responseData, index)));
    }

    public static void getAlertMsgByEventTime(FenrofenUser fenrofenApi, String deviceID, String eventTime, IDeviceAlarmMessagesCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceID, 5, "eventTime", eventTime);

        String url = FenrofenSmartSdk.apiServer + "/v1/app/event/video/list";
        GetRequest2 request = (GetRequest2) new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/v1/app/event/video/list"));
        request = (GetRequest2) request.addParams(params.getSignedParamsWithToken());
        request.user = fenrofenApi;
        // This lambda declares its own TAG, so the log tag here is "tag", not the class TAG.
        request.enqueue(new ResponseStringCallback((responseData, index) -> {
            String TAG = "tag";
            int resultCode = ResponseLogUtil.logResponse(responseData, TAG, "--->getAlertMsgByEventTime:");
            if (resultCode == 1001) {
                BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setRegion(result.optString("region", ""));
                cameraInfo.setTimeZone(result.optString("timeZone"));
                int int1 = result.optInt("iotType", -1);
                cameraInfo.setIotType(int1);
                cameraInfo.setCloudType(result.optInt("cloudType", -1));
                cameraInfo.setAwsThingName(result.optString("awsThingName", ""));
                cameraInfo.setAwsCloudCompat(result.optInt("awsCloudCompat", -1));
                // "cloudStatus" (string, default "N") and "cloudstatus" (int, default 0) further
                // down are different JSON keys, because key lookup is case-sensitive.
                cameraInfo.setBindingTy(result.optString("cloudStatus", "N"));
                cameraInfo.setHostKey(result.optString("hostKey", "admin"));
                cameraInfo.setNvrPort(result.optInt("nvrPort", -1));
                cameraInfo.setDeviceUUID(result.optString("uuid", ""));
                cameraInfo.setNvrUUID(result.optString("nvrUUID", ""));
                cameraInfo.setNvrKey(result.optString("nvrKey", ""));
                cameraInfo.setAsFriend(result.optBoolean("asFriend", false));
                cameraInfo.setSnNum(result.optString("snNum", ""));
                cameraInfo.setDeviceIcon(result.optString("deviceTypeName", ""));
                int int2 = result.optInt("devTypeID", 2);
                cameraInfo.setDevTypeID(int2);
                cameraInfo.setUpdatePersion(result.optString("updatePersion", "N"));
                cameraInfo.setRelayLicenseID(result.optString("relayLicenseID", ""));
                cameraInfo.setProtocolVersion(result.optInt("protocolVersion", 1));
                cameraInfo.setCloudStatus(result.optInt("cloudstatus", 0));
                cameraInfo.setHostKey1(result.optString("hostKey1", ""));
                // deviceID comes from the request argument, not from the response.
                cameraInfo.setDeviceID(String.valueOf(deviceID));
                cameraInfo.setDeviceVersionID(result.optString("deviceVersionID", ""));
                cameraInfo.setInitstring(result.optString("p2pInit", ""));
                cameraInfo.setDeviceP2P(result.optString("deviceP2P", ""));
                // The "ppcs" match is exact and case-sensitive; any other value, including "",
                // gives 3.
                cameraInfo.setFactory(cameraInfo.getDeviceP2P().equals("ppcs") ? 9 : 3);
                // A missing or non-numeric userID makes Long.valueOf("") throw
                // NumberFormatException inside this callback, and then neither callback is
                // reached.
                cameraInfo.setUserID(Long.valueOf(result.optString("userID", "")));
                cameraInfo.setUserAccount(result.optString("userAccount", ""));
                cameraInfo.setTp(result.optString("tp", ""));

                cameraInfo.setAlarmImgOSSState(result.optInt("state", 0));
                // Only alarmMsgState == 1 marks frequent alarms; 0, 2 or a missing value give
                // false.
                cameraInfo.setFrequentAlarm(result.optInt("alarmMsgState", 0) == 1 ? true : false);
                cameraInfo.setDeviceName(result.optString("deviceName", ""));
                cameraInfo.setHistoryEventEnable(result.optLong("historyEventEnable", 0));
                cameraInfo.setCloudEndTime(result.optLong("cloudEndTime", 0));
                JsonUtil.getCameraCapability(cameraInfo, result);

                // The alarm list is built from "alertMsg" together with the device's "uuid", which
                // defaults to "".
                callback.onSuccess(JsonUtil.getAlarmMessageInfos(result.optBaseJSONArray("alertMsg"),
                        result.optString("uuid", "")), cameraInfo);
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Merges the server's status list with the cameras that were sent. Server fields win, except
     * those copied below.
     */
    public final void handleCheckDeviceStatusResult(HashMap<String, CameraInfo> deviceMap, IDeviceStatusCallback callback, ResponseData responseData, int index) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->checkDeviceStatus: "), TAG) == 1001) {
            ArrayList<CameraInfo> cameraInfos = JsonUtil.getCameraInfos(responseData.getJsonResult().optBaseJSONArray("result"));
            ArrayList<CameraInfo> finalCameraInfoList = new ArrayList<>();
            for (int i = 0; i < cameraInfos.size(); i++) {
                CameraInfo cameraInfo = cameraInfos.get(i);
                CameraInfo oldCameraInfo = deviceMap.get(cameraInfo.getSnNum());
                // Devices the server returns that were not in deviceMap are passed on exactly as
                // the server sent them.
                if (oldCameraInfo != null) {
                    String deviceUUID = deviceMap.get(cameraInfo.getSnNum()).getDeviceUUID();
                    // A known device whose local UUID is null is left out of the result entirely.
                    if (deviceUUID == null) {
                        continue;
                    }
                    cameraInfo.setDeviceUUID(deviceUUID);

                    // The server's tp is kept unless it is null or empty; only then is the local
                    // value used.
                    if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
                        cameraInfo.setTp(oldCameraInfo.getTp());
                    }
                    // These fields always take the local value and overwrite whatever the server
                    // sent.
                    cameraInfo.setCapability(oldCameraInfo.getCapability());
                    cameraInfo.setDeviceName(oldCameraInfo.getDeviceName());
                    cameraInfo.setMac(oldCameraInfo.getMac());
                    cameraInfo.setIp(oldCameraInfo.getIp());
                    cameraInfo.setProduceAuth(oldCameraInfo.getProduceAuth());
                    cameraInfo.setWireDevice(oldCameraInfo.isWireDevice());
                    cameraInfo.setWireConfigIp(oldCameraInfo.getWireConfigIp());
                    cameraInfo.setCommMode(oldCameraInfo.getCommMode());
                    cameraInfo.setBindingType(oldCameraInfo.getBindingType());
                }
                finalCameraInfoList.add(cameraInfo);
            }
            callback.onSuccess(finalCameraInfoList);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void handleShareUserListResult(Object obj, IShareUserListCallback callback, ResponseData responseData, int index) {
        // obj must be non-null; it supplies only the log tag.
        String tag = obj.getClass().getSimpleName();
        int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getShareList:"), tag);
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getShareContactInfos(responseData.getJsonResult().optBaseJSONArray("result"),
                    "/v1/app/share/list"));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


}
