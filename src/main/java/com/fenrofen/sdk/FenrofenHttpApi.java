/*
 * Builds and sends device and account requests to the configured API server, and for some device
 * commands picks a non-HTTP path instead. Six device methods (upgradeDevice, setSdCardFormat,
 * setDeviceConfig2, getSdCardInfo, startPtz, stopPtz) switch on an iotType or source value: 2 runs
 * a ResultCallbackTask around the listener, 3 hands the command to other managers, and any other
 * value posts a JSON payload under the empty-string parameter key to the model/set endpoint with
 * iotType=4. The account methods (friends, sharing, chime binding, NVR unbinding, version check)
 * build a map from the logged-in user plus common fields, log a copy without userToken, then post
 * it. Most inline response lambdas send RESULT_OK to onSuccess and other codes to onError, while
 * some pass the response to UserRequestManager handlers. The class implements UserInfoProvider so
 * request factories given `this` can read the current user.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CustomAiInfo;
import com.fenrofen.sdk.callback.ICustomAiListCallback;
import android.util.Log;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VideoInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.IAvatarCallback;
import com.fenrofen.sdk.callback.IBindDeviceCallback;
import com.fenrofen.sdk.callback.ICheckAppVersionCallback;
import com.fenrofen.sdk.callback.ICloudGetShortVideoCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareForDevCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IUploadVoiceMailCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class FenrofenHttpApi implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Looks the user up on the singleton at each call, so requests built after a login or
        // logout see the new user; getLatestVersion and the request factories that receive `this`
        // both read the user through here.
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public Disposable pendingDisposable;

    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * Chooses the transport from iotType: 2 goes through a ResultCallbackTask, 3 through the IoT
     * manager or controller, and every other value through an HTTP POST. The callback gets the raw
     * result string on success, or the result code and error message on failure.
     */
    public final void upgradeDevice(int iotType, String deviceSN, String model, Object tag, IStringResultCallback callback) {
        if (iotType == 2) {
            // The inner object maps key 803 to the model; the wrapper nests it under "desired",
            // and the next lines nest that under "state".
            BaseJSONObject dev = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("803", model), "desired");
            BaseJSONObject json = new BaseJSONObject();
            json.put("state", dev);
            // The callback reaches the task only through the StringErrorRelay wrapper, and this
            // branch builds no HTTP request.
            new ResultCallbackTask(new StringErrorRelay(callback)).execute(new Void[0]);
        } else if (iotType == 3) {
            // Branch 3 reads the camera cached on the user singleton instead of looking up
            // deviceSN, so the cached camera must be the device being upgraded.
            FenrofenUser user = FenrofenUser.getInstance();
            CameraInfo camera = user.getCameraInfo();
            // The order of checks matters: the getNhc() == 1 test runs before the NVR/base test,
            // so a camera that passes both is configured through setDeviceConfig and never reaches
            // upgradeFirmware.
            if (camera.getNhc() == 1) {
                BaseJSONObject jsonObj = JsonObjectUtil.createJsonObject("803", model);
                // Only the single key 803 → model is sent here, without the desired/state wrapping
                // used for iotType 2.
                FenrofenIotManager.getInstance().setDeviceConfig(deviceSN, jsonObj, true, 0, 2, callback);
            } else if (FenrofenDeviceUtil.isNvrOrBase(camera)) {
                // A positive NVR channel id selects the channel-aware overload. A channel id of 0
                // or below falls through to the plain call, the same one used for directly
                // connected cameras.
                if (camera.getNvrChannelId() > 0) {
                    FenrofenIotController.getInstance().upgradeFirmware(deviceSN, camera.getNvrChannelId(), model, callback);
                } else {
                    FenrofenIotController.getInstance().upgradeFirmware(deviceSN, model, callback);
                }
            } else if (!FenrofenIotManager.getInstance().needWake(deviceSN) && camera.getDevTypeID() != 20) {
                FenrofenIotController.getInstance().upgradeFirmware(deviceSN, model, callback);
            } else {
                HashMap params = new HashMap<>();
                params.put("online_mode", "1");
                params.put("without_connect", "1");
                // The retry listener carries the online_mode/without_connect flags together with
                // the serial, model and callback, so the upgrade can continue after stopConnect
                // finishes. In this branch the callback is reported only through that listener.
                FenrofenUser.getInstance().getController().stopConnect(new ConnectRetryListener2(params, deviceSN, model, callback));
            }
        } else {
            // HTTP path: params becomes the request body and baseParams, built the same way below,
            // goes to the request factory.
            HashMap params = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            // User fields go in only when logged in. A logged-out call still sends the common
            // fields and sourceApp, but no userToken or userID.
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode",
                        UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            // The "t" value is whatever putCommonParams returns. The helper is also handed the map
            // and the phoneType/appVer/appVerCode/lngType key names, so it can fill those entries
            // before "t" is stored.
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            // The model travels as the JSON text {"803": model} stored under the empty-string key,
            // which is the same payload shape the other model/set callers use.
            BaseJSONObject repLong = new BaseJSONObject();
            repLong.put("803", model);
            String modelInfo = repLong.toString();
            if (modelInfo != null) {
                params.put("", modelInfo);
            }

            StringBuilder mSBuilder = (new StringBuilder()).append(FenrofenSmartSdk.apiServer);
            // Fills %1$s with the serial and %2$s with the country code of getUserInfo2(). The
            // query always says iotType=4, whatever iotType value the caller passed.
            String upgradeUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceSN, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, mSBuilder);
            PostRequest2 postRequest2 = new PostRequest2(upgradeUrl);
            // This second map repeats the user and common fields, and buildRequest receives it
            // together with this provider, before the body params are attached.
            HashMap baseParams = new HashMap<>();
            UserInfo baseUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                baseParams.put("userToken", baseUser.getUserToken());
                UserTokenPrinter.printUserToken(baseUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(baseUser, "countryCode",
                        UserInfoUtil.appendUserInfo(baseUser, new StringBuilder("userInfoID:"), System.out, baseParams, "userID"),
                        "phoneCode", baseParams);
            }
            baseParams.put("t", CommonRequestParams.putCommonParams(baseParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(baseParams, "sourceApp", FenrofenSmartSdk.partnerId, baseParams, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, baseParams, postRequest2);
            // The logged copy drops userToken, so the "请求参数:" log line leaves out the token while
            // the request body itself still carries it.
            HashMap logParams = new HashMap<>(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            HttpRequest requestWithParams = (PostRequest2) request.params(params);
            // The tag is set on the same request object that is executed next, so callers can
            // identify the request by the object they passed.
            requestWithParams.tag = tag;

            // The return after onSuccess keeps a successful response from also reaching onError.
            requestWithParams.execute(new ResponseStringCallback((data, requestCode) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->upgradeDevice--IOT:"), "tag") == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    /**
     * Asks the cloud for the short-video clips of one recorded segment. The segment is picked by
     * index from CloudPlaybackUtil's short-video time records, and the date comes from year, month
     * and day.
     */
    public static void getCloudShortVideo(String deviceSN, int index, int year, int month, int day, FenrofenUser tag, ICloudGetShortVideoCallback callback) {
        Object[] formatArgs = new Object[5];
        // The index must point at an existing record: the record's start and end fields drive both
        // the request key and the strings returned to the callback.
        VideoTimeRecord videoTimeRecord = (VideoTimeRecord) CloudPlaybackUtil.getShortVideoTimeRecord().get(index);
        RequestParams httpParams = RequestFactory.createRequest(5, "deviceID", deviceSN);
        // A fixed locale keeps the digits in the formatted key independent of the device's default
        // locale.
        Locale locale = Locale.CHINA;
        formatArgs[0] = year;
        formatArgs[1] = month;
        formatArgs[2] = day;
        formatArgs[3] = videoTimeRecord.StartHour;
        formatArgs[4] = videoTimeRecord.StartMinute;
        // Zero-padded yyyyMMddHHmm key. For example, year=1, month=2, day=3, StartHour=4,
        // StartMinute=5 gives "000102030405". Seconds are not part of this key.
        httpParams.addParam("index", String.format(locale, "%04d%02d%02d%02d%02d", formatArgs));
        Logger.i("tag", "--->getCloudShortVideo--deviceID: " + deviceSN + "; index: " + index + "; time: " + year + month + day + " " + videoTimeRecord.StartHour + ":" + videoTimeRecord.StartMinute);
        String svaApiServer = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/video/oss/info");
        // GET request whose headers are computed for the same path string. The params are the
        // signed set produced by the RequestParams that carries deviceID.
        HttpRequest okHttpRequest = new GetRequest2(svaApiServer).headers(SdkUtils.getOKHttpHeader("/v3/app/cloud/video/oss/info")).params(httpParams.getSignedParamsWithToken());
        // Failed attempts are retried up to this count by the request layer. This is the only
        // method here with more than one retry.
        okHttpRequest.retryCount = 3;
        okHttpRequest.tag = tag;
        okHttpRequest.execute(new ResponseStringCallback((data, requestCode) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getCloudShortVideo: "), "tag") == ResponseData.RESULT_OK) {
                // Clips are read from result.vedioInfo (the key is spelled this way). Each element
                // becomes a VideoInfo from its url and duration, and org.json's opt getters give
                // "" and 0 when those fields are missing.
                BaseJSONArray array = data.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("vedioInfo");
                ArrayList<VideoInfo> list = new ArrayList<>();
                for (int position = 0; position < array.length(); position++) {
                    org.json.JSONObject object = array.optJSONObject(position);
                    String url = object.optString("url");
                    int duration = object.optInt("duration");
                    list.add(new VideoInfo(url, duration));
                }
                Locale locale1 = Locale.CHINA;
                // Besides the clips, the callback gets start and end strings in the slash format
                // that includes seconds. For example, year=1, month=2, day=3 with start 4:05:06
                // gives "0001/02/03/04/05/06".
                callback.onSuccess(list,
                        String.format(locale1, "%04d/%02d/%02d/%02d/%02d/%02d", Integer.valueOf(year),
                                Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(videoTimeRecord.StartHour),
                                Integer.valueOf(videoTimeRecord.StartMinute),
                                Integer.valueOf(videoTimeRecord.StartSecond)),
                        String.format(locale1, "%04d/%02d/%02d/%02d/%02d/%02d", Integer.valueOf(year),
                                Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(videoTimeRecord.EndHour),
                                Integer.valueOf(videoTimeRecord.EndMinute),
                                Integer.valueOf(videoTimeRecord.EndSecond)));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Response handler for one page of a fan-out device-list fetch. The caller seeds pendingCount
     * with the number of page requests, and every page adds its devices to the shared accumulator;
     * the response that brings the count to zero emits one RequestResult holding the merged list.
     */
    public final void handleJoinFamilyDevicePage(AtomicInteger pendingCount, List accumulator, RequestResult pageResult, ObservableEmitter emitter, ResponseData data, int status) {
        if (ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getJoinFamilyDeviceList: ") == ResponseData.RESULT_OK) {
            // Pages can finish concurrently, so addAll is guarded by the list's own monitor. The
            // devices are added before the counter is decremented, so once the count reaches zero
            // every successful page's devices are already in the list.
            synchronized (accumulator) {
                accumulator.addAll(FenrofenDeviceUtil.ParsingDevice(JsonUtil.getFenrofenDevice(data.getJsonResult())));
            }
            // With 3 pages, only the third response to arrive sees decrementAndGet() == 0 and
            // emits. The first two only add their devices and decrement.
            if (pendingCount.decrementAndGet() == 0) {
                pageResult.setSuccess(true);
                pageResult.setDeviceList(accumulator);
                emitter.onNext(pageResult);
            }
        } else {
            // A failed page still counts down, and the final emission is marked success with
            // whatever the other pages added. An error therefore yields a shorter list rather than
            // an error result.
            if (pendingCount.decrementAndGet() == 0) {
                pageResult.setSuccess(true);
                pageResult.setDeviceList(accumulator);
                emitter.onNext(pageResult);
            }
        }
    }

    /**
     * Uploads image files as multipart parts named "image" along with the signed snNum parameter.
     * On success it returns the signedUrl found under the response's result object.
     */
    public static void uploadOtherAvatar(List images, String sn, IAvatarCallback callback, FenrofenUser tag) {
        RequestParams httpParams = RequestFactory.createRequest(5, "snNum", sn);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/pet/image/put");

        HttpRequest request = new PostRequest2(url);
        request.tag = tag;
        ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/pet/image/put"))).addFileParams(images, "image").params(httpParams.getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((data, i) -> {
                    Log.i("tag",
                            ResultCodeAppender.append(data, new StringBuilder("----uploadOtherAvatar\uff1a"), "-----")
                                    .append(data.getResult()).toString());
                    // This response checks the result code directly rather than through
                    // ResultCodeLogger, after logging the code and the raw result itself.
                    if (data.getResultCode() == ResponseData.RESULT_OK) {
                        callback.onSuccess(data.getJsonResult().optBaseJSONObject("result").optString("signedUrl"));
                        return;
                    }
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }));
    }

    /**
     * Posts voice-mail data plus files (multipart parts named "voiceMailFile") for one device,
     * with the channel sent as deviceType. The response is handled by
     * UserRequestManager.uploadPetVoiceMail through handlePetVoiceMailResult.
     */
    public final void uploadPetVoiceMail(String deviceSN, String voiceMailData, int channel, List voiceMailFile, IStringResultCallback callback, FenrofenUser user) {
        RequestParams httpParams = FormBuilders.buildForm("deviceID", deviceSN, 5, "voiceMailData", voiceMailData);
        httpParams.addParam("deviceType", String.valueOf(channel));

        // The builder that UrlJoiner joins onto comes from appendLogAndReset, which is given the
        // log prefix, the server, the path and the log tag.
        String url = UrlJoiner.join(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->uploadPetVoiceMail: "),
                FenrofenSmartSdk.apiServer, "/v2/app/voice/mail/put", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v2/app/voice/mail/put");

        HttpRequest request = new PostRequest2(url);
        // One retry is allowed, which applies to the whole multipart upload.
        request.retryCount = 1;
        request.tag = user;
        ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v2/app/voice/mail/put"))).addFileParams(voiceMailFile, "voiceMailFile").params(httpParams.getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((given0, given1) -> handlePetVoiceMailResult(callback, given0, given1)));
    }

    /**
     * Uploads bell voice files (multipart parts named "bellVoice") for one device. The voice data
     * is sent under the parameter name voiceDate, and the response goes to
     * UserRequestManager.handleUploadVoiceMail.
     */
    public final void uploadVoiceMail(String deviceSN, int channel, String voiceMailData, List voiceMailFile, IUploadVoiceMailCallback callback, FenrofenUser user) {
        RequestParams httpParams = RequestFactory.createRequest(5, "deviceID", deviceSN);

        // The channel parameter is sent only for positive values, so 0 or a negative channel
        // leaves it out entirely.
        if (channel > 0) {
            httpParams.addParam("channel", String.valueOf(channel));
        }

        httpParams.addParam("voiceDate", voiceMailData);

        String url = UrlJoiner.join(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->uploadVoiceMail: "),
                FenrofenSmartSdk.apiServer, "/v1/app/bell/voice/upload", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/bell/voice/upload");

        HttpRequest postRequest2 = new PostRequest2(url);
        postRequest2.retryCount = 1;
        postRequest2.tag = user;
        ((PostRequest2) ((PostRequest2) postRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/bell/voice/upload"))).addFileParams(voiceMailFile, "bellVoice").params(httpParams.getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((given0, given1) -> UserRequestManager.getInstance().handleUploadVoiceMail(callback, given0, given1)));
    }

    /**
     * Adds a friend by account. The success callback carries no data, and a failure returns the
     * result code and error message.
     */
    public static void insertFriend(FenrofenUser tag, IResultCallback callback, String friendAccount) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();

        if (FenrofenUser.getInstance().isLogin()) {
            // The value fillUserParams returns is stored as phoneCode. The helper is given the
            // userToken/userID/countryCode key names and the map, so it can fill those entries
            // itself.
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // A null friend account simply omits accountNumFriend, and the request is still sent.
        if (friendAccount != null) {
            params.put("accountNumFriend", friendAccount);
        }

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/insertFriend.action");

        HttpRequest postRequest2 = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/insertFriend.action"));

        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));

        HttpRequest request = (PostRequest2) postRequest2.params(params);
        request.tag = tag;

        request.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * shareType 1 shares an NVR, with targetId sent as nvrID. Any other value shares a single
     * device, with targetId sent as deviceID. Both paths report the echoed ids back from the
     * top-level response JSON.
     */
    public static void shareDevice(int shareType, String userIds, String deviceUUID, String targetId, IShareForDevCallback callback, FenrofenUser tag) {
        if (shareType == 1) {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            // On the NVR path both ids are optional: a null value leaves its key out of the
            // request.
            if (userIds != null) {
                params.put("userIDS", userIds);
            }
            if (targetId != null) {
                params.put("nvrID", targetId);
            }
            String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/putShareNvr.action");
            HttpRequest postRequest2 = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/putShareNvr.action"));
            HashMap logParams = new HashMap<>(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            HttpRequest request = (PostRequest2) postRequest2.params(params);
            request.tag = tag;
            request.execute(new ResponseStringCallback((data, requestCode) -> {
                if (data.getResultCode() == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getJsonResult().optString("userIDS", ""),
                            data.getJsonResult().optString("nvrID", ""));
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        } else {
            // Device-share path; of its three arguments only deviceUUID is optional.
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            if (deviceUUID != null) {
                params.put("deviceUUID", deviceUUID);
            }
            // String.valueOf turns a null userIds or targetId into the literal text "null", so
            // these two keys are always sent.
            params.put("userIDS", String.valueOf(userIds));
            params.put("deviceID", String.valueOf(targetId));
            String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/shareFriendDevice.action");
            HttpRequest postRequest2 = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/shareFriendDevice.action"));
            HashMap logParams = new HashMap<>(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            HttpRequest request = (PostRequest2) postRequest2.params(params);
            request.tag = tag;
            request.execute(new ResponseStringCallback((data, requestCode) -> {
                Log.i("tag", "----\u5206\u4eab\uff1a" + data.getResult());
                if (data.getResultCode() == ResponseData.RESULT_OK) {
                    // optString falls back to "" when the response lacks userIDS or deviceID, so
                    // the callback never receives null from these reads.
                    callback.onSuccess(data.getJsonResult().optString("userIDS", ""),
                            data.getJsonResult().optString("deviceID", ""));
                    return;
                }
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }));
        }
    }

    /**
     * Sends only the user and common fields to the chime relay binding endpoint, with no device
     * arguments, and returns the raw result string.
     */
    public static void bindChimeSubDevices(Object tag, IStringResultCallback callback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/device/binding/app");

        HttpRequest postRequest2 = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/pps/relay/device/binding/app"));
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest request = (PostRequest2) postRequest2.params(params);
        request.tag = tag;
        request.execute(new ResponseStringCallback((data, i) -> {
            // The tag's class name becomes the log tag, so tag must be non-null for the response
            // to be handled.
            String simpleName = tag.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->bindChimeSubDevices:"), simpleName) == ResponseData.RESULT_OK) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Unbinds a device from an NVR. Either id may be null and is then left out; on success the
     * callback gets the deviceID echoed in the response, or "" when it is absent.
     */
    public static void unbindNvr(String nvrID, String deviceID, IBindDeviceCallback callback, FenrofenUser tag) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();

        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (nvrID != null) {
            params.put("nvrID", nvrID);
        }
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/postUnbindingNVR.action");

        HttpRequest postRequest2 = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/postUnbindingNVR.action"));
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest request = (PostRequest2) postRequest2.params(params);
        // A single retry, as used for the voice-mail uploads.
        request.retryCount = 1;
        request.tag = tag;
        request.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(data.getJsonResult().optString("deviceID", ""));
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Posts a version check and passes the response to
     * UserRequestManager.handleCheckAppVersionResponse.
     */
    public final void getLatestVersion(String lngType, FenrofenUser user, ICheckAppVersionCallback callback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getUserInfo2();

        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // Put after the common parameters, so a non-null lngType replaces any lngType entry
        // already in the map, as HashMap.put overwrites. A null argument keeps whatever is already
        // there.
        if (lngType != null) {
            params.put("lngType", lngType);
        }

        String apiServer = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/versionLatest.action");

        HttpRequest postRequest = new PostRequest2(apiServer).headers(SdkUtils.getOKHttpHeader("/ppstrongs/versionLatest.action"));
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest request = (PostRequest2) postRequest.params(params);
        request.tag = user;
        request.execute(new ResponseStringCallback((given0, given1) -> UserRequestManager.getInstance().handleCheckAppVersionResponse(callback, given0, given1)));
    }




    /**
     * Starts an SD-card format. source 2 goes through a ResultCallbackTask, source 3 through the
     * IoT controller, possibly after stopping the current connection, and any other value through
     * the model/set HTTP endpoint with key 806.
     */
    public final void setSdCardFormat(String deviceSn, int source, Object tag, final IStringResultCallback listener) {
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            // The current time in milliseconds serves as the command value. The 1000 entry joins
            // it with the key and user id, for example t "123" and user "u1" give "123-806-u1".
            final String t = String.valueOf(System.currentTimeMillis());
            mainJsonObject.put("806", t);//创建数据封装对象

            mainJsonObject.put("1000", t + "-806-" + FenrofenUser.getInstance().getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new ErrorForwardingStringCallback(listener)).execute();
        } else if(source == 3) {
            // As in upgradeDevice, the wake and type checks use the camera cached on the user
            // singleton, not one looked up by deviceSn.
            BaseDeviceInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            if(FenrofenIotManager.getInstance().needWake(deviceSn) || cameraInfo.getDevTypeID() == 20) {
                HashMap<String, String> map = new HashMap<>();
                map.put("online_mode", "1");
                map.put("without_connect", "1");
                FenrofenUser.getInstance().getController().stopConnect(new StartConnectDeviceListener(map,deviceSn,listener));
                // The return keeps formatSdcard from also running. In this case the format
                // continues only through StartConnectDeviceListener after stopConnect.
                return;
            }
            FenrofenIotController.getInstance().formatSdcard(deviceSn, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            // putParam stores sourceApp in the map and returns the JSON object that becomes the
            // payload under the empty-string key.
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            jsonObject.put("806", jsonObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            // withoutToken strips the token from the logged copy only. The map sent with the
            // request keeps userToken.
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.tag = tag;
            // This path uses enqueue, while the upgrade and account methods above use execute.
            request.enqueue(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->SDCardFormat--IOT: "), "tag") == ResponseData.RESULT_OK) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    @SuppressWarnings(value = { "rawtypes", "unchecked" })
    public final void setDeviceConfig2(CameraInfo deviceInfo, int source, String deviceSn, List<String> setStrings, Object tag, final IStringResultCallback listener, boolean isPw) {
        BaseJSONArray jArray =	new BaseJSONArray();
        // setStrings must be non-null. An empty list produces an array holding only the timestamp.
        for (int i = 0; i < setStrings.size(); i++) {
            jArray.put(setStrings.get(i));
        }
        final String t = String.valueOf(System.currentTimeMillis());
        // The timestamp is always the last element, for example ["114","115"] becomes
        // ["114","115",t]. The source 3 path passes setStrings itself, so the timestamp goes only
        // into the source 2 and HTTP payloads.
        jArray.put(t);
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象
            // The 1000 entry joins timestamp, key and user id, for example "123-809-u1", the same
            // scheme setSdCardFormat uses with 806.
            mainJsonObject.put("1000", t + "-809-" + FenrofenUser.getInstance().getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new StringErrorAdapter(listener)).execute();
        } else if(source == 3) {
            // Channel-aware cameras pass their NVR channel id as an extra argument. Other cameras
            // use the overload without a channel.
            if(FenrofenDeviceUtil.isNvrOrBaseChannel(deviceInfo)) {
                FenrofenIotManager.getInstance().getDeviceConfig(deviceInfo, deviceSn, setStrings, isPw, deviceInfo.getNvrChannelId(), listener);
            } else {
                FenrofenIotManager.getInstance().getDeviceConfig(deviceInfo, deviceSn, setStrings, isPw, listener);
            }
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            jsonObject.put("809", jArray.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.tag = tag;
            // Result handling is delegated to UserRequestManager.onPlainStringResult instead of an
            // inline success/error split.
            request.enqueue(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(listener, data, code)));
        }
    }

    /**
     * Reads SD-card status keys. Only source 2 checks for an extension card; the other sources
     * always ask for 114, 115 and 116.
     */
    public final void getSdCardInfo(CameraInfo cameraInfo, int source, String sn, FenrofenUser info, final IStringResultCallback listener) {
        if(source == 2) {
            String t = String.valueOf(System.currentTimeMillis());
            BaseJSONArray jArray =	new BaseJSONArray();
            // An extension-capable card swaps key 114 for 290. The rest of the array is 115, 116
            // and the timestamp.
            if(FenrofenDeviceUtil.isSupportSdCardExtension(cameraInfo)) {//扩展卡
                jArray.put("290");
            } else {
                jArray.put("114");
            }
            jArray.put("115");
            jArray.put("116");
            jArray.put(t);
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象
            mainJsonObject.put("1000", t + "-809-" + FenrofenUser.getInstance().getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(listener)).execute();
        } else if(source == 3) {
            ArrayList<String> setList = new ArrayList<>();
            setList.add("114");
            setList.add("115");
            setList.add("116");
            // isPw is passed as false, and no channel id is given for this request.
            FenrofenIotManager.getInstance().getDeviceConfig(cameraInfo, sn, setList, false, listener);
        } else {

            // The HTTP payload has only the three keys, with no timestamp and no 1000 entry.
            BaseJSONArray jArray =	new BaseJSONArray();
            jArray.put("114");
            jArray.put("115");
            jArray.put("116");
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象

            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp goes straight into the map here, so the payload is built from
            // mainJsonObject alone rather than from a JsonParams object.
            map.put("sourceApp", FenrofenSmartSdk.partnerId);

            String property = mainJsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.tag = info;
            request.enqueue(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getSDCardInfo--IOT: "), "tag") == ResponseData.RESULT_OK) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    @SuppressWarnings(value = { "rawtypes", "unchecked" })
    public final void startPtz(CameraInfo deviceInfo, int source, String sn, int xSpead, int ySpead, int vid, FenrofenUser user, final IStringResultCallback listener) {
        final String startKey = "807";
        String startKey2 = FenrofenDeviceUtil.isPtz2(deviceInfo)?"841":startKey;
        if(source == 2) {
            // The builder takes the ps/ts key names and both speeds. Only this source 2 object
            // also gets the "t" timestamp.
            BaseJSONObject desiredObject = DeviceParamsJsonBuilder.buildDeviceParamsJson("ps", xSpead, ySpead, "ts");
            desiredObject.put("zs", 0);
            desiredObject.put("t", System.currentTimeMillis());
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(listener)).execute();
        } else if(source == 3) {
            Logger.e("ptz", "UserRequestManager startPTZ currentVid：" + vid);
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            // v_id is added only for a positive vid, so 0 or below sends the speeds without a
            // video id.
            if(vid > 0) {
                desiredObject.put("v_id", vid);
            }
            desiredObject.put("ps", xSpead);
            desiredObject.put("ts", ySpead);
            desiredObject.put("zs", 0);
            mainJsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            // source 3 hands the keyed command to UserRequestManager.setNvrOrBaseConfig with the
            // caller's listener.
            UserRequestManager.setNvrOrBaseConfig(deviceInfo, sn, mainJsonObject, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            // The HTTP payload uses the same ps/ts/zs object as source 2, but without the
            // timestamp.
            BaseJSONObject desiredObject = DeviceParamsJsonBuilder.buildDeviceParamsJson("ps", xSpead, ySpead, "ts");
            desiredObject.put("zs", 0);
            jsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.tag = user;
            request.enqueue(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(listener, data, code)));

        }
    }

	@SuppressWarnings({"rawtypes", "unchecked"})
    public final void stopPtz(CameraInfo deviceInfo, int source, int vid, String sn, FenrofenUser user, final EmptyStringResultCallback listener) {
		final String stopKey = "808";
        String stopKey2 = FenrofenDeviceUtil.isPtz2(deviceInfo)?"842":stopKey;
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            // The source 2 stop object holds only the timestamp; no speeds are sent to stop
            // movement.
            desiredObject.put("t", System.currentTimeMillis());
            mainJsonObject.put(stopKey2, desiredObject.toString());//创建数据封装对象
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new NoOpStringCallback2(listener)).execute();
        } else if(source == 3) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            Logger.e("ptz", "UserRequestManager stopPTZ2 currentVid：" + vid);
            // With vid 0 or below the stop object stays empty, and its string "{}" is what is sent
            // under the key.
            if (vid > 0) {
                desiredObject.put("v_id", vid);
            }
            mainJsonObject.put(stopKey2, desiredObject.toString());//创建数据封装对象
            UserRequestManager.setNvrOrBaseConfig(deviceInfo, sn, mainJsonObject, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            // The stop key is added to the same JSON object that becomes the payload under the
            // empty-string key.
            jsonObject.put(stopKey2, jsonObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(map)));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.tag = user;
            request.enqueue(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->stopPTZ:"), "tag") == ResponseData.RESULT_OK) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

	
    
	/**
	 * Parses the "result" string of a successful response into CustomAiInfo with Gson. Other
	 * result codes go to onFailed, not onError.
	 */
	public final void onCustomAiListResult(ICustomAiListCallback callback, ResponseData response, int code) {
		if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->getCustomAiList: "), "UserRequestManager") == ResponseData.RESULT_OK) {
	        callback.onSuccess(GsonUtil.fromJson(response.getJsonResult().optString("result"), CustomAiInfo.class));
		} else {
	        callback.onFailed(response.getResultCode(), response.getErrorMessage());
		}
	}

    /**
     * Forwards the pet voice-mail response, with its request code, to
     * UserRequestManager.uploadPetVoiceMail, which chooses between success and error.
     */
    public final void handlePetVoiceMailResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().uploadPetVoiceMail(callback, responseData, requestCode);
    }
}
