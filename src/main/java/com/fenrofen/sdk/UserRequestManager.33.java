package com.fenrofen.sdk;

import android.text.TextUtils;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.bean.AiCapabilityExtra;
import com.fenrofen.sdk.bean.AiCapabilityStatus;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAiCapabilityStatusCallback;
import com.fenrofen.sdk.callback.ICloudAlarmMessageTimeCallback;
import com.fenrofen.sdk.callback.ICloudHaveVideoDaysCallback;
import com.fenrofen.sdk.callback.ICloudShortVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.ICouponCallback;
import com.fenrofen.sdk.callback.IFamilyMemberListCallback;
import com.fenrofen.sdk.callback.IHunting4gInfoCallback;
import com.fenrofen.sdk.callback.IShareFamilyDeviceListCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IUploadVoiceMailCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {

    public Disposable disposable;
    public HttpClient httpClient;

    public final void setIotDeviceModel(int type, String deviceSn, FenrofenUser user, IotModelResultCallback callback) {

        if (type == 2) {
            String getTimeStr = String.valueOf(System.currentTimeMillis());
            BaseJSONArray getArr = new BaseJSONArray();
            getArr.put("863");
            getArr.put(getTimeStr);
            BaseJSONObject getJson = new BaseJSONObject();
            getJson.put("809", getArr.toString());
            getJson.put("1000", getTimeStr + "-809-" + getUserInfo2().getUserID());

            BaseJSONObject shadow = new BaseJSONObject();
            shadow.put("desired", getJson);
            BaseJSONObject param = new BaseJSONObject();
            param.put("state", shadow);
            // Type 2 returns here and never reaches the HTTP post in the else branch below.
            new ResultCallbackTask(new NestedFailureForwarder(callback)).execute();
            return;
        }
        // Type 3 reads the device config through FenrofenIotManager instead of posting, asking only
        // for key "863".
        if (type == 3) {
            ArrayList<String> list = new ArrayList<>();
            list.add("863");
            FenrofenIotManager.getInstance().getDeviceConfig(deviceSn, list, false, callback);

        } else {
            BaseJSONArray getArr = new BaseJSONArray();
            getArr.put("863");
            BaseJSONObject getJson = new BaseJSONObject();
            getJson.put("809", getArr.toString());
            HashMap bodyParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // User-specific fields are added only when a user is logged in. Otherwise the body
            // carries just the common parameters and the partner id.
            if (FenrofenUser.getInstance().isLogin()) {
                // 添加需要登录信息的参数
                bodyParams.put("userToken", userInfo.getUserToken());
                PrintStream printStream3 = System.out;
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream3);
                PrintStream printStream4 = System.out;
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream4, bodyParams, "userID"),
                        "phoneCode", bodyParams);
            }
            // Common parameters are added after the user fields, on the same map.
            bodyParams.put("t", CommonRequestParams.putCommonParams(bodyParams, "phoneType", "appVer", "appVerCode", "lngType"));
            bodyParams.put("sourceApp", FenrofenSmartSdk.partnerId);

            String json = getJson.toString();
            if (json != null) {
                bodyParams.put("", json);
            }

            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            // %1$s receives the device serial number and %2$s the current user's country code.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceSn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 request = new PostRequest2(url);

            // Headers are built from their own map, with the same login-dependent fields and
            // common parameters as the body.
            HashMap headParams = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                // 添加需要登录信息的参数
                headParams.put("userToken", userInfo2.getUserToken());
                PrintStream printStream3 = System.out;
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), printStream3);
                PrintStream printStream4 = System.out;
                UserParamsHelper2.putUserParams(userInfo2, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), printStream4, headParams, "userID"),
                        "phoneCode", headParams);
            }
            headParams.put("t", CommonRequestParams.putCommonParams(headParams, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(headParams, "sourceApp", FenrofenSmartSdk.partnerId, headParams, "请求参数:");

            PostRequest2 builtRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headParams, request);
            // 日志中不输出用户令牌
            HashMap logParams = new HashMap<>(bodyParams);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            PostRequest2 paramsRequest = builtRequest.params(bodyParams);
            paramsRequest.tag = user;
            paramsRequest.execute(new ResponseStringCallback((data, code) -> onSdCardInfoResult(callback, data, code)));
        }
    }

    public final void getAiCapabilityStatus(String deviceId, IAiCapabilityStatusCallback callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        // deviceID is sent only when non-empty. A null or empty id issues the request without it.
        if (!TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", deviceId);
        }
        String url = UrlConcat.concat(TagLogger.logPair("--->getAiCapabilityStatus--deviceId: ", deviceId,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/capability/getTag");
        String urlPath = "/v1/app/ai/capability/getTag";
        // The header is computed from the path alone, so a change to the endpoint must be made
        // both in the URL and in urlPath.
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> handleAiCapabilityStatus(callback, params2, hp)));
    }

    public final void handleAiCapabilityStatus(IAiCapabilityStatusCallback callback, ResponseData params2, int hp) {
        int result = ResultCodeLogger.logResultCode(params2,
                ResponseLogBuilder.appendResponse(params2, new StringBuilder("--->getAiCapabilityStatus: "), "--"),
                "UserRequestManager");
        // 1001 is the success code. Any other code goes to onFailed with the server's code and
        // message.
        if (result == 1001) {
            AiCapabilityStatus model = new AiCapabilityStatus();
            // If the response has no "result" object, the callback still gets success, with a
            // model whose fields were never set.
            BaseJSONObject object = params2.getJsonResult().optBaseJSONObject("result");
            if (object != null) {
                model.setAiSearchTag(object.optBoolean("aiSearchTag", false));
                model.setVideoDescTag(object.optBoolean("videoDescTag", false));
                model.setVideoDescSummaryTag(object.optBoolean("videoDescSummaryTag", false));
                model.setAiCustomAvailableTag(object.optBoolean("aiCustomAvailableTag", false));
                AiCapabilityExtra extra = new AiCapabilityExtra();
                try {
                    // A missing aiCapabilityExtra is treated as "{}". Each extra field then takes
                    // its default: "0" for both accuracies, "1" for spiritEyeAvailable, and "{}"
                    // for spiritEyeSourceSupport.
                    String str = object.optString("aiCapabilityExtra", "{}");
                    BaseJSONObject extraJson = new BaseJSONObject(str);
                    extra.setAiDescAccuracy(extraJson.optString("aiDescAccuracy", "0"));
                    extra.setAiSearchAccuracy(extraJson.optString("aiSearchAccuracy", "0"));
                    extra.setSpiritEyeAvailable(extraJson.optString("spiritEyeAvailable", "1"));
                    extra.setSpiritEyeSourceSupport(extraJson.optString("spiritEyeSourceSupport", "{}"));
                } catch (Exception e) {

                }
                model.setAiCapabilityExtra(extra);
            }
            callback.onSuccess(model);
        } else {
            callback.onFailed(params2.getResultCode(), params2.getErrorMessage());
        }
    }

    public final void handleUploadVoiceMail(IUploadVoiceMailCallback callback, ResponseData params, int hp) {
        int resultCode = ResultCodeLogger.logResultCode(params, new StringBuilder("--->uploadVoiceMail: "), "UserRequestManager");
        // Only result code 1001 is parsed into a voice mail. Every other code is forwarded
        // unchanged to onError.
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getVoiceMail(params.getJsonResult().optBaseJSONObject("result")));
        } else
            callback.onError(params.getResultCode(), params.getErrorMessage());

    }

    public static void getFamilyMemberList(String familyId, IFamilyMemberListCallback callback, FenrofenUser user) {
        RequestParams params = RequestParamsFactory.createRequest(5, "homeID", familyId);
        // encryStatus is sent only while SdkUtils.isEncrypt is set.
        if (SdkUtils.isEncrypt) {
            params.addParam("encryStatus", "1");
        }
        String url = UrlConcat.concat(StartLogger.logStart(new StringBuilder("--->getFamilyMemberList--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/member/list; familyId-", familyId, "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/member/list");
        String urlPath = "/v1/app/home/member/list";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> {
            int result = ResultCodeLogger.logResultCode(params2, new StringBuilder("--->getFamilyMemberList:"), "tag");
            // On 1001 the raw result string is handed to JsonUtil for parsing. Any other code goes
            // to onError.
            if (result == 1001) {
                callback.onSuccess(JsonUtil.getFamilyMemberList(params2.getResult()));
            } else {
                callback.onError(params2.getResultCode(), params2.getErrorMessage());
            }
        }));
    }

    public final void getShareUserList(FenrofenUser user, String familyId, IShareUserListCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "homeID", familyId);
        String str = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/history");
        String urlPath = "/v1/app/home/member/user/history";
        GetRequest2 getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, status) -> handleShareUserList(user, callback, params2, status)));
    }

    public final void get4gHuntingInfo(String deviceId, IHunting4gInfoCallback callback, FenrofenUser user) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        String url = UrlConcat.concat(TagLogger.logPair("--->get4gHuntingAddValueInfo--deviceID: ", deviceId,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/device/valueAdded/info");
        String urlPath = "/v1/app/device/valueAdded/info";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> handleHunting4gInfo(callback, params2, hp)));
    }

    public final void getJoinFamilyDeviceList(String familyId, FenrofenUser user, IShareFamilyDeviceListCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "homeID", familyId);
        String url = UrlConcat.concat(StartLogger.logStart(new StringBuilder("--->getJoinFamilyDeviceList--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/join/device/list; familyId-", familyId, "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/join/device/list");
        String urlPath = "/v1/app/home/join/device/list";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> handleJoinFamilyDeviceList(callback, params2, hp)));
    }

    public final void getLatestHistoryList(String deviceId, String snNum, String dayDate, String startTime, String endTime, Object user, IStringResultCallback callback) {
        RequestParams params = RequestFormFactory.createForm("deviceID", deviceId, 5, "snNum", snNum);
        // day, startTime and endTime are added as given. They are not checked or reformatted here.
        params.addParam("day", dayDate);
        params.addParam("startTime", startTime);
        params.addParam("endTime", endTime);
        String url = UrlConcat.concat(MessageLogger.logMessage(new StringBuilder("--->getLatestHistoryList: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/positioning/history/lists", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/positioning/history/lists");
        String urlPath = "/v1/app/pet/locator/positioning/history/lists";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> handleLatestHistoryList(callback, params2, hp)));
    }

    /**
     * 获取某一日期内有消息的时间点
     *
     * @param deviceId  : 设备id
     * @param alertDate : 日期
     * @param callback  : 回调
     */
    public static void getCloudAlarmMessageTimeForDate(String deviceId, String alertDate, String sid, ICloudAlarmMessageTimeCallback callback, FenrofenUser user) {
        RequestParams params = RequestFormFactory.createForm("deviceID", deviceId, 5, "alertDate", alertDate);
        // sid is added after the form is created and is sent as given.
        params.addParam("sid", sid);
        String url = UrlConcat.concat(MessageLogger.logMessage(new StringBuilder("--->getCloudAlarmMessageTimeForDate--deviceID: ")
                .append(deviceId), "; dayTime: ", alertDate, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/msg/alert/date/point");
        String urlPath = "/v1/app/msg/alert/date/point";
        PostRequest2 request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        request.mode = 4;
        request.tag = user;
        request.execute(new ResponseStringCallback((result, status) -> {
            int v2 = ResultCodeLogger.logResultCode(result, new StringBuilder("--->getCloudAlarmMessageTimeForDate: "), "tag");
            // On 1001 the whole JSON result is handed to JsonUtil. Any other code goes to onError.
            if (v2 == 1001) {
                callback.onSuccess(JsonUtil.getAlarmEventList(result.getJsonResult()));
            } else {
                callback.onError(result.getResultCode(), result.getErrorMessage());
            }
        }));
    }

    public final void getCloudCouponInfo(String deviceId, ICouponCallback callback, FenrofenUser user) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        // Only the device id is logged for this request, not the URL.
        Logger.i("UserRequestManager", "--->getCloudCouponInfo--deviceId: ", deviceId);
        String url = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/pay/coupon/get");
        String urlPath = "/v1/app/pay/coupon/get";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((params2, hp) -> handleCloudCouponInfo(callback, params2, hp)));
    }

    /**
     * 获取某月内有短视频的日期
     *
     * @param deviceId : 设备id
     * @param year     : 年份
     * @param month    : 月份
     * @param callback : 回调
     */
    public static void getCloudHaveShortVideoDaysInMonth(String deviceId, int year, int month, FenrofenUser user, ICloudHaveVideoDaysCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        // This endpoint takes the month with no separator: month 3 becomes the year digits
        // followed by "03". The Ali variant below sends the same fields with a slash.
        params.addParam("month", String.format(Locale.CHINA, "%d%02d", year, month));
        Logger.i("tag", "--->getCloudHaveShortVideoDaysInMonth--deviceID: " + deviceId + "; month: " + String.format(Locale.CHINA, "%d/%02d", year, month));
        String url = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/video/oss/day");
        String urlPath = "/v3/app/cloud/video/oss/day";
        GetRequest2 getRequest = new GetRequest2(url).params(params.build()).headers(SdkUtils.getOKHttpHeader(urlPath));
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((result, status) -> {
            // Success is checked here against the string "1001" in the raw JSON rather than
            // through ResultCodeLogger. A missing JSON body goes to onError.
            if (result.getJsonResult() == null || !result.getJsonResult().optString("resultCode").equals("1001")) {
                callback.onError(result.getResultCode(), result.getErrorMessage());
                return;
            }
            String resultCode = result.getJsonResult().optString("resultCode");
            Logger.i("tag", "--->getCloudHaveShortVideoDaysInMonth: " + resultCode);
            String data = CloudPlaybackUtil.getFromBASE64(result.getJsonResult().optBaseJSONObject("result").optString("days"));
            ArrayList<Integer> array = new ArrayList<>();
            // 解码后每一位对应的日期下标
            int[] day = new int[]{7, 6, 5, 4, 3, 2, 1, 0, 15, 14, 13, 12, 11, 10, 9, 8, 23, 22, 21, 20, 19, 18, 17, 16, 31, 30, 29, 28, 27, 26, 25, 24};
            int i = 0;
            // A null or empty decoded string still reports success, with an empty day list.
            if (data != null && data.length() > 0) {
                while (i < data.length()) {
                    // Each decoded character must be a decimal digit, or parseInt throws. Only the
                    // digit 1 marks a day. Characters from position 32 on are read but never
                    // mapped, because the table holds only 32 entries.
                    int e = Integer.parseInt(data.substring(i, i + 1));
                    if (e == 1 && i < 32) {
                        array.add(day[i]);
                    }
                    i++;
                }
            }
            // The month label passed to the callback always uses the slash form, whatever form was
            // sent in the request.
            callback.onSuccess(String.format(Locale.CHINA, "%d/%02d", year, month), array);
        }));
    }

    /*
     *
     * @param extra    : 追加到结果中的日期
     * @param deviceId : 设备id
     * @param year     : 年份
     * @param month    : 月份
     * @param callback : 回调
     */
    public static void getCloudHaveVideoDaysInMonthAli(ArrayList extra, String deviceId, int year, int month, String sid, Object user, ICloudHaveVideoDaysCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        // Unlike the short-video query, the month is sent with a slash, as year then "/" then
        // two-digit month.
        params.addParam("month", String.format(Locale.CHINA, "%d/%02d", year, month));
        params.addParam("sid", sid);
        Logger.i("tag", "--->getCloudHaveVideoDaysInMonthAli--deviceID: " + deviceId + "; month: " + String.format(Locale.CHINA, "%d/%02d", year, month));
        String url = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/cloud/video/day");
        String urlPath = "/v1/app/cloud/video/day";
        PostRequest2 postRequest = new PostRequest2(url).params(params.build()).headers(SdkUtils.getOKHttpHeader(urlPath));
        postRequest.tag = user;
        postRequest.execute(new ResponseStringCallback((result, status) -> {
            int v2 = ResultCodeLogger.logResultCode(result, new StringBuilder("--->getCloudHaveVideoDaysInMonthAli: "), "tag");
            if (v2 == 1001) {
                // The month reported to the callback is whatever the server returns, or an empty
                // string if it sends none.
                String month2 = result.getJsonResult().optString("month", "");
                String data = CloudPlaybackUtil.getFromBASE64(result.getJsonResult().optBaseJSONObject("vedioDays").optString("v"));
                ArrayList<Integer> array = new ArrayList<>();
                // 解码后每一位对应的日期下标
                int[] day = new int[]{7, 6, 5, 4, 3, 2, 1, 0, 15, 14, 13, 12, 11, 10, 9, 8, 23, 22, 21, 20, 19, 18, 17, 16, 31, 30, 29, 28, 27, 26, 25, 24};
                int i = 0;
                if (data != null && data.length() > 0) {
                    while (i < data.length()) {
                        int e = Integer.parseInt(data.substring(i, i + 1));
                        if (e == 1 && i < 32) {
                            array.add(day[i]);
                        }
                        i++;
                    }
                }
                // Caller-supplied days are appended after the decoded ones. Nothing removes
                // duplicates or sorts the list.
                if (extra != null) {
                    array.addAll(extra);
                }
                callback.onSuccess(month2, array);
                return;
            }
            callback.onError(result.getResultCode(), result.getErrorMessage());
        }));
    }

    public final void getCloudShortVideoTimeRecordInDay(String deviceId, int year, int month, int day, FenrofenUser user, ICloudShortVideoTimeRecordCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);

        // The day is sent as eight digits with no separators: month 3, day 5 gives the year digits
        // followed by "0305".
        params.addParam("day", String.format(Locale.CHINA, "%04d%02d%02d", year, month, day));
        params.addParam("showAlarmType", "true");
        Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay--deviceID: " + deviceId + "; day: " + String.format(Locale.CHINA, "%04d/%02d/%02d", year, month, day));
        String url = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/video/oss/min");
        String urlPath = "/v3/app/cloud/video/oss/min";
        GetRequest2 getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        getRequest.mode = 2;
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((result, status) -> handleCloudShortVideoTimeRecord(year, month, day, callback, result, status)));
    }

    public final void getCloudVideoTimeRecordInDayAli(ArrayList extra, String deviceId, int year, int month, int day, String sid, Object user, ICloudVideoTimeRecordCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);

        // This endpoint expects slashes between year, month and day, padded to four, two and two
        // digits.
        params.addParam("day", String.format(Locale.CHINA, "%04d/%02d/%02d", year, month, day));
        params.addParam("sid", sid);
        Logger.i("tag", "--->getCloudVideoTimeRecordInDayAli--deviceID: " + deviceId + "; day: " + String.format(Locale.CHINA, "%04d/%02d/%02d", year, month, day));
        String url = UrlConcat.concat(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/cloud/video/min");
        String urlPath = "/v1/app/cloud/video/min";
        PostRequest2 postRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(urlPath)).params(params.build());
        postRequest.mode = 2;
        postRequest.tag = user;
        postRequest.execute(new ResponseStringCallback((result, status) -> handleCloudVideoTimeRecord(extra, callback, result, status)));
    }

}
