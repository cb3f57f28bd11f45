package com.fenrofen.sdk;

import android.content.Context;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenRoom;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.common.ServerType;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.b_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * 用户相关的请求管理
 */
public final class UserRequestManager {

    public static UserRequestManager instance;
    public static String currentServer = ServerType.OFFICIAL_GLOBAL;
    /**
     * This copies currentServer once, when the class loads. Assigning currentServer later does not
     * change baseUrl.
     */
    public static String baseUrl = currentServer;
    public HttpClient httpClient;


    public b_2 disposable;

    public b_2 faceRecognitionDisposable;
    public b_2 cacheDisposable;

    public b_2 paypalDisposable;

    public b_2 familyDisposable;

    /**
     * httpClient stays null when FenrofenSmartSdk has no context yet, so construct this only after
     * the SDK context is set.
     */
    public UserRequestManager() {
        Logger.i("UserRequestManager", "UserRequestManager init " + FenrofenSmartSdk.getContext());
        if (FenrofenSmartSdk.getContext() != null) {
            Context context = FenrofenSmartSdk.getContext();
            httpClient = new HttpClient();
            httpClient.init();
        }
    }

    /**
     * Only result code 1001 counts as success. Every other code goes to onError with the server's
     * message. These plain variants do not log the code, unlike the handlers below that go through
     * ResponseCodeChecker.
     */
    public static void onPlainStringResult(final IStringResultCallback callback, ResponseData data, int what) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onPlainStringResultSecond(final IStringResultCallback callback, ResponseData data, int what) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onPlainStringResultThird(final IStringResultCallback callback, ResponseData data, int what) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onPlainStringResultAlt(final IStringResultCallback callback, ResponseData data, int what) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    /**
     * Fetches the custom push setting for one device with a POST whose params are signed with the
     * token.
     */
    public static void getDeviceAlarmPush(FenrofenUser user, final IStringResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        String url = UrlJoiner.join(RequestLog.logStart(new StringBuilder("--->getDeviceAlarmPush--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/room/remove; deviceId-", deviceId, "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/push/custome-push/get");
        // The path given to getOKHttpHeader matches the URL path, as in every request in this
        // class. Changing one without the other builds headers for a different path.
        HttpRequest request = new PostRequest2(url).addHeaders(SdkUtils.getOKHttpHeader("/v1/app/push/custome-push/get")).setParams(params.getSignedParamsWithToken());
        request.user = user;
        request.enqueue(new ResponseStringCallback((response, what) -> onDeviceAlarmPushResult(callback, response, what)));
    }

    public static void removeMemberFromFamily(FenrofenUser user, final IStringResultCallback callback, String familyId, String memberId) {
        // Member removal goes out as a GET with homeID and memberID in the signed params.
        RequestParams params = TwoParamRequestFactory.createRequest("homeID", familyId, 5, "memberID", memberId);
        Logger.i("tag", LogMessageBuilder.appendParts(new StringBuilder("--->removeMemberFromFamily--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/member/remove; familyId-", familyId, "; memberId-").append(memberId).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/member/remove");
        HttpRequest request = new GetRequest2(url).addHeaders(SdkUtils.getOKHttpHeader("/v1/app/home/member/remove")).setParams(params.getSignedParamsWithToken());
        request.user = user;
        request.enqueue(new ResponseStringCallback((response, what) -> {
            // The code returned after logging is compared with 1001. Anything else is passed to
            // onError with the server's message.
            if (ResponseCodeChecker.logResultCode(response, new StringBuilder("--->removeMemberFromFamily:"), "tag") == 1001) {
                callback.onSuccess(response.getResult());
                return;
            }
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }));
    }

    /**
     * The raw List is cast to CameraInfo elements, so any other element type fails with a
     * ClassCastException during the loop.
     */
    public static void addDevicesToRoom(String familyId, String roomId, List list, final IStringResultCallback callback, FenrofenUser user) {
        RequestParams params = TwoParamRequestFactory.createRequest("homeID", familyId, 5, "roomID", roomId);

        List<String> selectList = new ArrayList<>();
        BaseJSONArray deviceArray = new BaseJSONArray();
        // Duplicate device IDs are dropped and first-seen order is kept, so [A, B, A] sends
        // ["A","B"]. A null or empty list still sends deviceIDList, with the value "[]".
        if (list != null && list.size() > 0) {
            for (CameraInfo cameraInfo : (List<CameraInfo>) list) {
                if (!selectList.contains(cameraInfo.getDeviceID())) {
                    selectList.add(cameraInfo.getDeviceID());
                    deviceArray.put(cameraInfo.getDeviceID());
                }
            }
        }
        // The list is added to params before they are turned into signed parameters below, so it
        // is part of what gets sent.
        params.addParam("deviceIDList", deviceArray.toString());
        Logger.i("tag", LogMessageBuilder.appendParts(new StringBuilder("--->addDeviceToRoom--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/room/device/distribution; familyId-", familyId, "; roomId-").append(roomId).append("; deviceIDList-")
                .append(deviceArray.toString()).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/room/device/distribution");
        HttpRequest request = new GetRequest2(url).addHeaders(SdkUtils.getOKHttpHeader("/v1/app/home/room/device/distribution")).setParams(params.getSignedParamsWithToken());
        request.user = user;
        request.enqueue(new ResponseStringCallback((response, what) -> {
            if (ResponseCodeChecker.logResultCode(response, new StringBuilder("--->addDeviceToRoom:"), "tag") == 1001) {
                callback.onSuccess(response.getResult());
                return;
            }
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }));
    }

    /**
     * Builds its params by hand instead of through RequestParams, so the user fields, common
     * fields and sourceApp are added here one by one.
     */
    public static void getPaypalClientToken(FenrofenUser user, final IStringResultCallback callback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();

        // User fields are added only when logged in. Otherwise the request carries just the common
        // fields and sourceApp. Whatever fillUserParams returns is stored under phoneCode.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        // "t" holds the value putCommonParams returns after it fills the named common keys into
        // params.
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        //渠道标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        String path = "/ppstrongs/getPaypalClientToken.action";

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path);

        HttpRequest request = new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader(path));
        // The log copy drops userToken so the token is kept out of the log, while the request
        // itself still carries it. The copy is taken after every other field is added, so all of
        // those do get logged.
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = request.setParams(params);
        request.user = user;

        request.enqueue(new ResponseStringCallback((result, what) -> onPaypalClientTokenResult(callback, result, what)));
    }

    /**
     * Sends homeName, homePosition and roomNameList in one GET with token-signed params.
     */
    public static void createFamily(String familyName, String familyLocation, List list, final IStringResultCallback callback, FenrofenUser user) {
        RequestParams params = RequestFactory.createRequest(5, "homeName", familyName);
        // A null location is sent as an empty string, so homePosition is always present. The log
        // line below prints the raw value, so it may show "null".
        params.addParam("homePosition", null == familyLocation ? "" : familyLocation);

        BaseJSONArray array = new BaseJSONArray();
        // With no rooms given, the family is created with one room named "default". Given room
        // names are sent as they are, with no deduplication, unlike the device IDs in
        // addDevicesToRoom.
        if (list != null && list.size() > 0) {
            // Elements are cast to FenrofenRoom, and only their room names are sent.
            for (FenrofenRoom room : (List<FenrofenRoom>) list) {
                array.put(room.getRoomName());
            }
        } else {
            array.put("default");
        }
        params.addParam("roomNameList", array.toString());
        Logger.i("tag", LogMessageBuilder.appendParts(new StringBuilder("--->createFamily--start:"), FenrofenSmartSdk.apiServer,
                "/v1/app/home/add; familyName-", familyName, "; familyLocation-").append(familyLocation).append("; roomNameList-")
                .append(array.toString()).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/add");
        HttpRequest request = new GetRequest2(url).addHeaders(SdkUtils.getOKHttpHeader("/v1/app/home/add")).setParams(params.getSignedParamsWithToken());
        request.user = user;
        request.enqueue(new ResponseStringCallback((response, what) -> onCreateFamilyResult(callback, response, what)));
    }

    /**
     * For callers that need no payload. On 1001 the result body is dropped and only onSuccess() is
     * called.
     */
    public static void onVoidResult(IResultCallback callback, ResponseData response, int what) {
        if (response.getResultCode() == 1001) {
            callback.onSuccess();
            return;
        }
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }

    /**
     * Uses the same hand-built parameter set as getPaypalClientToken, plus an optional
     * workOrderNo.
     */
    public static void judgeCustomerWorkOrder(FenrofenUser user, final IStringResultCallback callback, String workOrderNo) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();

        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        //渠道标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null workOrderNo leaves the key out instead of sending it empty.
        if (workOrderNo != null) {
            params.put("workOrderNo", workOrderNo);
        }
        String path = "/fenrofen/app/customer/work-order/judge";

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path);

        HttpRequest request = new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader(path));
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = request.setParams(params);
        request.user = user;

        request.enqueue(new ResponseStringCallback((result, what) -> onCustomerJudgeResult(callback, result, what)));
    }

    public static void onCustomerJudgeResult(IStringResultCallback callback, ResponseData response, int what) {
        if (ResponseCodeChecker.logResultCode(response, new StringBuilder("--->setCustomerJudge: "), "tag") == 1001) {
            callback.onSuccess(response.getResult());
            return;
        }
        callback.onError(response.getResultCode(), response.getErrorMessage());
    }

    /**
     * Uses the same hand-built parameter set as getPaypalClientToken, plus optional deviceID and
     * fileName.
     */
    public static void recognizeFace(FenrofenUser user, final IStringResultCallback callback, String deviceID, String fileName) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();

        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

        //渠道标识
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null deviceID or fileName leaves that key out of the request.
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }
        if (fileName != null) {
            params.put("fileName", fileName);
        }

        String path = "/fenrofen/app/face/aliyun/recognition";

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path);

