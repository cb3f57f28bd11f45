package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.AlexaInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.SceneData;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.util.HashMap;
import java.util.List;

import store.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends user-account requests to FenrofenSmartSdk.apiServer and routes each response to a
 * callback. Result code 1001 is the success code in every handler here; any other code goes to the
 * error path.
 */
public final class UserRequestManager {

    public b_2 disposable;
    public b_2 disposable2;
    public b_2 disposable3;
    public b_2 disposable4;
    public b_2 cacheDisposable;
    public HttpClient httpClient;
    public static String baseUrl;


    public final void handleGetMusicListResult(final IGetMusicListCallback cb, ResponseData r, int s) {
        if (ResultCodeLogger.logResultCode(r, new StringBuilder("--->getMusicListNew: "), "UserRequestManager") == 1001) {
            final BaseJSONArray musicArray = r.getJsonResult().optBaseJSONArray("result");
            cb.onSuccess(JsonUtil.getSongList(musicArray));
        } else {
            cb.onError(r.getResultCode(), r.getErrorMessage());
        }
    }



    /**
     * On success the callback receives an empty string; the response body is not passed on.
     */
    public final void handleAddDeviceServerSendToken(final IStringResultCallback cb, ResponseData r, int s) {
        if (ResultCodeLogger.logResultCode(r,
                ResultCodeAppender.appendResultCode(r, new StringBuilder("--->addDeviceServerSendToken: "), "--"),
                "UserRequestManager") == 1001) {

            cb.onSuccess("");
        } else {
            cb.onError(r.getResultCode(), r.getErrorMessage());
        }
    }

    /**
     * Uses the shared response logger; only 1001 leads to parsing the service package info.
     */
    public final void handleServicePackageInfo(final IServicePackageCallback _callback, ResponseData _responseData, int _code) {
        int resultCode = ResponseLogUtil.logResponse(_responseData, "UserRequestManager", "--->getServerPackageInfo: ");
        if (resultCode == 1001) {
            //获取服务包信息成功
            _callback.onSuccess(JsonUtil.getServicePackageInfo(_responseData.getJsonResult()));
        } else {
            //获取服务失败;
            _callback.onError(_responseData.getResultCode(), _responseData.getErrorMessage());
        }
    }

    /**
     * Both success paths parse the time left from the same JSON result.
     */
    public final void handleValidateCodeResult(final IValidateCallback cb, ResponseData r, int s) {
        if (ResultCodeLogger.logResultCode(r, new StringBuilder("--->postValidateCode:"), "UserRequestManager") == 1001) {
            cb.onSuccess(JsonUtil.getTimeLeft(r.getJsonResult()));
            return;
        }
        // 1004 is also reported through onSuccess with the parsed time left, so the callback
        // cannot tell it apart from 1001. Keep both branches together if the parsing changes.
        if (r.getResultCode() == 1004) {
            cb.onSuccess(JsonUtil.getTimeLeft(r.getJsonResult()));
            return;
        }
        cb.onError(r.getResultCode(), r.getErrorMessage());
    }

    /**
     * The log tag is the simple class name of source, so source must not be null.
     */
    public static void handleFaceRecognitionResult(Object source, IStringResultCallback cb, ResponseData r, int s) {
        String tag = source.getClass().getSimpleName();
        if (ResultCodeLogger.logResultCode(r, new StringBuilder("--->faceRecognition:"), tag) == 1001) {
            cb.onSuccess(r.getResult());
        } else {
            cb.onError(r.getResultCode(), r.getErrorMessage());
        }
    }

    /**
     * The topic is the only request-specific parameter; signing and token come from
     * getSignedParamsWithToken.
     */
    public final void remindCustomer(FenrofenUser user, final IBaseModelCallback callback, String topic) {
        RequestParams params = RequestParamsFactory.createRequest(5, "topic", topic);

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/app/customer/remind");
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/remind")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> handleRemindCustomer(callback, response, requestID)));
    }

