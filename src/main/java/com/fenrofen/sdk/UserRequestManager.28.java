package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NonCoreInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.INonCoreInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// This file holds part of a larger class: builders for device-setting requests that each wrap
// their own callback type, and a handler for a non-core info reply. Members used here but
// declared in other parts of the class:
//   public static void onMicroPhoneResult(IStringResultCallback callback, ResponseData data, int status)
//   public final void handleSpeakVolumeResult(IStringResultCallback callback, ResponseData data, int status)
//   public final void handleSoundLightSelectResult(IStringResultCallback callback, ResponseData data, int status)
//   public final UserInfo getUserInfo2()
//   public final void setNvrOrBaseConfig(CameraInfo info, String sn, BaseJSONObject object, IStringResultCallback callback)
public final class UserRequestManager {

    public Disposable disposable;

    public HttpClient httpClient;


    // --------------------------------------------------------------------
    // 声音灯光-灯光音乐时间
    public final void setSoundLightDuration(int requestMode, String devSn, final int duration, FenrofenUser user, final SoundLightDurationCallback callback) {
        // The requestMode value picks the transport. Mode 2 runs a ResultCallbackTask whose
        // forwarder wraps the callback, mode 3 sends a one-entry config through FenrofenIotManager,
        // and every other value, including 0 and negatives, goes out as an HTTP POST.
        if (requestMode == 2) {
            // The setting key "325" is repeated in all three branches. Changing it in one branch
            // only would make the modes write different settings.
            BaseJSONObject stateObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(duration, "325"), "desired");
            BaseJSONObject shadowObj = new BaseJSONObject();
            shadowObj.put("state", stateObj);
            new ResultCallbackTask(new FailureForwarderSI(callback)).execute();

        } else if (requestMode == 3) {
            BaseJSONObject setConfigObj= JsonObjectFactory.buildSingleEntryJson(duration, "325");
            FenrofenIotManager.getInstance().setDeviceConfig(devSn,setConfigObj,callback);
        }
        else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // Token, user id, country and phone code are added only for a logged-in user. Without
            // a login the request still goes out, carrying only the common fields and "t".
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            // This runs outside the login check and before the JSON is built. That way the common
            // fields are already in params when buildMapParamsJson reads the map.
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            BaseJSONObject paramsObj = IotParamsJson.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId ,"325", duration);
            String jsonParams= paramsObj.toString();

            // The serialized payload is stored under the empty key only when it is non-null. If it
            // is null, the request is sent without that entry.
            if (jsonParams != null) {
                params.put("", jsonParams);
            }

            StringBuilder urlBuilder = JsonLogger.logJson(paramsObj, new StringBuilder("--->setSoundLightDuration: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String urlString="/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";

            // %1$s takes devSn and %2$s takes the account country code. For example, devSn
            // "ABC123" with country "US" gives
            // "/fenrofen/app/iot/model/set?sn=ABC123&iotType=4&countryCode=US" appended after
            // apiServer. iotType=4 is the same in every setter here.
            String url=AppendFormatted.appendFormatted(urlString, new Object[]{devSn, getUserInfo2().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo2, "countryCode",
                        UserIdParams.putUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));

            SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,params2, "请求参数:");

            // The request gets two maps. The factory sees params2, which carries sourceApp, and
            // withParams then adds params, which carries the serialized setting. The second login
            // block rebuilds the same user fields for params2.
            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this,params2, postRequest);
            Logger.i( "请求参数:", GsonUtil.toJson(params));
            HttpRequest finalPostRequest = (PostRequest2) builtRequest.withParams(params);
            // The login fields above always come from the FenrofenUser singleton. The user argument
            // is only attached to the request here, so it has no effect on the parameter maps.
            finalPostRequest.user = user;
            finalPostRequest.enqueue(new ResponseStringCallback((data, status) -> {
                int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSoundLightDuration: "), "tag");
                // Only result code 1001 counts as success. Any other code goes to onError with the
                // server's code and message.
                if (resultCode == 1001) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    // --------------------------------------------------------------------
    // 声音灯光-灯光音乐选择
    public final void setSoundLightSelectSong(int requestMode, String devSn, final int songId, FenrofenUser user, final LightSoundCallback callback) {
        // This follows the same three-way requestMode split as setSoundLightDuration, with setting
        // key "231". Mode 2 forwards failures through SobFailureForwarder.
        if (requestMode == 2) {
            BaseJSONObject stateObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(songId, "231"), "desired");
            BaseJSONObject shadowObj = new BaseJSONObject();
            shadowObj.put("state", stateObj);
            new ResultCallbackTask(new SobFailureForwarder(callback)).execute();

        } else if (requestMode == 3) {
            BaseJSONObject setConfigObj= JsonObjectFactory.buildSingleEntryJson(songId, "231");
            FenrofenIotManager.getInstance().setDeviceConfig(devSn,setConfigObj,callback);
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            // In this setter the payload comes straight back as a string from putAndSerialize, not
            // from a BaseJSONObject. That is why the log line below uses devSn and songId instead
            // of the JSON.
            String jsonParams= PutAndSerialize.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId ,"231", songId);

            if (jsonParams != null) {
                params.put("", jsonParams);
            }

            StringBuilder urlBuilder = ValueLogger.logValue("--->setSoundLightSelectSong: snNum-", devSn, songId, ",songId-",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String urlString="/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";

            String url=AppendFormatted.appendFormatted(urlString, new Object[]{devSn, getUserInfo2().getCountryCode()}, urlBuilder);


            PostRequest2 postRequest = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo2, "countryCode",
                        UserIdParams.putUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));

            SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,params2, "请求参数:");


            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this,params2, postRequest);
            Logger.i( "请求参数:", GsonUtil.toJson(params));
            HttpRequest finalPostRequest = (PostRequest2) builtRequest.withParams(params);
            finalPostRequest.user = user;
            finalPostRequest.enqueue(new ResponseStringCallback((data, status) -> {
                // Success and failure decoding is left to handleSoundLightSelectResult, which gets
                // the raw response and status.
                handleSoundLightSelectResult(callback, data, status);
            }));
        }
    }

    // --------------------------------------------------------------------
    // 语音音量
    public final void setSpeakVolume(int requestMode, String devSn, final int volume, FenrofenUser user, final SpeakVolumeStringCallback callback) {
        // This follows the same three-way requestMode split, with setting key "152". Mode 2
        // forwards failures through FailureRelayB.
        if (requestMode == 2) {
            BaseJSONObject stateObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(volume, "152"), "desired");
            BaseJSONObject shadowObj = new BaseJSONObject();
            shadowObj.put("state", stateObj);
            new ResultCallbackTask(new FailureRelayB(callback)).execute();

        } else if (requestMode == 3) {
            BaseJSONObject setConfigObj =JsonObjectFactory.buildSingleEntryJson(volume, "152");
            FenrofenIotManager.getInstance().setDeviceConfig(devSn,setConfigObj,callback);
        }
        else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            String jsonParams= PutAndSerialize.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId ,"152", volume);

            if (jsonParams != null) {
                params.put("", jsonParams);
            }

            StringBuilder urlBuilder = ValueLogger.logValue("--->setSpeakVolume: snNum-", devSn, volume, ",volume-",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);

            String urlString="/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";

            String url=AppendFormatted.appendFormatted(urlString, new Object[]{devSn, getUserInfo2().getCountryCode()}, urlBuilder);


            PostRequest2 postRequest = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo2, "countryCode",
                        UserIdParams.putUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));

            SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,params2, "请求参数:");


            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this,params2, postRequest);
            Logger.i( "请求参数:", GsonUtil.toJson(params));
            HttpRequest finalPostRequest = (PostRequest2) builtRequest.withParams(params);
            finalPostRequest.user = user;
            finalPostRequest.enqueue(new ResponseStringCallback((data, status) -> {
                // The reply is decoded by handleSpeakVolumeResult rather than by an inline 1001
                // check.
                handleSpeakVolumeResult(callback, data, status);
            }));
        }

    }

    // --------------------------------------------------------------------
    // 扬声器
    public final void setSpeaker(CameraInfo cameraInfo, int requestMode, String devSn, final int value, FenrofenUser user, final SpeakerCallback callback) {
        // cameraInfo is used only in mode 3. Modes 2 and the HTTP path ignore it. The setting key
        // is "208".
        if (requestMode == 2) {
            BaseJSONObject stateObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "208"), "desired");
            BaseJSONObject shadowObj = new BaseJSONObject();
            shadowObj.put("state", stateObj);
            new ResultCallbackTask(new ControllerFailureForwarder(callback)).execute();

        } else if (requestMode == 3) {
            BaseJSONObject setConfigObj= JsonObjectFactory.buildSingleEntryJson(value, "208");
            // This is the setDeviceConfig overload that also takes the CameraInfo, unlike the
            // other setters, which pass only the serial number.
            FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo,devSn,setConfigObj,callback);


        }
        else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            BaseJSONObject paramsObj = IotParamsJson.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId ,"208", value);
            String jsonParams= paramsObj.toString();

            if (jsonParams != null) {
                params.put("", jsonParams);
            }

            StringBuilder urlBuilder = JsonLogger.logJson(paramsObj, new StringBuilder("--->setSpeaker: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String urlString="/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";

            String url=AppendFormatted.appendFormatted(urlString, new Object[]{devSn, getUserInfo2().getCountryCode()}, urlBuilder);


            PostRequest2 postRequest = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo2, "countryCode",
                        UserIdParams.putUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));

            SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,params2, "请求参数:");


            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this,params2, postRequest);
            Logger.i( "请求参数:", GsonUtil.toJson(params));
            HttpRequest finalPostRequest = (PostRequest2) builtRequest.withParams(params);
            finalPostRequest.user = user;
            finalPostRequest.enqueue(new ResponseStringCallback((data, status) -> {
                // The reply is handed to onMicroPhoneResult together with the HTTP status. That
                // method decides success or failure.
                onMicroPhoneResult(callback, data, status);
            }));
        }

    }

    // --------------------------------------------------------------------
    // 获取设备附加信息

    public final void handleNonCoreInfoResult(INonCoreInfoCallback callback, ResponseData responseData, int i) {
        // Only code 1001 is parsed. The "result" field of the JSON reply is deserialized into
        // NonCoreInfo with Gson. The int argument is not read here.
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getNonCoreInfo: ") == 1001) {
            callback.onSuccess((NonCoreInfo) GsonUtil.fromJson(responseData.getJsonResult().optString("result"), NonCoreInfo.class));
        } else {
            // For any other code, including a failed request, the caller receives the server code
            // and message instead of a NonCoreInfo.
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    // --------------------------------------------------------------------
    // 设置 StaticEyeStrong 开关
    public final void setStaticEyeStrongSwitch(int requestMode, String devSn, final int value, FenrofenUser user, final StaticEyeStrongSwitchCallback callback) {
        // Unlike the other setters, mode 3 here goes through setNvrOrBaseConfig with a null
        // CameraInfo instead of FenrofenIotManager.setDeviceConfig. The key "322" is put directly
        // rather than through JsonObjectFactory.
        if (requestMode == 2) {
            BaseJSONObject stateObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(value, "322"), "desired");
            BaseJSONObject shadowObj = new BaseJSONObject();
            shadowObj.put("state", stateObj);
            new ResultCallbackTask( new StaticEyeFailureForwarder(callback)).execute();

        } else if (requestMode == 3) {
            BaseJSONObject json= new BaseJSONObject();
            json.put("322",value);
            // The cast needs the callback to also implement IStringResultCallback. If it does not,
            // this throws ClassCastException at runtime before any request is made.
            setNvrOrBaseConfig((CameraInfo) null, devSn, json, (IStringResultCallback) callback);
        }
        else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo, "countryCode",
                        UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            // This uses the same payload shape as setSoundLightDuration and setSpeaker, with
            // setting key "322" and the map's common fields.
            BaseJSONObject paramsObj = IotParamsJson.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId ,"322", value);
            String jsonParams= paramsObj.toString();

            if (jsonParams != null) {
                params.put("", jsonParams);
            }

            StringBuilder urlBuilder = JsonLogger.logJson(paramsObj, new StringBuilder("--->setStaticEyeStrongSwitch: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String urlString="/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";

            String url=AppendFormatted.appendFormatted(urlString, new Object[]{devSn, getUserInfo2().getCountryCode()}, urlBuilder);

            PostRequest2 postRequest = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                PrintStream out = System.out;
                TokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.putCountryAndPhoneCode(userInfo2, "countryCode",
                        UserIdParams.putUserId(userInfo2, new StringBuilder("userInfoID:"), out1, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t", CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));

            SourceAppParams.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,params2, "请求参数:");


            HttpRequest builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this,params2, postRequest);
            Logger.i( "请求参数:", GsonUtil.toJson(params));
            HttpRequest finalPostRequest = (PostRequest2) builtRequest.withParams(params);
            finalPostRequest.user = user;
            // This is the same inline 1001 check as setSoundLightDuration. The raw result string
            // is passed on to onSuccess without parsing.
            finalPostRequest.enqueue(new ResponseStringCallback((data, status) -> {
                int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setStaticEyeStrongSwitch: "), "tag");
                if (resultCode == 1001) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }



}
