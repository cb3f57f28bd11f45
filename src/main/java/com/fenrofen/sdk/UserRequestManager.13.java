package com.fenrofen.sdk;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;
import com.fenrofen.sdk.bean.ResetSceneData;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IPushStatusCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IThitdLoginStatusCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import io.reactivex.z_2;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds signed HTTP requests for user-level SDK calls and routes each response to its callback.
 * Throughout, only result code 1001 counts as success, and any other code goes to the error path
 * with the server's code.
 */
public final class UserRequestManager {
    public static String baseUrl;
    public b_2 disposable;
    public b_2 cacheDisposable;
    public b_2 pendingDisposable;
    public b_2 pendingDisposable2;
    public HttpClient httpClient;

    public final void getDeviceVersion(String versionID, String licenseID, String tp, ICheckNewFirmwareForDevCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = TwoParamsFactory.create("licenseID", licenseID, 5, "tp", tp);
        params.addParam("versionID", versionID);
        Logger.i("UserRequestManager", "--->getDeviceVersion: " + licenseID + "--" + tp + "---" + versionID);
        // All three values are logged before the request is sent. The request is a GET with signed
        // params, so the values travel in the query.
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v3/app/device/upgrade/version/get");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/device/upgrade/version/get"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleDeviceVersionResponse(callback, responseData, requestId)));
    }

    public final void getWorkOrderList(FenrofenUser fenrofenUser, IBaseModelCallback callback) {
        HashMap map = new HashMap<>();
        UserInfo info = getUserStore().getUserInfo();
        // User fields are added only for a logged-in user. Otherwise the query carries just the
        // app fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("phoneCode", UserParamsHelper.putUserParams(info, "userToken", "userID", "countryCode", map));
        }
        map.put("t", AppParamsHelper.putAppParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/fenrofen/app/customer/work-order/list");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/work-order/list"));
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));
        HttpRequest paramsRequest = request.params(map);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.execute(new ResponseStringCallback((responseData, requestId) -> handleWorkOrderListResponse(callback, responseData, requestId)));
    }

    public final void handleTrafficPayOrderResponse(IPayCallback callback, ResponseData responseData, int requestId) {
        // Only result code 1001 counts as success. The order is parsed from the "result" object of
        // the response.
        if (responseData.getResultCode() == 1001) {
            Logger.i("UserRequestManager",
                    ResponseLogHelper.appendResultCode(responseData, new StringBuilder("--->postTrafficPayOrderV2: "), "--")
                    .append(responseData.getResult()).toString());
            callback.onSuccess(JsonUtil.getOrderInfo(responseData.getJsonResult().optBaseJSONObject("result")));
            return;
        }
        String errorMessage = responseData.getErrorMessage();
        int resultCode = responseData.getResultCode();
        // Chinese users get local messages for these order errors
        if (FenrofenUser.getInstance().getUserInfo().getCountryCode().equals("CN")) {
            if (resultCode == 1219) {
                errorMessage = "\u5355\u6b21\u8d2d\u4e70\u8fc7\u591a";
            } else if (resultCode == 1218 || resultCode == 1217) {
                errorMessage = "\u6709\u672a\u7528\u5b8c\u7684\u8ba2\u5355";
            }
        }
        callback.onError(responseData.getResultCode(), errorMessage);
    }

    public static void removeFace(FenrofenUser fenrofenUser, IResultCallback callback, List faceIDList) {
        BaseJSONArray array = new BaseJSONArray();
        // The IDs are sent as one JSON array string. An empty list sends "[]", and a null list
        // throws before any request is built.
        for (int i = 0; i < faceIDList.size(); i++) {
            array.put(faceIDList.get(i));
        }
        RequestParams params = new RequestParams(5);
        params.addParam("faceIDList", array.toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/face/remove");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/face/remove"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> {
            String simpleName = fenrofenUser.getClass().getSimpleName();
            // The logging helper returns the result code, so this one call both logs the response
            // and decides between success and error.
            if (ResponseCodeLogger.logResultCode(responseData, new StringBuilder("--->removeFace:"), simpleName) == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public final void savePresetPoint(int channel, FenrofenUser fenrofenUser, IResultCallback callback, String deviceID, String presetPointList) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceID);
        // A channel of zero or below leaves the key out entirely instead of sending it, so only
        // positive channels reach the server.
        if (channel > 0) {
            params.addParam("channel", "" + channel);
        }
        params.addParam("presetPointList", presetPointList);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/preset/point/save");
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Token, user ID and country fields go into map only while logged in. The app fields and
        // sourceApp are added either way.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            CountryParamsHelper.putCountryParams(userInfo, "countryCode",
                    UserIdLogHelper.printUserIdAndPut(userInfo, new StringBuilder("userInfoID:"), out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppParamsHelper.putAppParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppHelper.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        // The user and app fields in map go to HeaderHelper.applyHeaders with the request. The
        // signed params, which include presetPointList, are attached afterwards as the request
        // params.
        HttpRequest request = ((PostRequest2) HeaderHelper.applyHeaders(this, map, postRequest)).params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handlePresetPointResponse(callback, responseData, requestId)));
    }

    public final void checkThirdLoginEmailStatus(String userID, FenrofenUser fenrofenUser, IThitdLoginStatusCallback callback) {
        RequestParams params = SingleParamFactory.create(5, "userID", userID);
        // encryStatus is sent only when SDK encryption is on. With encryption off the key is
        // absent, not "0".
        if (SdkUtils.isEncrypt) {
            params.addParam("encryStatus", "1");
        }
        String url = UrlJoiner.join(TagLogHelper.logAndCreateBuilder("--->checkThirdLoginEmailStatus: userID--", userID,
                "tag"), FenrofenSmartSdk.apiServer, "/v2/app/third/login/bind/email/state");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email/state"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleThirdLoginStatusResponse(callback, responseData, requestId)));
    }

    public final void getMusicList(IGetMusicListCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = SingleParamFactory.create(5, "checkFlag", "1");
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/music/list/get");
        HttpRequest request = new PostRequest2(url).params(params.getSignedParamsWithToken())
                .headers(SdkUtils.getOKHttpHeader("/v1/app/music/list/get"));
        // requestMode is set only for this request. The others keep the request's default.
        request.requestMode = 0;
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleMusicListResponse(callback, responseData, requestId)));
    }

    public final void getAiProjects(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceID) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceID);
        String url = UrlJoiner.join(TagLogHelper.logAndCreateBuilder("--->getAiProjects: ", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/ai/alarm/projects/get");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/projects/get"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleAiProjectsResponse(callback, responseData, requestId)));
    }

    public final void handleAllDeviceServiceResponse(IAllDeviceServiceCallback callback, ResponseData responseData, int requestId) {
        if (ResponseTagLogger.logResultCode(responseData, "UserRequestManager", "--->getAllDeviceCloudStorageInfo: ") == 1001) {
            // Unlike most handlers here, this one passes the whole JSON result to the parser, not
            // its "result" child.
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(responseData.getJsonResult()));
            return;
        }
        callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public static void resetScene(FenrofenUser fenrofenUser, IBaseModelCallback callback, String deviceID, String sceneID) {
        HashMap map = new HashMap<>();
        UserInfo info = getUserStore().getUserInfo();
        // Same rule as for the work order list: without a login only the app fields and sourceApp
        // are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("phoneCode", UserParamsHelper.putUserParams(info, "userToken", "userID", "countryCode", map));
        }
        map.put("t", AppParamsHelper.putAppParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null deviceID or sceneID is left out of the query rather than sent as an empty value.
        if (deviceID != null) {
            map.put("deviceID", deviceID);
        }
        if (sceneID != null) {
            map.put("sceneID", sceneID);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/scenario/reset");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/scenario/reset"));
        request.tag = fenrofenUser;
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(map));
        request.params(map).execute(new ResponseStringCallback((responseData, requestId) -> {
            // On 1001 the raw result string is parsed into ResetSceneData. Any other code reaches
            // onFailed.
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess((ResetSceneData) GsonUtil.fromJson(responseData.getResult(), ResetSceneData.class));
                return;
            }
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public static void getCurrentAnnouncement(FenrofenUser fenrofenUser, IBaseModelCallback callback) {
        // The request carries only the signed token parameters and adds no fields of its own.
        RequestParams params = new RequestParams(5);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/announcement/current");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/announcement/current"));
        request.tag = fenrofenUser;
        request.params(params.getSignedParamsWithToken()).execute(new ResponseStringCallback((responseData, requestId) -> getAnnouncement(callback, responseData, requestId)));
    }

    public final void getLatestPetInfo(String deviceID, String snNum, Object tag, IStringResultCallback callback) {
        RequestParams params = TwoParamsFactory.create("deviceID", deviceID, 5, "snNum", snNum);
        String url = UrlJoiner.join(UrlLogHelper.logUrl(new StringBuilder("--->getLatestPetInfo: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/pet/list", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/locator/pet/list");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/pet/list"))
                .params(params.getSignedParamsWithToken());
        // The tag is the caller's object here, not a FenrofenUser as in the other requests.
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handlePetListResponse(callback, responseData, requestId)));
    }

    /**
     * 删除某一天的视频
     */
    public final void removeVideoByDay(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceID, String timestamp) {
        RequestParams params = TwoParamsFactory.create("deviceID", deviceID, 5, "day", timestamp);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v2/app/cloud/manage/remove-video/day");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/cloud/manage/remove-video/day"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleRemoveVideoResponse(callback, responseData, requestId)));
    }

    public static void closeDeviceAlarmPush(String deviceID, int closePush, String customPush, IPushStatusCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceID);
        params.addParam("closePush", String.valueOf(closePush));
        // TextUtils.isEmpty treats null and "" alike, so an empty customPush adds no key rather
        // than an empty value. The key is spelled "customePush", as the request sends it.
        if (!TextUtils.isEmpty(customPush)) {
            params.addParam("customePush", customPush);
        }
        Logger.i("tag",
                PushLogHelper.appendPushInfo(new StringBuilder("--->closeDeviceAlarmPush--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/room/remove; deviceId-", deviceID, "; status-").append(closePush).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/push/ctrl");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/push/ctrl"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (ResponseCodeLogger.logResultCode(responseData, new StringBuilder("--->closeDeviceAlarmPush"), "tag") == 1001) {
                // The status reported on success comes from the response, not from the closePush
                // argument. It falls back to 0 when the key is absent.
                callback.onSuccess(responseData.getJsonResult().optInt("closePush", 0));
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    /**
     * 获取云服务订单列表
     */
    public final void getOrderList(String deviceID, IOrderInfoCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceID);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/cloud/order/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/cloud/order/list"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handleOrderListResponse(callback, responseData, requestId)));
    }

    public final void getLeaveWorkTopicList(FenrofenUser fenrofenUser, IBaseModelCallback callback, String status, String currentPageNum) {
        RequestParams params = new RequestParams(5);
        // The user ID is taken from the current session at call time, not from a parameter. This
        // method depends on a logged-in user.
        params.addParam("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        params.addParam("status", status);
        params.addParam("currentPage", currentPageNum);
        // The page size is fixed at 20. currentPageNum is passed as given, so callers choose the
        // page, not its size.
        params.addParam("pageSize", "20");
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/customer/leave/work/topic/list");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/work/topic/list"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> getLeaveTopicList(callback, responseData, requestId)));
    }

    public final void handleDevicesWithNewestMsgResponse(IBaseModelCallback callback, ResponseData responseData, int requestId) {
        if (ResponseCodeLogger.logResultCode(responseData,
                ResponseLogHelper.appendResultCode(responseData, new StringBuilder("--->getAllDeviceAlarmListWithNewestMsgNew: "), "--"),
                "UserRequestManager") == 1001) {
            // Gson needs the TypeToken to keep the DevicesWithNewestMsg element type. A raw class
            // literal would lose it to erasure and yield generic maps. The list is read from
            // result.device in the response.
            callback.onSuccess((ArrayList<DevicesWithNewestMsg>) GsonUtil.fromJson(responseData.getJsonResult()
                    .optBaseJSONObject("result").optBaseJSONArray("device").toString(),
                    new TypeToken<ArrayList<DevicesWithNewestMsg>>() {
                    }));
            return;
        }
        callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public static void getShareContactList(FenrofenUser fenrofenUser, String deviceID, IShareUserListCallback callback) {
        RequestParams params = SingleParamFactory.create(5, "deviceID", deviceID);
        // Same rule as for the third-party login check: encryStatus appears only when encryption
        // is on.
        if (SdkUtils.isEncrypt) {
            params.addParam("encryStatus", "1");
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/share/contact/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/contact/list"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> {
            String simpleName = fenrofenUser.getClass().getSimpleName();
            if (ResponseCodeLogger.logResultCode(responseData, new StringBuilder("--->getShareContactList:"), simpleName) == 1001) {
                // The endpoint path is also handed to the parser, so changing the endpoint means
                // changing both strings.
                callback.onSuccess(JsonUtil.getShareContactInfos(responseData.getJsonResult().optBaseJSONArray("result"),
                        "/v1/app/share/contact/list"));
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public final void checkPrivacyPolicyCode(FenrofenUser fenrofenUser, IStringResultCallback callback, String receiveEmail, String verificationCode) {
        // The encrypted branch reads the clock once and passes that same value both as localTime
        // and to each encodeParam call. Reading the time separately for each would let the three
        // values differ by a few milliseconds.
        RequestParams params = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            long currentTimeMillis = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(currentTimeMillis));
            // Each field is encoded with the endpoint path and the shared timestamp, so the path
            // string here must stay equal to the URL path below.
            params.addParam("receiveEmail", SdkUtils.encodeParam(receiveEmail, "/v1/app/user/info/verify/code/check", currentTimeMillis));
            params.addParam("verificationCode", SdkUtils.encodeParam(verificationCode, "/v1/app/user/info/verify/code/check", currentTimeMillis));
        } else {
            params.addParam("verificationCode", verificationCode);
            params.addParam("receiveEmail", receiveEmail);
        }
        Logger.i("tag", "--->checkPrivacyPolicyCode: receiveEmail--" + receiveEmail);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/user/info/verify/code/check");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/verify/code/check"))
                .params(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, requestId) -> handlePrivacyPolicyCodeResponse(callback, responseData, requestId)));
    }

    public final z_2 observeIotsModels(ArrayList list, Object tag) {
        return z_2.o1(emitter -> fetchIotsModels(list, tag, emitter));
    }
}
