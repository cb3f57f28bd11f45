package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.RedirectInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAdvertMark;
import com.fenrofen.sdk.callback.IAiSummaryCalendarCallback;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds signed requests to FenrofenSmartSdk.apiServer for orders, sharing, events, rooms and device
 * settings. Each result reaches the caller through its callback, where 1001 counts as success.
 */
public final class UserRequestManager {

    public b_2 disposable;
    public b_2 disposable1;
    public b_2 disposable2;
    public b_2 disposable3;
    public b_2 cacheDisposable;

    /**
     * Holds the cached redirect info used by getRedirectInfo. It may be null, and then no redirect
     * info is available.
     */
    public HttpClient httpClient;

    /**
     * Each message ID becomes one entry of a JSON array sent as a single string parameter. A null
     * list throws before any request is made.
     */
    public static void removeFaces(FenrofenUser instance, IResultCallback baseCallback, List<String> msgIDArray) {
        BaseJSONArray array = new BaseJSONArray();
        for (int i = 0; i < msgIDArray.size(); i++) {
            array.put(msgIDArray.get(i));
        }
        RequestParams params = new RequestParams(5);
        params.put("msgIDArray", array.toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/accept/remove");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/accept/remove"))).params(params.getSignedParamsWithToken());
        // The request tag is set to the caller's instance, so every request from this method is
        // associated with that object.
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            String simpleName = instance.getClass().getSimpleName();
            // Success is result code 1001. Any other code goes to onError with the server's code
            // and message, so exactly one callback fires per response.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteShareAccept:"), simpleName) == 1001) {
                baseCallback.onSuccess();
                return;
            }
            baseCallback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void oneDeviceOrderRebind(int orderType, FenrofenUser instance, IStringResultCallback iResultCallback, String orderNum, String deviceId, String toDeviceId) {
        RequestParams params = new RequestParams(5);
        // Order type 3 is sent to the server as 0; any other value is passed through unchanged.
        // The log line below therefore shows the mapped value, not the caller's.
        if (orderType == 3) {
            orderType = 0;
        }
        params.put("orderType", "" + orderType);
        params.put("orderNum", orderNum);
        params.put("deviceID", deviceId);
        params.put("toDeviceID", toDeviceId);
        Logger.i("UserRequestManager", "--->oneDeviceOrderRebind: ", "orderType-" + orderType + "; orderNum-" + orderNum + "; deviceID-" + deviceId + "; toDeviceID-" + toDeviceId);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/order/rebind");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/order/rebind"))).params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> handleOrderRebindResult(iResultCallback, data, i)));
    }

    public final void setSleepMode(int connType, String snNum, int sleepMode, Object tag, IStringResultCallback callback) {
        // With connType 2, this method answers through ResultCallbackTask with the sleep-mode
        // adapter and returns; no HTTP request is made on this path.
        if (connType == 2) {
            BaseJSONObject desiredJson = JsonWrapper.wrap(IntJsonObjectFactory.create(sleepMode, "118"), "desired");
            new BaseJSONObject().put("state", desiredJson);
            new ResultCallbackTask(new SleepModeCallbackAdapter(callback)).execute(new Void[0]);
            return;
        }
        // With connType 3, the "118" key is written through FenrofenIotManager instead of the HTTP
        // endpoint, and the caller's callback goes straight to that manager.
        if (connType == 3) {
            BaseJSONObject baseJSONObject = IntJsonObjectFactory.create(sleepMode, "118");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, baseJSONObject, callback);
            return;
        }
        // Every other connType takes the HTTP path. Login data (token, user ID, region) is added
        // only when a user is logged in; otherwise only the common and sourceApp entries are sent.
        HashMap paramMap = new HashMap<>();
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", user.getUserToken());
            PrintStream out = System.out;
            RegionParams.put(user, "countryCode",
                    UserIdPrinter.printAndPut(user, new StringBuilder("userInfoID:"), out, paramMap, "userID"),
                    "phoneCode", paramMap);
        }
        paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject params = IntJsonParams.putParam(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, "118", sleepMode);
        String paramsString = params.toString();
        if (paramsString != null) {
            paramMap.put("", paramsString);
        }
        StringBuilder builder = JsonLogBuilder.logAndCreate(params, new StringBuilder("--->setSleepMode: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 request = new PostRequest2(url);
        HashMap httpHeaderMap = new HashMap<>();
        // The header map is built by the same steps as paramMap above, so the same login and
        // common values travel both as headers and as body parameters. A change to one map should
        // be made to the other.
        UserInfo user1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            httpHeaderMap.put("userToken", user1.getUserToken());
            PrintStream out1 = System.out;
            RegionParams.put(user1, "countryCode",
                    UserIdPrinter.printAndPut(user1, new StringBuilder("userInfoID:"), out1, httpHeaderMap, "userID"),
                    "phoneCode", httpHeaderMap);
        }
        httpHeaderMap.put("t", CommonRequestParams.putCommonParams(httpHeaderMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppHeaders.putAndLog(httpHeaderMap, "sourceApp", FenrofenSmartSdk.partnerId, httpHeaderMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, httpHeaderMap, request);
        HttpRequest paramsRequest = (PostRequest2) headerRequest.params(paramMap);
        paramsRequest.tag = tag;
        paramsRequest.execute(new ResponseStringCallback((data, i) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSleepMode: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void unbindWirelessChimeRequest(int connType, FenrofenUser instance, IStringResultCallback iResultCallback, final String snNum) {
        // With connType 2, the chime unbind completes through ResultCallbackTask with
        // ErrorCallbackAdapter and makes no network call.
        if (connType == 2) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("812", baseJSONObject.toString());
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", baseJSONObject);
            BaseJSONObject reportedJson = new BaseJSONObject();
            reportedJson.put("state", desiredJson);
            ResultCallbackTask callback = new ResultCallbackTask(new ErrorCallbackAdapter(iResultCallback));
            callback.execute();
        } else if (connType == 3) {
            BaseJSONObject baseJSONObject = JsonObjectUtil.createJsonObject("812", "");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, baseJSONObject, iResultCallback);
        } else {
            // The HTTP path builds body and header maps the same way setSleepMode does, and posts
            // to the same iot model endpoint with "812" in place of "118".
            HashMap paramMap = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap.put("userToken", user.getUserToken());
                PrintStream out = System.out;
                RegionParams.put(user, "countryCode",
                        UserIdPrinter.printAndPut(user, new StringBuilder("userInfoID:"), out, paramMap, "userID"),
                        "phoneCode", paramMap);
            }
            String commonParamsData = CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType");
            paramMap.put("t", commonParamsData);
            BaseJSONObject params = JsonParams.putParam(paramMap, "sourceApp", FenrofenSmartSdk.partnerId);
            params.put("812", params.toString());
            String paramsString = params.toString();
            if (paramsString != null) {
                paramMap.put("", paramsString);
            }

            StringBuilder builder = LogStringBuilder.logAndCreate("--->unbindWirelessChime: snNum-", snNum, "UserRequestManager")
                    .append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 request = new PostRequest2(url);
            HashMap httpHeaderMap = new HashMap<>();
            UserInfo user1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                httpHeaderMap.put("userToken", user1.getUserToken());
                PrintStream out1 = System.out;
                RegionParams.put(user1, "countryCode",
                        UserIdPrinter.printAndPut(user1, new StringBuilder("userInfoID:"), out1, httpHeaderMap, "userID"),
                        "phoneCode", httpHeaderMap);
            }
            String commonParamsData1 = CommonRequestParams.putCommonParams(httpHeaderMap, "phoneType", "appVer", "appVerCode", "lngType");
            httpHeaderMap.put("t", commonParamsData1);
            SourceAppHeaders.putAndLog(httpHeaderMap, "sourceApp", FenrofenSmartSdk.partnerId, httpHeaderMap, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest headerRequest = (PostRequest2) RequestHeaderHelper.applyHeaders(this, httpHeaderMap, request);
            HttpRequest paramsRequest = (PostRequest2) headerRequest.params(paramMap);
            paramsRequest.tag = instance;
            paramsRequest.execute(new ResponseStringCallback((data, i) -> handleUnbindWirelessChimeResult(iResultCallback, data, i)));
        }
    }

    public final void getAiSummaryCalendar(String deviceID, String month, FenrofenUser instance, final IAiSummaryCalendarCallback iAiSummaryCalendarCallback) {
        RequestParams params = PairParamsFactory.create("deviceID", deviceID, 5, "month", month);
        String url = UrlJoiner.join(LogStringBuilder.logAndCreate("--->getAiSummaryCalendar: ", month,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/video/summary/calendar");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/video/summary/calendar"))).params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> handleAiSummaryCalendarResult(iAiSummaryCalendarCallback, data, i)));
    }

    public final void feedbackAlarmImage(String deviceID, String msgID, String type, String description, int msgAiType, FenrofenUser instance1, IStringResultCallback iStringResultCallback) {
        RequestParams params = PairParamsFactory.create("deviceID", deviceID, 5, "msgID", msgID);
        params.put("type", type);
        // msgAiType is sent only when positive; zero and negative values leave the key out.
        if (msgAiType > 0) {
            params.put("msgAiType", "" + msgAiType);
        }
        params.put("description", description);
        Logger.i("UserRequestManager",
                LogTextBuilder.appendAll(new StringBuilder("--->feedbackAlarmImage--deviceID: ").append(deviceID), "; msgID: ",
                msgID, "; type: ", type).append("; description: ").append(description).append("; msgAiType: ").append(msgAiType).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/alarm/feedback");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/feedback"))).params(params.getSignedParamsWithToken());
        request.tag = instance1;
        request.execute(new ResponseStringCallback((data, i) -> handleFeedbackAlarmResult(iStringResultCallback, data, i)));
    }

    public static void removeDeviceFromRoom(String familyID, String roomID, List<CameraInfo> deviceinfoList, IStringResultCallback iResultCallback, FenrofenUser instance) {
        // familyID is sent under the key homeID.
        RequestParams params = PairParamsFactory.create("homeID", familyID, 5, "roomID", roomID);
        BaseJSONArray jSONArray = new BaseJSONArray();
        // A null or empty device list still sends deviceIDList as an empty array. Only device IDs
        // are taken from each CameraInfo.
        if (deviceinfoList != null && deviceinfoList.size() > 0) {
            for (CameraInfo cameraInfo : deviceinfoList) {
                jSONArray.put(cameraInfo.getDeviceID());
            }
        }
        params.put("deviceIDList", jSONArray.toString());
        Logger.i("tag",
                LogTextBuilder.appendAll(new StringBuilder("--->removeDeviceFromRoom--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/room/device/remove; familyId-", familyID, "; roomId-").append(roomID).append("; deviceIDList-")
                .append(jSONArray.toString()).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/room/device/remove");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/room/device/remove"))).params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((str, i) -> {
            if (ResultCodeLogger.logResultCode(str, new StringBuilder("--->removeDeviceFromRoom:"), "tag") == 1001) {
                iResultCallback.onSuccess(str.getResult());
                return;
            }
            iResultCallback.onError(str.getResultCode(), str.getErrorMessage());
        }));
    }

    public final void bindDevicesToOrder(String orderNum, List<String> deviceIdList, int orderType, IResultCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = SingleParamFactory.create(5, "orderNum", orderNum);
        BaseJSONArray array = new BaseJSONArray();
        // A null or empty list still sends deviceIdList, as an empty JSON array.
        if (deviceIdList != null && deviceIdList.size() > 0) {
            for (String deviceId : deviceIdList) {
                array.put(deviceId);
            }
        }
        params.put("deviceIdList", array.toString());
        // Order type 0 uses the v3 order endpoint; every other value goes to the v2 AI order
        // endpoint. The header is signed with the same path string that is used to build the URL.
        String urlEndPoint = orderType == 0 ? "/v3/app/order/bind/devices" : "/v2/app/ai/order/bind/devices";
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, urlEndPoint);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(urlEndPoint))).params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((c, i) -> onDataResult(callback, c, i)));
    }

    public final void getAiOrderStatus(String deviceId, IAllDeviceServiceCallback iAllDeviceServiceCallback, FenrofenUser instance1) {
        RequestParams params = new RequestParams(5);
        // deviceID is sent only when non-null and non-empty; otherwise the v4 call asks for all
        // devices.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceID", deviceId);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v4/app/cloud/device/all/info");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v4/app/cloud/device/all/info"))).params(params.getSignedParamsWithToken());
        request.tag = instance1;
        request.execute(new ResponseStringCallback((b, i) -> {
            handleAllDeviceResult(iAllDeviceServiceCallback, b, i);
        }));
    }

    /**
     * This overload hits the v3 endpoint with no device filter and hands the result to a different
     * handler than the v4 overload.
     */
    public final void getAiOrderStatus(IAllDeviceServiceCallback iAllDeviceServiceCallback, FenrofenUser instance1) {
        RequestParams params = new RequestParams(5);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/device/all/info");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/cloud/device/all/info"))).params(params.getSignedParamsWithToken());
        request.tag = instance1;
        request.execute(new ResponseStringCallback((b, i) -> {
            handleAllDeviceServiceResult(iAllDeviceServiceCallback, b, i);
        }));
    }

    // Loads the stored redirect info once and keeps it on the client.
    public final RedirectInfo getRedirectInfo() {
        // A null result from storage, an empty string or a parse failure leaves
        // client.redirectInfo null, so the next call reads storage again; only a parsed
        // RedirectInfo stays cached on the client. With no httpClient set, this always returns
        // null.
        HttpClient client = httpClient;
        RedirectInfo info = null;
        if (client != null) {
            if (client.redirectInfo == null) {
                String encryptData = MMKVUtil.getEncryptData("user_redirect_info");
                if (encryptData != null) {
                    try {
                        // The empty check sits inside the try so a parse exception and a blank
                        // entry both end with info still null.
                        if (!encryptData.equals("")) {
                            info = GsonUtil.fromJson(encryptData, RedirectInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                client.redirectInfo = info;
            }
            return client.redirectInfo;
        }
        return null;
    }

    public static void deleteEventPart(FenrofenUser instance, IResultCallback callback, String deviceId, String startTime, String endTime) {
        RequestParams params = PairParamsFactory.create("deviceID", deviceId, 5, "startTime", startTime);
        params.put("endTime", endTime);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/delete/part");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/part")))
                .params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            // This checks the result code directly and does not log it, unlike the share calls;
            // 1001 still means success.
            if (data.getResultCode() == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }


    public static void deleteEventsByDay(FenrofenUser instance, IResultCallback callback, String deviceId, String day) {
        RequestParams params = PairParamsFactory.create("deviceID", deviceId, 5, "day", day);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/delete/day");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/day")))
                .params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }


    public static void shareDeviceAuth(FenrofenUser instance, IResultCallback callback, String account, String deviceId, String phoneCode) {
        RequestParams params = new RequestParams(5);
        // In encrypt mode, one timestamp reading is both sent as localTime and fed to encodeParam
        // with this endpoint path. The two must come from the same value, or the encoded account
        // will not match the sent time.
        if (SdkUtils.isEncrypt) {
            long localTimestamp = System.currentTimeMillis();
            params.put("localTime", String.valueOf(localTimestamp));
            String encodedAccount = SdkUtils.encodeParam(account, "/v1/app/share/auth", localTimestamp);
            params.put("shareAccount", encodedAccount);
        } else {
            params.put("shareAccount", account);
        }
        params.put("deviceID", deviceId);
        params.put("phoneCode", phoneCode);
        // shareAccessSign is always sent as "0" from this method.
        params.put("shareAccessSign", "0");
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/auth");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/share/auth")))
                .params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            String simpleName = instance.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->shareDevice:"), simpleName) == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }


    public static void cancelShare(FenrofenUser instance, IResultCallback callback, String masterAccount, String deviceId) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceId);
        // The same rule applies here: localTime and the encoded master account share one timestamp
        // and the cancel endpoint path. The single account is sent under the array-named key
        // shareAccountArray.
        if (SdkUtils.isEncrypt) {
            long localTimestamp = System.currentTimeMillis();
            params.put("localTime", String.valueOf(localTimestamp));
            String encodedMaster = SdkUtils.encodeParam(masterAccount, "/v1/app/share/contact/cancel", localTimestamp);
            params.put("shareAccountArray", encodedMaster);
        } else {
            params.put("shareAccountArray", masterAccount);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/contact/cancel");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/share/contact/cancel")))
                .params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            String simpleName = instance.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteHistoricalContact:"), simpleName) == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }


    public static void markAdvert(String advertId, String interest, IAdvertMark callback, FenrofenUser instance) {
        // interest is sent under the key interestLevel, and the raw result string goes to
        // onSuccess.
        RequestParams params = PairParamsFactory.create("advertId", advertId, 5, "interestLevel", interest);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/advert/mark");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/advert/mark")))
                .params(params.getSignedParamsWithToken());
        request.tag = instance;
        request.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

}
