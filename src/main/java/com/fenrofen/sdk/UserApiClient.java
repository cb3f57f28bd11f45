/*
 * Builds HTTP POST requests against FenrofenSmartSdk.apiServer for cloud video details, device
 * property settings, avatar upload, the friend list and the accepted-share list, and turns each
 * response into calls on the caller's callback. Most request methods put login fields (only when
 * FenrofenUser reports a login), the common parameters under "t" and the partner id under
 * "sourceApp" into a HashMap. That map is attached to a PostRequest2 tagged with the given
 * FenrofenUser and executed with a ResponseStringCallback lambda. The three property setters
 * branch on type: 2 runs a ResultCallbackTask without building an HTTP request, 3 hands the
 * property to another manager, and any other value posts to the iot model set endpoint. The shared
 * httpClient field is read inside the avatar and friend-list response handlers to save user info,
 * so it must be assigned before those responses arrive.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.AiSummary;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.FenrofenFriend;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.IAiSummaryListCallback;
import com.fenrofen.sdk.callback.IAvatarCallback;
import com.fenrofen.sdk.callback.ICloudGetVideoCallback;
import com.fenrofen.sdk.callback.IGetFriendCallback;
import com.fenrofen.sdk.callback.IShareMessageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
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
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Issues user and device requests to FenrofenSmartSdk.apiServer. A response counts as success only
 * when its result code is 1001; any other code goes to the callback's onError with the server's
 * code and message. Each request is tagged with the FenrofenUser passed in.
 */
public final class UserApiClient {
    public Disposable secondaryDisposable;
    public Disposable disposable;
    /**
     * Read only when a response arrives, in the avatar upload and friend list handlers, to persist
     * the user info held by FenrofenUser; it must be non-null by then.
     */
    public HttpClient httpClient;

    /**
     * Looks up one recorded clip by index and asks the server for its cloud storage details. The
     * clip's start and end times come from that record combined with the given year, month and
     * day. All arguments are passed on to onCloudVideoResponse so that the request can be reissued
     * through another lookup.
     */
    public final void getCloudVideoAws(int type, String deviceId, int index, int year, int month, int day, String code, FenrofenUser fenrofenUser, ICloudGetVideoCallback iCloudGetVideoCallback) {
        Object userTag = fenrofenUser;
        // index must name an existing entry of the record list kept by CloudPlaybackUtil; the same
        // index is also sent as the "index" parameter.
        VideoTimeRecord video = (VideoTimeRecord) CloudPlaybackUtil.getVideoTimeRecord().get(index);
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        // Login fields are added only for a logged-in user; the value returned by
        // UserParamsHelper.fillUserParams is stored under "phoneCode".
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", hashMap));
        }
        // putCommonParams is given the key names of the common parameters, and what it returns is
        // stored under "t".
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        hashMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (deviceId != null) {
            hashMap.put("deviceID", deviceId);
        }
        // The index is sent as its decimal text, so index 7 is sent as "7".
        String valueOf = String.valueOf(index);
        if (valueOf != null) {
            hashMap.put("index", valueOf);
        }
        if (code != null) {
            hashMap.put("sid", code);
        }
        // Each field is zero-padded and slash-separated: a four-digit year, then two digits for
        // each of the others, so end hour 9, minute 5, second 0 finish the string as "/09/05/00".
        // The fixed locale keeps the formatting independent of the device's default locale.
        String endTime = String.format(Locale.CHINA, "%04d/%02d/%02d/%02d/%02d/%02d", Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(video.EndHour), Integer.valueOf(video.EndMinute), Integer.valueOf(video.EndSecond));
        hashMap.put("endTime", endTime);
        String startTime = String.format(Locale.CHINA, "%04d/%02d/%02d/%02d/%02d/%02d", Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(video.StartHour), Integer.valueOf(video.StartMinute), Integer.valueOf(video.StartSecond));
        hashMap.put("startTime", startTime);
        Logger.i("tag", "--->getCloudVideoAWS--deviceID: " + deviceId + "; index: " + index + "; time: " + year + month + day);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/v2/cloudstorage/video/detail");
        // The signing headers are computed from the same path that is joined onto the server
        // address.
        HttpRequest okRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/pps/v2/cloudstorage/video/detail"));
        // Logged without the user token.
        HashMap loggedParams = new HashMap<>(hashMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest postRequest = (PostRequest2) okRequest.params(hashMap);
        // The request is retried up to three times before the callback sees a failure.
        postRequest.retryCount = 3;
        // The same FenrofenUser is also captured as userTag, so that a fallback lookup can tag its
        // request the same way.
        postRequest.tag = fenrofenUser;
        postRequest.execute(new ResponseStringCallback((responseData, i) -> onCloudVideoResponse(iCloudGetVideoCallback, type, deviceId, index, year, month, day, code, userTag, responseData, i)));
    }