    public final void removeCloudVideoPart(FenrofenUser user, final IStringResultCallback callback, String deviceId, String startTime, String endTime) {

        // endTime is added after the form is built, so all three values travel in the same signed
        // set.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "startTime", startTime);
        params.addParam("endTime", endTime);

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/cloud/manage/remove-video/part");
        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/cloud/manage/remove-video/part")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> handleCloudVideoPartRemoval(callback, response, requestID)));

    }

    public final void deleteVoiceMessage(FenrofenUser user, final IResultCallback callback, String entityID) {

        // entityID is appended to the path unchanged, with no parameter or encoding step for it.
        String url = FenrofenSmartSdk.apiServer + "/doorbell/voice/msg/remove/" + entityID;

        GetRequest2 request = new GetRequest2(url);


        // 请求参数处理（增加公共参数）
        HashMap<String, String> params = new HashMap<>();
        // The user token and user fields are added only while logged in. Otherwise only the common
        // parameters below are sent.
        UserInfo info = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", info.getUserToken());
            UserParamsHelper2.putUserParams(info, "countryCode", UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        // 通用参数
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        // 深度合作应用标识
        ParamLogHelper.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "请求参数:");

        // Parameters are assembled by hand here rather than through getSignedParamsWithToken. The
        // finished map is handed to the factory together with the bare request.
        request = (GetRequest2) HttpRequestFactory2.buildRequest(this, params, request);
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> {

            int errorCode = response.getResultCode();
            if (errorCode == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(errorCode, response.getErrorMessage());
            }
        }));
    }

    public final void deleteVoiceMessageBatch(FenrofenUser user, final IResultCallback callback, String entityIDList) {

        // The whole list string becomes one path segment as given, so its separator format is set
        // by the caller.
        String url = FenrofenSmartSdk.apiServer + "/doorbell/voice/msg/remove/batch/" + entityIDList;

        GetRequest2 request = new GetRequest2(url);


        // 请求参数处理（增加公共参数）
        HashMap<String, String> params = new HashMap<>();
        // Same parameter assembly as deleteVoiceMessage: user fields are added only when logged
        // in.
        UserInfo info = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", info.getUserToken());
            UserParamsHelper2.putUserParams(info, "countryCode", UserInfoUtil.appendUserInfo(info, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }

        // 通用参数
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        // 深度合作应用标识
        ParamLogHelper.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "请求参数:");

        request = (GetRequest2) HttpRequestFactory2.buildRequest(this, params, request);
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> {

            int errorCode = response.getResultCode();
            if (errorCode == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(errorCode, response.getErrorMessage());
            }
        }));
    }

    /**
     * indexList is copied element by element into a JSON array that is sent as one string
     * parameter. An empty list still sends the request, and a null list throws before anything is
     * sent.
     */
    public static void deleteDoorLockEvents(String deviceId, List indexList, final IResultCallback callback, FenrofenUser user) {
        BaseJSONArray array = new BaseJSONArray();
        for (int i = 0; i < indexList.size(); i++) {
            array.put(indexList.get(i));
        }
        RequestParams params = new RequestParams(5);
        params.addParam("indexList", array.toString());
        params.addParam("deviceID", deviceId);

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/doorlock/event/delete");
        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/doorlock/event/delete")).params(params.getSignedParamsWithToken());
        request.tag = user;

        request.execute(new ResponseStringCallback((response, requestID) -> {
            int errorCode = response.getResultCode();
            if (errorCode == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(errorCode, response.getErrorMessage());
            }
        }));
    }

    /**
     * The day string is passed through as given; this method does no format check on it.
     */
    public final void getHistoryMessagesByDay(FenrofenUser user, final IBaseModelCallback callback, String deviceId, String day) {


        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);


        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/history/message/list/get");

        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/history/message/list/get")).params(params.getSignedParamsWithToken());
        request.tag = user;

        request.execute(new ResponseStringCallback((response, requestID) -> handleHistoryMessageList(callback, response, requestID)));
    }

    public final void getLatestHistoryMessage(FenrofenUser user, final IBaseModelCallback callback, String deviceId) {


        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);


        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/latest/history/message/get");

        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/latest/history/message/get")).params(params.getSignedParamsWithToken());
        request.tag = user;

        request.execute(new ResponseStringCallback((response, requestID) -> handleLatestHistoryMessage(callback, response, requestID)));
    }

    /**
     * Returns null when no HttpClient is set. Otherwise the value is cached on the client after
     * the first successful read from encrypted storage.
     */
    public final MqttIotInfo getMqttIotInfo() {
        HttpClient client = httpClient;
        MqttIotInfo info = null;
        if (client != null) {
            // Loaded from encrypted storage on first access, then kept in memory
            if (client.mqttIotInfo == null) {
                String encryptData = MMKVUtil.getEncryptData("user_mqtt_iot");
                if (encryptData != null) {
                    try {
                        // An empty stored string skips parsing and yields null, the same as a
                        // missing entry.
                        if (!encryptData.equals("")) {
                            info = GsonUtil.fromJson(encryptData, MqttIotInfo.class);
                        }
                    } catch (Exception e) {
                        // Parse errors are swallowed here, so callers only ever see null, never an
                        // exception.
                        e.printStackTrace();
                    }
                }
                client.mqttIotInfo = info;
            }
            return client.mqttIotInfo;
        }
        return null;
    }

    /**
     * No request-specific parameters; only the signed token set is sent.
     */
    public final void getMigrationStatus(FenrofenUser user, final IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/migration/status/get");

        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/user/migration/status/get")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> handleMigrationStatus(callback, response, requestID)));

    }

    public final void changeEmailVerificationStatus(FenrofenUser user, final IStringResultCallback callback, final String verificationCode) {
        RequestParams params = new RequestParams(5);
        // The timestamp is read once and used for both localTime and the encoding, so the two
        // values sent always match. The path passed to encodeParam is the same one the request
        // targets.
        if (SdkUtils.isEncrypt) {
            long time = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(time));
            params.addParam("verificationCode", SdkUtils.encodeParam(verificationCode, "/v1/app/email/auth/flag/update", time));
        } else {
            params.addParam("verificationCode", verificationCode);
        }

        String url = UrlBuilder.build(TagLogHelper.logAndCreateBuilder("--->changeEmailVerificationStatus: verificationCode--",
                verificationCode, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/email/auth/flag/update");
        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/email/auth/flag/update")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> {
            if (ResultCodeLogger.logResultCode(response,
                    ResultCodeAppender.appendResultCode(response, new StringBuilder("--->changeEmailVerificationStatus: "), "--"),
                    "UserRequestManager") == 1001) {
                // The local copy is marked email-verified and saved before the callback runs. Code
                // inside onSuccess therefore already sees the updated flag.
                UserInfo userInfo = getUserInfo2();
                userInfo.setEmailAuthFlag(1);
                httpClient.saveUserInfo(userInfo);
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    public final void handleAlexaInfoResult(final IBaseModelCallback callback, ResponseData response, int requestID) {
        if (ResultCodeLogger.logResultCode(response,
                ResultCodeAppender.appendResultCode(response, new StringBuilder("--->getAlexaInfo: "), "---"),
                "UserRequestManager") == 1001) {
            AlexaInfo messageInfo = null;
            BaseJSONObject object = response.getJsonResult();
            // With code 1001 and no JSON body, onSuccess receives null, so callers must accept a
            // null AlexaInfo.
            if (object != null) {
                messageInfo = GsonUtil.fromJson(object.optString("result"), AlexaInfo.class);
            }
            callback.onSuccess(messageInfo);
        } else {
            // This callback type reports errors through onFailed, not onError.
            callback.onFailed(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void getAlexaInfo(FenrofenUser user, final IBaseModelCallback callback) {

        RequestParams params = new RequestParams(5);
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/api/thirdDevice/apptoapp/getAlexaUrl");
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/api/thirdDevice/apptoapp/getAlexaUrl")).params(params.getSignedParamsWithToken());
        request.tag = user;

        request.execute(new ResponseStringCallback((response, requestID) -> handleAlexaInfoResult(callback, response, requestID)));
    }

    public static void getSceneList(FenrofenUser user, final IBaseModelCallback callback, String deviceID) {

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/scenario/list");

        // This plain map is sent as is and not passed through getSignedParamsWithToken, so the
        // token is present only when logged in.
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo userInfo = getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        // 通用参数
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        // 深度合作应用标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // A null deviceID leaves the parameter out entirely rather than sending an empty value.
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }


        GetRequest2 request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/scenario/list"));
        request.tag = user;

        Logger.i("请求参数:", GsonUtil.toJson(params));

        request.params(params).execute(new ResponseStringCallback((response, requestID) -> {
            int errorCode = response.getResultCode();
            if (errorCode == 1001) {
                SceneData messageBeen = GsonUtil.fromJson(response.getResult(), SceneData.class);
                callback.onSuccess(messageBeen);
            } else {
                callback.onFailed(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    public static void getWarnEvent(FenrofenUser user, final IStringResultCallback callback) {

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/warn");

        // 请求参数处理（增加公共参数）
        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        // 通用参数
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        // 深度合作应用标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        PostRequest2 request = (PostRequest2) new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/event/warn"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request = (PostRequest2) request.params(params);
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> {

            int errorCode = response.getResultCode();
            if (errorCode == 1001) {
                callback.onSuccess(response.getResult());

            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * The encoding in the isEncrypt branch mirrors changeEmailVerificationStatus: one timestamp is
     * shared by localTime and the encoded shareAccount.
     */
    public static void authorizeShare(FenrofenUser user, final IResultCallback callback, String shareAccount, String deviceId) {
        RequestParams params = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            long time = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(time));
            params.addParam("shareAccount", SdkUtils.encodeParam(shareAccount, "/v1/app/share/auth", time));
        } else {
            params.addParam("shareAccount", shareAccount);
        }
        // deviceID is always sent in plain form, whichever branch ran above.
        params.addParam("deviceID", deviceId);

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/auth");
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/auth")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> shareDevice(user, callback, response, requestID)));
    }

    /**
     * This overload also sends shareAccessSign. The other overload sends only msgID and dealFlag.
     */
    public static void dealShareMessage(FenrofenUser user, String msgId, int dealFlag, int shareAccessSign, final IResultCallback callback) {

        RequestParams params = RequestParamsFactory.createRequest(5, "msgID", msgId);
        params.addParam("dealFlag", String.valueOf(dealFlag));
        params.addParam("shareAccessSign", String.valueOf(shareAccessSign));

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/message/deal");
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/message/deal")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> {


            // The log tag comes from the user's class name, so user must be non-null when the
            // response arrives.
            String tag = user.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->dealShareMessage:"), tag) == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * This overload leaves shareAccessSign out of the request entirely.
     */
    public static void dealShareMessage(FenrofenUser user, String msgId, int dealFlag, final IResultCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "msgID", msgId);
        params.addParam("dealFlag", String.valueOf(dealFlag));

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/message/deal");
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/message/deal")).params(params.getSignedParamsWithToken());
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> handleShareMessageResult(user, callback, response, requestID)));
    }

    public static void updateFriendRemark(FenrofenUser user, final IResultCallback callback, String id, String note) {

        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/updateFriendMark.action");

        // 请求参数处理（增加公共参数）
        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        // 通用参数
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        // 深度合作应用标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // id is already a String. A null id therefore goes out as the literal text "null" rather
        // than being omitted.
        params.put("userIDS", String.valueOf(id));
        // A null note omits friendRemark completely.
        if (note != null) {
            params.put("friendRemark", note);
        }
        PostRequest2 request = (PostRequest2) new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/updateFriendMark.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request = (PostRequest2) request.params(params);
        request.tag = user;


        request.execute(new ResponseStringCallback((response, requestID) -> handleVoidResult(callback, response, requestID)));
    }
}