        // Face recognition is sent as a POST, while the PayPal-token and work-order calls use GET.
        HttpRequest request = new PostRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader(path));
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        request = request.setParams(params);
        request.user = user;

        // The user is passed to the result handler as well as set on the request.
        request.enqueue(new ResponseStringCallback((result, what) -> onFaceRecognitionResult(user, callback, result, what)));
    }

    /**
     * The handlers from here on share one shape: log the code under their own prefix, pass the
     * result string on 1001, and otherwise pass the code and message to onError.
     */
    public static void onRemoveIpcFromNvrResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->removeIpcFromNvr: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSdCardInfoIotResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->getSDCardInfo--IOT: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onUpdateFamilyResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->updateFamily:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onPresetPointOssTokenResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->getPresetPointOssToken: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetMotionDetectionResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setMotionDetection: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetDayNightModeResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setDayNightMode: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetPetDogAlarmEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setPetDogAlarmEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetMicroPhoneResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setMicroPhone: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetWakeDetEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setWakeDetEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetBellRingSwitchResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setBellRingSwitch: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetBabyHeadFrameEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setBabyHeadFrameEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetHumanDetNightResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setHumanDetNight: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onStartPtzResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->startPTZ:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetCrySootheSettingResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setCrySootheSetting: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onRefreshPropertyResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->refreshProperty:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetFullColorModeResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setFullColorMode: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetSafeFenceSwitchResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setSafeFenceSwitch: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetDesiccantInfoResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setDesiccantInfo: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetPolygonPrivacyResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setPolygonPrivacy: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetHumanTrackEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setHumanTrackEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onAvatarOssImageTokenResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->getAvatarOssImageToken:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSdCardInfoIotResultAlt(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->getSDCardInfo--IOT: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onUpdateRoomResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->updateRoom:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetNewTodayFeedPlanResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setNewTodayFeedPlan: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetCryDetEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setCryDetEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetRemainGrainDetectNotifyResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setRemainGrainDetectNotify: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public static void onSetPetFoodAlarmEnableResult(IStringResultCallback callback, ResponseData data, int what) {
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setPetFoodAlarmEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

}