    /**
     * Handles the cloud video detail response. A success that contains video info goes straight to
     * onSuccess. A success without video info is handed to UserRequestManager.getCloudVideo when
     * type is 3, and is otherwise still reported as a success. Any other result code goes to
     * onError.
     */
    public final void onCloudVideoResponse(ICloudGetVideoCallback iCloudGetVideoCallback, int type, String deviceId, int index, int year, int month, int day,
            String code, Object userTag, ResponseData responseData, int i) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getCloudVideoAWS: "), "tag") == ResponseData.RESULT_OK) {
            String videoString = responseData.getJsonResult().optString("vedioInfo");
            String startTime = responseData.getJsonResult().getString("startTime");
            String endTime = responseData.getJsonResult().optString("endTime");
            // Both a null and an empty "vedioInfo" count as missing video info.
            if (videoString != null && !TextUtils.isEmpty(videoString)) {
                iCloudGetVideoCallback.onSuccess(videoString, startTime, endTime);
                return;
            }
            // No video info: type 3 retries through the other cloud video lookup.
            if (type == 3) {
                // The fallback gets the same arguments and callback, so the caller receives a
                // single answer from whichever path finishes.
                UserRequestManager.getCloudVideo(deviceId, index, year, month, day, code, userTag, iCloudGetVideoCallback);
                return;
            }
            // For types other than 3 an empty video string is reported as a success rather than an
            // error, so callers must check it themselves.
            iCloudGetVideoCallback.onSuccess(videoString, startTime, endTime);
            return;
        }
        iCloudGetVideoCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * Sets property "382" to status. Type 3 sends it through FenrofenIotManager. Any type other than
     * 2 or 3 posts it to the iot model endpoint for this device.
     */
    public final void setDangerAreaSwitch(int type, String deviceId, int status, FenrofenUser user, DangerAreaCallback callback) {
        // Held under the IStringResultCallback type so that the response lambda below can report
        // the raw result string through it.
        IStringResultCallback iStringResultCallback = callback;
        // Type 2 issues no HTTP request here; it only runs a ResultCallbackTask around an
        // ErrorForwarderFour that wraps the callback.
        if (type == 2) {
            BaseJSONObject iotJsonObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(status, "382"), "desired");
            new BaseJSONObject().put("state", iotJsonObj);
            new ResultCallbackTask(new ErrorForwarderFour(callback)).execute(new Void[0]);
            return;
        }
        // Type 3 sends a single-entry object for property "382" through FenrofenIotManager, which
        // reports to the same callback.
        if (type == 3) {
            BaseJSONObject buildSingleEntryJson = JsonObjectFactory.buildSingleEntryJson(status, "382");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, buildSingleEntryJson, callback);
            return;
        }
        // params becomes the body of the request: login fields, common parameters, sourceApp and
        // the JSON for the property.
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // The returned JSON object is what gets serialised below and written to the log.
        BaseJSONObject buildJson = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "382", status);
        String jsonString = buildJson.toString();
        if (jsonString != null) {
            // The serialised property JSON is stored in params under an empty-string key.
            params.put("", jsonString);
        }
        StringBuilder stringBuilder = JsonLogHelper.appendAndLog(buildJson, new StringBuilder("--->setDangerAreaSwitch: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The positional placeholders take deviceId as sn and the logged-in user's country code,
        // so deviceId "A1" with country code "1" produces "...set?sn=A1&iotType=4&countryCode=1".
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, stringBuilder);
        PostRequest2 okRequest = new PostRequest2(url);
        // rawParams repeats the login and common fields. It is passed with the request to
        // OkHttpRequestFactory.buildRequest, while params remains what is attached as the request
        // parameters.
        HashMap rawParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            rawParams.put("userToken", userInfo2.getUserToken());
            PrintStream printStream4 = System.out;
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), printStream4);
            PrintStream printStream5 = System.out;
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), printStream5, rawParams, "userID"),
                    "phoneCode", rawParams);
        }
        rawParams.put("t", CommonRequestParams.putCommonParams(rawParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(rawParams, "sourceApp", FenrofenSmartSdk.partnerId, rawParams, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(UserRequestManager.getInstance(), rawParams, okRequest);
        // Logged without the user token.
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Only params is attached here; rawParams was used solely in building headerRequest.
        HttpRequest postRequest = (PostRequest2) headerRequest.params(params);
        postRequest.tag = user;
        // A success hands the raw result string to the callback; any other result code goes to
        // onError with the server's code and message.
        postRequest.execute(new ResponseStringCallback((responseData, i) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDangerAreaSwitch: "), "tag") == ResponseData.RESULT_OK) {
                iStringResultCallback.onSuccess(responseData.getResult());
                return;
            }
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    /**
     * Sets property "113" to dayOrNight. Type 2 only runs a ResultCallbackTask, and type 3 goes
     * through UserRequestManager.setNvrOrBaseConfig rather than FenrofenIotManager. Any other type
     * posts to the iot model set endpoint and passes the response to
     * UserRequestManager.onPlainStringResult.
     */
    public final void setDayNightMode(int type, String deviceId, int dayOrNight, FenrofenUser user, DayNightModeCallback callback) {
        IStringResultCallback iStringResultCallback = callback;
        if (type == 2) {
            BaseJSONObject iotJsonObj = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(dayOrNight, "113"), "desired");
            new BaseJSONObject().put("state", iotJsonObj);
            new ResultCallbackTask(new ErrorReportingListener(callback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            // No CameraInfo is passed on this path; the device is identified only by deviceId.
            BaseJSONObject config = new BaseJSONObject();
            config.put("113", dayOrNight);
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, deviceId, config, (IStringResultCallback) callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // The property pair for "113" is handed to MapParamsJsonBuilder together with sourceApp,
        // in the same way as setDangerAreaSwitch does for "382".
        BaseJSONObject buildJson = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "113", dayOrNight);
        String jsonString = buildJson.toString();
        if (jsonString != null) {
            params.put("", jsonString);
        }
        StringBuilder stringBuilder = JsonLogHelper.appendAndLog(buildJson, new StringBuilder("--->setDayNightMode: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, stringBuilder);
        PostRequest2 okRequest = new PostRequest2(url);
        // A second map with the same login and common fields, used only to build the request
        // headers through OkHttpRequestFactory.
        HashMap rawParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            rawParams.put("userToken", userInfo2.getUserToken());
            PrintStream printStream3 = System.out;
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), printStream3);
            PrintStream printStream4 = System.out;
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), printStream4, rawParams, "userID"),
                    "phoneCode", rawParams);
        }
        rawParams.put("t", CommonRequestParams.putCommonParams(rawParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(rawParams, "sourceApp", FenrofenSmartSdk.partnerId, rawParams, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(UserRequestManager.getInstance(), rawParams, okRequest);
        // Logged without the user token.
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest postRequest = (PostRequest2) headerRequest.params(params);
        postRequest.tag = user;
        // Success and error reporting are delegated to UserRequestManager.onPlainStringResult
        // instead of an inline lambda.
        postRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(iStringResultCallback, responseData, i)));
    }

    /**
     * Uploads the files in list as the "image" part, signed with the token parameters from
     * RequestParams(5). On success it stores the returned image URL in the user info, saves that
     * info through httpClient and only then calls onSuccess, so the callback sees the saved state.
     */
    public final void uploadAvatarImage(List list, IAvatarCallback iAvatarCallback, FenrofenUser fenrofenUser) {
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/img/url/update");
        HttpRequest request = new PostRequest2(url);
        request.tag = fenrofenUser;
        ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v1/app/img/url/update"))).addFileParams(list, "image").params(new RequestParams(5).getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((responseData, i) -> {
            // The result code is compared directly, without going through ResultCodeLogger, so
            // this response is not logged.
            if (responseData.getResultCode() == ResponseData.RESULT_OK) {
                String resultString = responseData.getJsonResult().optString("imageUrl");
                FenrofenUser.getInstance().getUserInfo2().setImageUrl(resultString);
                httpClient.saveUserInfo(FenrofenUser.getInstance().getUserInfo2());
                iAvatarCallback.onSuccess(resultString);
                return;
            }
            iAvatarCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    /**
     * Sets property "339" to the string num. Type 3 sends it through FenrofenIotManager; types other
     * than 2 and 3 post to the iot model endpoint.
     */
    public final void setDesiccantInfo(int type, String deviceId, String num, FenrofenUser user, DesiccantInfoCallback callback) {
        // Held under the IStringResultCallback type for onPlainStringResult at the end of the
        // method.
        IStringResultCallback iStringResultCallback = callback;
        // Type 2 only runs a ResultCallbackTask around a FailureForwarder3 that wraps the
        // callback; no HTTP request is built.
        if (type == 2) {
            BaseJSONObject iotJsonObj = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("339", num), "desired");
            new BaseJSONObject().put("state", iotJsonObj);
            new ResultCallbackTask(new FailureForwarder3(callback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            // Unlike the other two setters, the value is a string, so num "2" gives the object
            // {"339":"2"}.
            BaseJSONObject buildSingleEntryJson = JsonObjectUtil.createJsonObject("339", num);
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, buildSingleEntryJson, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp goes into params directly here, and the body JSON is built by hand with the
        // single "339" entry instead of through MapParamsJsonBuilder.
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject baseObj = new BaseJSONObject();
        baseObj.put("339", num);
        String jsonString = baseObj.toString();
        if (jsonString != null) {
            params.put("", jsonString);
        }
        StringBuilder stringBuilder = JsonLogHelper.appendAndLog(baseObj, new StringBuilder("--->setDesiccantInfo: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceId, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, stringBuilder);
        PostRequest2 okRequest = new PostRequest2(url);
        // This duplicate of the login and common fields is used only when building the request
        // headers.
        HashMap rawParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            rawParams.put("userToken", userInfo2.getUserToken());
            PrintStream printStream3 = System.out;
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), printStream3);
            PrintStream printStream4 = System.out;
            UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), printStream4, rawParams, "userID"),
                    "phoneCode", rawParams);
        }
        rawParams.put("t", CommonRequestParams.putCommonParams(rawParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(rawParams, "sourceApp", FenrofenSmartSdk.partnerId, rawParams, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(UserRequestManager.getInstance(), rawParams, okRequest);
        // Logged without the user token.
        HashMap loggedParams = new HashMap<>(params);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        HttpRequest postRequest = (PostRequest2) headerRequest.params(params);
        postRequest.tag = user;
        postRequest.execute(new ResponseStringCallback((responseData, i) -> UserRequestManager.onPlainStringResult(iStringResultCallback, responseData, i)));
    }

    /**
     * Posts the login and common fields to the initFriend action. The "result" array is parsed
     * with JsonUtil.getFriendsInfos, and the user info is saved through httpClient before the
     * friend list is handed to onSuccess.
     */
    public final void getFriendList(IGetFriendCallback callback, FenrofenUser user) {
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/initFriend.action");
        HttpRequest postRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/initFriend.action"));
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", hashMap));
        }
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // ParamPutLogger adds sourceApp to the map and logs it under the "请求参数:" tag.
        ParamPutLogger.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");
        HttpRequest postRequest2 = (PostRequest2) postRequest.params(hashMap);
        postRequest2.tag = user;
        postRequest2.execute(new ResponseStringCallback((responseData, i) -> {
            if (responseData.getResultCode() == ResponseData.RESULT_OK) {
                List<FenrofenFriend> friendList = JsonUtil.getFriendsInfos(responseData.getJsonResult().optBaseJSONArray("result"));
                httpClient.saveUserInfo(FenrofenUser.getInstance().getUserInfo2());
                callback.onSuccess(friendList);
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    /**
     * Turns a successful AI summary response into an AiSummary and one flat list of alarms. Each
     * alarm is stamped with the "description" of the summary entry it came from. For example, one
     * entry with description "A" and two alarms, followed by one entry with no alarms, yields a
     * list of two alarms, both named "A".
     */
    public final void onAiSummaryListResponse(IAiSummaryListCallback callback, ResponseData data, int resultCode) {
        if (ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getAiSummaryList: ") == ResponseData.RESULT_OK) {
            AiSummary summary = new AiSummary();
            ArrayList list = new ArrayList<>();
            // If the body or its "result" object is missing, the summary stays empty and the list
            // is empty, yet onSuccess is still called.
            if (!(data.getJsonResult() == null || data.getJsonResult().optBaseJSONObject("result") == null)) {
                // Missing "code" and "desc" fall back to 0 and an empty string.
                summary.setCode(data.getJsonResult().optBaseJSONObject("result").optInt("code", 0));
                summary.setDesc(data.getJsonResult().optBaseJSONObject("result").optString("desc", ""));
                BaseJSONArray array = data.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("summaryList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        BaseJSONObject optBaseJSONObject = array.optBaseJSONObject(i);
                        // Null array entries are skipped rather than ending the loop.
                        if (optBaseJSONObject != null) {
                            String desc = optBaseJSONObject.optString("description", "");
                            ArrayList<DeviceAlarmMessage> alarms = JsonUtil.getAlarmMessageInfos(optBaseJSONObject.optBaseJSONArray("alarms"), "");
                            // Entries without alarms add nothing to the list, and their
                            // description is dropped.
                            if (!(alarms == null || alarms.isEmpty())) {
                                int s = alarms.size();
                                for (int j = 0; j < s; j++) {
                                    alarms.get(j).setDescName(desc);
                                }
                                list.addAll(alarms);
                            }
                        }
                    }
                }
            }
            callback.onSuccess(summary, list);
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    /**
     * Serialises a device list into a JSON array of objects holding only snNum and tp, and fills
     * deviceMap keyed by snNum as a side effect. A null or empty list returns null, not "[]".
     */
    public static String toDeviceJsonArrayString(List deviceList, HashMap deviceMap) {
        if (deviceList == null || deviceList.size() == 0) {
            return null;
        }
        BaseJSONObject info = null;
        BaseJSONArray deviceArray = new BaseJSONArray();
        if (deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                info = new BaseJSONObject();
                // Every element must be a CameraInfo, or the cast throws ClassCastException.
                BaseDeviceInfo deviceInfo = (CameraInfo) deviceList.get(i);
                info.put("snNum", deviceInfo.getSnNum());
                info.put("tp", deviceInfo.getTp());
                deviceArray.put(info);
                // deviceMap must be non-null. When two devices share an snNum, the later one
                // replaces the earlier in the map, while the array keeps both.
                deviceMap.put(deviceInfo.getSnNum(), deviceInfo);
            }
        }
        return deviceArray.toString();
    }

    /**
     * Posts the signed token parameters from RequestParams(5) and passes the parsed "result" array
     * to the callback. fenrofenUser must be non-null, because its simple class name is read as the
     * log tag when the response arrives.
     */
    public static void getShareAcceptList(FenrofenUser fenrofenUser, IShareMessageCallback shareMessageCallback) {
        Object userTag = fenrofenUser;
        RequestParams request = new RequestParams(5);
        String shareUrl = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/accept/list");
        HttpRequest postRequest = new PostRequest2(shareUrl).headers(SdkUtils.getOKHttpHeader("/v1/app/share/accept/list")).params(request.getSignedParamsWithToken());
        postRequest.tag = fenrofenUser;
        postRequest.execute(new ResponseStringCallback((responseData, i) -> {
            String tag = userTag.getClass().getSimpleName();
            // The class name of the user object is used as the log tag in place of a fixed string.
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getShareAcceptList:"), tag) == ResponseData.RESULT_OK) {
                shareMessageCallback.onSuccess(JsonUtil.getShareAcceptInfos(responseData.getJsonResult().optBaseJSONArray("result")));
                return;
            }
            shareMessageCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }
}
