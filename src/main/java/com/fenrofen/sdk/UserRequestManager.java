package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ICanBindDeviceCallback;
import com.fenrofen.sdk.callback.ICloudDeviceIdListCallback;
import com.fenrofen.sdk.callback.ICloudServicePackageCallback;
import com.fenrofen.sdk.callback.IHistoryMessageDeviceCallback;
import com.fenrofen.sdk.callback.IServiceDeviceListCallback;

import com.fenrofen.sdk.callback.IDeviceServiceStatusInfoCallback;
import com.fenrofen.sdk.callback.INonCoreInfoCallback;
import com.fenrofen.sdk.callback.IOrderStatusCallback;
import com.fenrofen.sdk.callback.ITraffic4gInfoCallback;

import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import com.fenrofen.sdk.bean.ProductKinds;
import com.fenrofen.sdk.callback.IProduct2Callback;
import java.util.Set;

import com.fenrofen.sdk.bean.AiSearchStatusBean;
import com.fenrofen.sdk.bean.EnjoyInfo;
import com.fenrofen.sdk.bean.HuntSignLIstBean;
import com.fenrofen.sdk.callback.IAiSearchStatusCallback;
import com.fenrofen.sdk.callback.IEnjoyInfoCallback;
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback;

import com.google.gson.Gson;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.callback.CheckVerification;

import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IDeviceStatusCallback;
import net.RequestParams;

import com.fenrofen.sdk.bean.RequestResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fenrofen.sdk.callback.IAiSummaryDescCallback;
import com.fenrofen.sdk.callback.IAiSummaryListCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IShareForDevCallback;

import com.fenrofen.sdk.bean.RedirectInfo;
import com.fenrofen.sdk.callback.IAdvertMark;
import com.fenrofen.sdk.callback.IAiSummaryCalendarCallback;

import com.fenrofen.sdk.bean.AlexaInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.SceneData;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import store.HttpClient;

import io.reactivex.ObservableEmitter;
import java.util.Map;
import session.UserInfoStore;

import com.fenrofen.sdk.bean.ResetSceneData;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IPushStatusCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IThitdLoginStatusCallback;

import com.fenrofen.sdk.callback.IRecommendAiListCallback;
import com.fenrofen.sdk.utils.DesUtils;

import com.fenrofen.sdk.bean.DevicesWithNewestMsg;
import com.fenrofen.sdk.callback.IValidateCallback;

import com.fenrofen.sdk.bean.AppConfigInfo;
import org.json.JSONArray;

import com.fenrofen.sdk.bean.NewDeviceBindingInfo;
import com.fenrofen.sdk.bean.TopicCanBean;
import java.util.Collections;
import java.util.Date;

import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.IoTDeviceBindingInfo;
import com.fenrofen.sdk.bean.MqttInfo;
import io.reactivex.Observable;
import java.util.Iterator;

import com.fenrofen.sdk.bean.CustomerMessage;
import com.fenrofen.sdk.bean.DeviceJingleMsg;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Application;
import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.FenrofenIotInfo;
import com.fenrofen.sdk.utils.MMKVUtil;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicDetailBean;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.utils.JsonUtil;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;

import android.text.TextUtils;
import java.io.PrintStream;
import network.ParamsBuilder;
import network.ResponseCallback;

import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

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
import io.reactivex.disposables.Disposable;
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


    public Disposable disposable;

    public Disposable faceRecognitionDisposable;
    public Disposable cacheDisposable;

    public Disposable paypalDisposable;

    public Disposable familyDisposable;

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


    /**
     * On 1001 only the "accessToken" field of the JSON result is delivered, not the whole result
     * string.
     */
    public static void handleAccessToken(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            BaseJSONObject resultObj = data.getJsonResult();
            if (resultObj != null) {
                callback.onSuccess(resultObj.optString("accessToken"));
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleIotToken(IStringResultCallback callback, ResponseData data, int i) {
        // logResultCode writes the log line and then returns the code, so both the success and the
        // error path are logged. The label text only changes the log, not the outcome.
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getIotToken:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * Same contract as forwardStringResult and deliverStringResult: the raw result string on 1001,
     * and nothing is logged, unlike the labelled handlers below.
     */
    public static void handleStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void forwardStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void deliverStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * For calls whose success carries no payload. Any result body is dropped even when the server
     * sends one.
     */
    public static void handleVoidResult(IResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleNoEatWaitTime(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setNoEatWaitTime: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleBlueLed(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBlueLed: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleMicroPhone(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setMicroPhone: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * This is an instance method, unlike the static handlers above, and it logs under
     * "UserRequestManager" instead of "tag". Callers need an instance to reach it.
     */
    public final void handleSpeakVolume(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSpeakVolume: "), "UserRequestManager") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleWorkMode(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setWorkMode: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleHumanTrackAutoEnable(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHumanTrackAutoEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSwitchRgbLight(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->switchRgbLight: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleStartPtz(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->startPTZ:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleS3Token(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getS3Token: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * On success only the "result" field is pulled out and passed on through JsonResultExtractor,
     * rather than the whole result string.
     */
    public static void handleDeviceAlarmPush(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDeviceAlarmPush"), "tag") == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleCurrentSootheMusic(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setCurrentSootheMusic: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleHeartrateDetection(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHeartrateDetection: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSleepTimeList(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSleepTimeList: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSoundLightAlarmPlanList(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSoundLightAlarmPlanList: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * Same pattern, but the "result" field goes through JsonResponseUtils.deliverJsonString
     * instead of JsonResultExtractor.
     */
    public static void handlePostImgValidateCodeNew(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->postImgValidateCodeNew:"), "tag") == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    // Requests the user's service info, including service time and refund orders.
    public final void getAiOrderStatus(IAllDeviceServiceCallback callback, FenrofenUser fenrofenUser) {
        // Both flags are sent as the string "true", which asks for service time and refund orders
        // in the reply.
        RequestParams params = FormBuilders.buildForm(
                "showServiceTime", "true", 5, "showRefundOrder", "true");

        // The endpoint path appears twice, once for the URL and once for the header builder.
        // Change both literals together.
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/service/get");
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/v1/app/user/service/get"));
        // Parameters are added in signed form together with the token. The relay and chime calls
        // below add a plain map instead.
        HttpRequest request2 = (GetRequest2) request.addParams(params.getSignedParamsWithToken());
        request2.tag = fenrofenUser;
        request2.execute(new ResponseStringCallback((data, type) -> handleAiOrderStatus(callback, data, type)));
    }


    public static void unbindRelayDevice(FenrofenUser fenrofenUser, IStringResultCallback callback, String relayId, String deviceId) {
        HashMap params = new HashMap<>();
        UserInfo user = getUserManager().getUserInfo2();
        // phoneCode and the user fields from fillUserParams are sent only when logged in. A
        // logged-out call still goes out with just the common parameters.
        if (FenrofenUser.getInstance().isLogin()){
            params.put("phoneCode", UserParamsHelper.fillUserParams(user, "userToken", "userID", "countryCode", params));
        }

        // putCommonParams fills the phone and app fields and returns the value that is sent as
        // "t".
        String randomKey = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", randomKey);
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // relayDeviceID and deviceID are each optional. A null argument leaves the key out rather
        // than sending an empty value.
        if (relayId != null) {
            params.put("relayDeviceID", relayId);
        }

        if (deviceId != null){
            params.put("deviceID",deviceId);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/device/unbinding");
        HttpRequest request = (PostRequest2) new PostRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/pps/relay/device/unbinding"));
        Logger.i("请求参数:", GsonUtil.toJson(params));

        HttpRequest request2 = (PostRequest2) request.addParams(params);
        request2.tag = fenrofenUser;

        request2.execute(new ResponseStringCallback((data, type) -> {
            // The log tag is the runtime class name of fenrofenUser, so a subclass logs under its own
            // name. fenrofenUser must be non-null by the time the response arrives.
            String simpleName = fenrofenUser.getClass().getSimpleName();

            // The log label reads unbindChimeSubDevices, not the method name. Search the logs by
            // this label.
            int resultCode = ResultCodeLogger.logResultCode(data,
                    new StringBuilder("--->unbindChimeSubDevices:"), simpleName);
            if (resultCode == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }


    /**
     * Builds the same parameters as unbindRelayDevice but sends them as a GET. sn is left out when
     * deviceSN is null.
     */
    public static void getChimeStatus(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceSN) {
        HashMap params = new HashMap<>();
        UserInfo user = getUserManager().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()){
            params.put("phoneCode", UserParamsHelper.fillUserParams(user, "userToken", "userID", "countryCode", params));
        }

        String randomKey = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", randomKey);
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceSN != null) {
            params.put("sn", deviceSN);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/app/iot/device/online");
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/fenrofen/app/iot/device/online"));
        Logger.i("请求参数:", GsonUtil.toJson(params));

        HttpRequest request2 = (GetRequest2) request.addParams(params);
        request2.tag = fenrofenUser;

        request2.execute(new ResponseStringCallback((data, type) -> {
            String simpleName = fenrofenUser.getClass().getSimpleName();

            // Logged under the label API_CHIME_STATUS, not the method name.
            int resultCode = ResultCodeLogger.logResultCode(data,
                    new StringBuilder("--->API_CHIME_STATUS:"), simpleName);
            if (resultCode == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }


    // ---- 迁移用户:userID & countryCode ----
    public static void migrateUser(FenrofenUser user, IStringResultCallback callback, String userID, String countryCode) {
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/migrate");

        // Only userID and countryCode are sent. There are no common parameters, no "t" key and no
        // token signing, unlike the other request builders here.
        HttpRequest request = new PostRequest2(url);
        request.params.put("userID", userID, new boolean[0]);
        request.params.put("countryCode", countryCode, new boolean[0]);
        // Headers are added after the parameters here, the reverse of the other builders. The
        // header builder still gets the same "/migrate" path as the URL.
        HttpRequest request2 = (PostRequest2) request.addHeaders(SdkUtils.getOKHttpHeader("/migrate"));
        request2.tag = user;
        request2.execute(new ResponseStringCallback((data, type) -> {
            // This callback checks the code without logging it.
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void handleLatestSportList(IStringResultCallback callback, ResponseData data, int i) {
        // The log text is built from the response through ResponseLogBuilder, not from a fixed
        // label alone.
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->getLatestSportList: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            // The "result" member is read as a JSON array and turned back into text with toString
            // before delivery, so callers receive JSON array text.
            callback.onSuccess(data.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeviceUpgradeLog(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->uploadDeviceUpgradeLog: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * On success the "result" field is extracted through JsonResultExtractor, as in the other get
     * handlers, rather than the raw result.
     */
    public final void handleDrinkTimes(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDrinkTimes: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Takes an IResultCallback, so the result body is never passed on, only the fact of success.
     */
    public final void handleDeleteAudioWord(IResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteAudioWord: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleMqttToken(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->getMqttToken: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePirDetSensitivity(IStringResultCallback callback, ResponseData response, int responseType) {
        int logResultCode = ResultCodeLogger.logResultCode(response, new StringBuilder("--->setPirDetSensitivity: "), "UserRequestManager");
        if (logResultCode == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void handleRelayStatus(IStringResultCallback callback, ResponseData response, int responseType) {
        int logResultCode = ResultCodeLogger.logResultCode(response, new StringBuilder("--->setRelayStatus: "), "UserRequestManager");
        if (logResultCode == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }
    public Disposable subscription;

    public final void handleAlarmFrequentlyInfo(IStringResultCallback callback, ResponseData data, int i) {
        String tag = "UserRequestManager";
        // ResponseLogUtil.logResponse takes the tag before the message. This is the reverse of the
        // argument order in ResultCodeLogger.logResultCode.
        int resultCode = ResponseLogUtil.logResponse(data, tag, "--->getAlarmFrequentlyInfo: ");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleStuckFeedRepair(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setStuckFeedRepair: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetFoodDeliveryYear(IStringResultCallback callback, ResponseData data, int i) {
        final String TAG = "UserRequestManager";
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetFoodDeliveryYear: "), TAG);
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetEatYear(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatYear: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetEatPeriod(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatPeriod: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleAppLog(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->uploadAppLog: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePirDetection(IStringResultCallback callback, ResponseData data, int i) {
        String tag = "UserRequestManager";
        StringBuilder sb = new StringBuilder("--->setPirDetection: ");
        int code = ResultCodeLogger.logResultCode(data, sb, tag);
        if (code == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeviceResolution2(IStringResultCallback callback, ResponseData data, int i) {
        String str = "UserRequestManager";
        int code = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setDeviceResolution2: "), str);
        if (code == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleMrdaMovementWeekData(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getMrdaMovementWeekData: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleUpdateAiPassword(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->updateAiPassword: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleWebRequest(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->webRequest:"), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOpenAiSearch(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->openAiSearch: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOrderRequestRefund(IStringResultCallback callback, ResponseData data, int i) {
        String str = "UserRequestManager";
        // Same reversed argument order as in handleAlarmFrequentlyInfo: tag first, then message.
        int resultCode = ResponseLogUtil.logResponse(data, str, "--->orderRequestRefund: ");
        if (resultCode == 1001) {
            // Tries to deliver only result.refundId. The catch covers any exception thrown while
            // reading it.
            try {
                BaseJSONObject baseJSONObject = data.getJsonResult();
                BaseJSONObject baseJSONObject2 = baseJSONObject.optBaseJSONObject("result");
                String refundId = baseJSONObject2.optString("refundId");
                callback.onSuccess(refundId);
            } catch (Exception e) {
                // The fallback delivers the raw result string, so a 1001 response always ends in
                // onSuccess even when refundId cannot be read.
                callback.onSuccess(data.getResult());
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleAlarmMode(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setAlarmMode: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleFlightLinkSirenEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleFlightPirDuration(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightPirDuration: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * One log tag for every handler here, so filtering on it shows all of these requests together.
     */
    private static final String TAG_MODULE = "UserRequestManager";

    /**
     * Forwards getResult() unchanged on success. There is no parsing, so any payload counts as
     * success when the code is 1001.
     */
    public final void handleSetMechanicalChimeEnable(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMechanicalChimeEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetMarkTime(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkTime: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTimeZoneList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        // The result code is appended to the prefix first, and the builder returned here is what
        // the second helper logs from.
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTimeZoneList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetDoublePirStatus(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDoublePirStatus: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Delivers only the first element of the "result" array, as a string, and later elements are
     * dropped. A missing or empty array still reports success, with an empty string.
     */
    public final void handleGetHuntList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getHuntList: url--"), TAG_MODULE)) {
            case 1001:
                String strOptString = "";
                try {
                    Object objOpt = responseData.getJsonResult().optBaseJSONArray("result");
                    // A null or empty array leaves strOptString as the empty string set above.
                    if (objOpt != null && ((BaseJSONArray) objOpt).length() > 0) {
                        strOptString = ((BaseJSONArray) objOpt).get(0).toString();
                    }
                } catch (Exception e10) {
                    // Any exception while reading the array escapes as an unchecked
                    // RuntimeException. Neither onSuccess nor onError is called for that response.
                    throw new RuntimeException(e10);
                }
                Logger.i(TAG_MODULE, "--->getHuntList: r--" + strOptString);
                stringResultCallback.onSuccess(strOptString);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * The separator here is "---" rather than "--", which only changes the log text.
     */
    public final void handleTrialDiscounts(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->trialDiscounts: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateLatestWifiFenceList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateLatestWifiFenceList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                // The "result" field is handed to JsonResponseUtils.deliverJsonString, and that
                // helper makes the success call. This branch calls onSuccess nowhere itself.
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleLogStoreClick(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->logStoreClick: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadAlarmVoice(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadAlarmVoice: "), TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Hands out the device token only after it has been decoded with the session's user token and
     * checked against the current user ID and the response's "t" value. When any check fails,
     * onSuccess still runs, with null.
     */
    public final void handleGetDeviceToken(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getDeviceToken: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                // Stays null when the response has no "result" key, yet the call still ends in
                // onSuccess. Callers must handle a null token on the success path.
                String str = null;
                if (responseData.getJsonResult() != null && responseData.getJsonResult().has("result")) {
                    BaseJSONObject baseJSONObjectOptBaseJSONObject = responseData.getJsonResult().optBaseJSONObject("result");
                    String strOptString = baseJSONObjectOptBaseJSONObject.optString("token");
                    String strOptString2 = baseJSONObjectOptBaseJSONObject.optString("t");
                    // The session must hold user info here, since getUserInfo() is dereferenced
                    // with no check.
                    String userToken = FenrofenUser.getInstance().getUserInfo().getUserToken();
                    long userID = FenrofenUser.getInstance().getUserInfo().getUserID();
                    String strDecodeDeviceToken = decodeDeviceToken(userToken, strOptString, true);
                    // The decoded value reads token.userId.t; it is accepted only when both trailing parts match.
                    if (TextUtils.isEmpty(strDecodeDeviceToken) || TextUtils.isEmpty(strOptString2)) {
                        strDecodeDeviceToken = null;
                    } else {
                        // split takes a regular expression, so the dot is escaped. An unescaped
                        // "." would match every character and leave no parts. Example: "abc.42.9"
                        // splits into ["abc", "42", "9"].
                        String[] strArrSplit = strDecodeDeviceToken.split("\\.");
                        // Exactly three parts are required, so a token that itself contains a dot
                        // is rejected. userID is compared in its decimal String form: 42L must
                        // match "42".
                        if (strArrSplit.length != 3 || !TextUtils.equals(strOptString2, strArrSplit[2]) || !TextUtils.equals(String.valueOf(userID), strArrSplit[1])) {
                            strDecodeDeviceToken = null;
                        } else {
                            // Only the first part is passed on; the user ID and "t" parts are
                            // dropped.
                            strDecodeDeviceToken = strArrSplit[0];
                        }
                    }
                    // Logs only whether a token was obtained, never its value.
                    Logger.i("getDeviceToken", TextUtils.isEmpty(strDecodeDeviceToken) ? "empty" : "received");
                    str = strDecodeDeviceToken;
                }
                stringResultCallback.onSuccess(str);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetPetFoodDeliveryPeriod(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getPetFoodDeliveryPeriod: "), TAG_MODULE)) {
            case 1001:
                // JsonResultExtractor.dispatchStringResult makes the success call for the "result"
                // field. This handler does not call onSuccess directly.
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetWirelessChimeSelectSong(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWirelessChimeSelectSong: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetFlightLinkSirenEnable(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetShareDevicesPermissions(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getShareDevicesPermissions: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetCustomerAdvertNoInterest(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getCustomerAdvertNoInterest: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetSoundLightSelectSong(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setSoundLightSelectSong: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Identical to handleSetFlightLinkSirenEnable, log prefix included, so the logs cannot tell
     * the three variants apart.
     */
    public final void handleSetFlightLinkSirenEnable2(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetLatestPetInfo(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getLatestPetInfo: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadProblemFeedback(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->uploadProblemFeedback: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetAnimalDetectionSensitivity(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setAnimalDetectionSensitivity: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Success carries no payload, because IResultCallback.onSuccess takes no arguments here. The
     * response's result is discarded on that path.
     */
    public final void handleDeviceBindOrder(IResultCallback iResultCallback, ResponseData responseData, int i) {
        // The logging and branch code come from ResponseLogUtil.logResponse, whose argument order
        // differs from ResultCodeLogger.logResultCode.
        switch (ResponseLogUtil.logResponse(responseData, TAG_MODULE, "--->deviceBindOrder: ")) {
            case 1001:
                iResultCallback.onSuccess();
                break;
            default:
                iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Fetches one day of pet eating events for a device, and the response goes to
     * handlePetEatDayResult. The query parameters come from paramsBuilder alone (deviceID and
     * day). The map built below is handed to RequestHeaderHelper.applyHeaders.
     */
    public final void getPetEatDay(String str, String str2, Object obj, IStringResultCallback iStringResultCallback) {
        ParamsBuilder paramsBuilder = RequestParamsHelper.createParams("deviceID", str, 5, "day", str2);
        Logger.i(TAG_MODULE, LogMessageBuilder.appendAll(new StringBuilder("--->getPetEatDay: "), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/eat/event/day---", str, ";day---").append(str2).toString());
        // Uses the apiServer value read at call time, so a server switch takes effect on the next
        // request.
        String url = UrlBuilder.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/day");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user token, user ID, country code and phone code are added only for a logged-in
        // user, and anonymous calls carry just the common entries. userInfo is fetched before the
        // check but read only inside it.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), printStream2, map, "userID"),
                    "phoneCode", map);
        }
        // putCommonParams runs before the put, so whatever it adds to the map is already present
        // when its return value is stored under "t".
        map.put("t", CommonParamsHelper.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp comes from FenrofenSmartSdk.partnerId. Every map entry is in place before
        // applyHeaders receives the map on the next line.
        SourceAppParamHelper.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        HttpRequest request = (GetRequest2) ((GetRequest2) RequestHeaderHelper.applyHeaders(this, map, getRequest)).params(paramsBuilder.build());
        // The caller's object becomes the request tag as given, and it may be null.
        request.tag = obj;
        request.execute(new ResponseCallback((given0, given1) -> handlePetEatDayResult(iStringResultCallback, given0, given1)));
    }

    public final void handleGetTrafficReminder(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficReminder: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Unlike the other handlers, this one switches on the raw result code and logs only on
     * success.
     */
    public final void handlePostTrafficPayOrderV2(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (responseData.getResultCode()) {
            case 1001:
                StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->postTrafficPayOrderV2: "), "--");
                Logger.i(TAG_MODULE, sb2.append(responseData.getResult()).toString());
                // Delivers the "result" object serialized back to a string, not the whole
                // response.
                stringResultCallback.onSuccess(responseData.getJsonResult().optBaseJSONObject("result").toString());
                break;
            default:
                // For accounts whose country code is exactly "CN" (case-sensitive), three codes
                // get fixed Chinese messages. 1219 says too many were bought in one purchase, and
                // 1217 and 1218 say an unused order already exists. Other codes and other
                // countries keep the server message. The code passed to onError is never changed.
                String errorMessage = responseData.getErrorMessage();
                int resultCode = responseData.getResultCode();
                // Requires user info with a non-null country code, because equals is called on it.
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (userInfo.getCountryCode().equals("CN")) {
                    if (resultCode == 1219) {
                        errorMessage = "单次购买过多";
                    } else if (resultCode == 1218 || resultCode == 1217) {
                        errorMessage = "有未用完的订单";
                    }
                }
                stringResultCallback.onError(responseData.getResultCode(), errorMessage);
                break;
        }
    }

    public final void handleSetFlightSchedule(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSchedule: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetDeviceTypeInfoBySn(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getDeviceTypeInfoBySn: "), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateAiTotalSwitch(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateAiTotalSwitch: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSendPrivacyPolicyEmail(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->sendPrivacyPolicyEmail: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetFlightSoundLightAlarmType(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmType: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetMusicVolume(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMusicVolume: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetMrdaOverviewData(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaOverviewData: "), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetAutoConfig(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        // The prefix says "url--" although no URL is appended. The log line carries only what the
        // helper adds.
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setAutoConfig: url--"), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetVlogList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getVlogList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetViewMode(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setViewMode: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleJingle4Unbind(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->jingle4Unbind: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Logged through ResponseLogUtil.logResponse rather than ResultCodeLogger. The branching is
     * the same, and the raw result is forwarded.
     */
    public final void handleCloseOrder(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResponseLogUtil.logResponse(responseData, TAG_MODULE, "--->closeOrder: ")) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateWarningList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateWarningList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTrafficCode(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficCode: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Same body and log prefix as handleSetFlightLinkSirenEnable and its second variant.
     */
    public final void handleSetFlightLinkSirenEnable3(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTrafficTrial(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficTrial: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUnlockBattery(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->unlockBattery: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetMrdaOverviewWeekData(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaOverviewWeekData: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetUserLabelAndConfig(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getUserLabelAndConfig: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadBabyVoice(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadBabyVoice: "), TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }


    /**
     * Each handler has the same shape: log the response, treat 1001 as the only success, and
     * otherwise pass data's own result code and message to onError. The int argument is not read.
     */
    public final void handleGetSimInfo(IStringResultCallback callback, ResponseData data, int mId) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getSimInfo: url--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);

        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetAlarmStatus(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->setAlarmStatus: ");
        if (resultCode == 1001) {
            // Success reports an empty string, not the server result.
            callback.onSuccess("");
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleTrialServerPackage(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->trialServerPackage: ");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Sends deviceID and day as signed params on a GET to /v1/app/monitor/data/overview/get. The
     * response goes to handleMrdaOverviewData together with the caller's callback.
     */
    public final void getMrdaOverviewData(String deviceId, String day, Object obj, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);

        Logger.i("UserRequestManager", StringBuilderAppender.appendAll(new StringBuilder("--->getMrdaOverviewData: "), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/overview/get---", deviceId, ";day---").append(day).toString());

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/overview/get");

        GetRequest2 request = new GetRequest2(url);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields (userToken, plus the userID, countryCode and phoneCode keys passed
        // below) are added only for a logged-in user. Otherwise the request carries just the
        // common fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        // paramMap is passed to the helper along with the common key names, and whatever the
        // helper returns is stored under "t".
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");


        // deviceID and day go in through the signed params from buildForm, not through paramMap.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request))
                .withParams(params.getSignedParamsWithToken());
        // The caller's obj is attached as the request tag.
        httpRequest.tag = obj;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            handleMrdaOverviewData(callback, data, code);
        }));

    }

    public final void handleRemoveCustomAiTag(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->removeCustomAiTag: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetHumanDetSensitivity(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHumanDetSensitivity: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleUploadStat(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->uploadStat: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetDiscountsInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getDiscountsInfo: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // Callers always get a JSON array string: the saleList from "result", or "[]" when
            // "result" is absent.
            if (data.getJsonResult().has("result")) {
                String jsonResult = data.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("saleList").toString();

                callback.onSuccess(jsonResult);
            } else {
                callback.onSuccess("[]");
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPetFoodDeliveryOverview(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetFoodDeliveryOverview: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleUploadOtherProblemFeedback(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->uploadOtherProblemFeedback: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPromotion(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getPromotion: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetPirDetection(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPirDetection: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetBabySoothingMusic(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getBabySoothingMusic: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetFlightPirEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightPirEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleWebRequestOld(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->webRequestOld:"), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleOrderRevokeRefund(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->orderRevokeRefund: ");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetAddResult(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->setAddResult: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOneDeviceOrderRebind(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->oneDeviceOrderRebind: ");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetStoreUrl(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getStoreUrl: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetPetLighting(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPetLighting: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetFlightSirenEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetFlightLinkSirenEnableCallback(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());

        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetMusicPlayMode(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setMusicPlayMode: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetDeviceSignature(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDeviceSignature: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetWifiFrequency(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setWifiFrequency: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetNewSearchMark(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getNewSearchMark: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // success is not reported to the callback
            return;
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleUpdateLatestPetInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->updateLatestPetInfo: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Fails at once with code 104 when there is no user info, and then no request is sent.
     */
    public final void getOssImageToken(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        if (getUserInfo2() == null) {
            iStringResultCallback.onError(104, "UserInfo is null");
            return;
        }
        String url = FenrofenSmartSdk.apiServer;
        StringBuilder sb = new StringBuilder();
        // The deviceID goes into the URL query string exactly as given, not through signed params,
        // so nothing here encodes or signs it.
        sb.append("/cloud/app/alert-img/oss-down-token?deviceID=");
        sb.append(str);
        String urlString = url + sb;
        GetRequest2 request = new GetRequest2(urlString);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields are added only when logged in, even though the check above only requires
        // user info to be present.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");

        // There is no withParams call, so this request carries only paramMap.
        HttpRequest httpRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request);
        httpRequest.tag = fenrofenUser;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            // This is logged under "tag", not "UserRequestManager", so it will not show up when
            // filtering on the class name.
            int i = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getOssImageToken:"), "tag");
            if (i == 1001) {
                iStringResultCallback.onSuccess(data.getResult());
            } else {
                iStringResultCallback.onError(data.getResultCode(), data.getErrorMessage());

            }
        }));
    }

    public final void handleGetCustomerAdvertChat(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getCustomerAdvertChat: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // When the response has no "result", neither onSuccess nor onError is called, so a
            // caller waiting on this callback gets no answer.
            if (data.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(data, "result", callback);

            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }

    }

    /**
     * Builds the request the same way as getMrdaOverviewData, but against
     * /v1/app/pet/food-delivery/event/day. The response goes to handlePetFoodDeliveryDay.
     */
    public final void getPetFoodDeliveryDay(String deviceId, String day, Object obj, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);

        Logger.i("UserRequestManager", StringBuilderAppender.appendAll(new StringBuilder("--->getPetFoodDeliveryDay: "), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/food-delivery/event/day---", deviceId, ";day---").append(day).toString());

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/food-delivery/event/day");

        GetRequest2 request = new GetRequest2(url);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // As in getMrdaOverviewData, the user fields are added only when logged in.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");


        // deviceID and day travel in the signed params, not in paramMap.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request))
                .withParams(params.getSignedParamsWithToken());
        httpRequest.tag = obj;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            handlePetFoodDeliveryDay(callback, data, code);
        }));
    }

    public final void handleGet4GDeviceBindMsg(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->get4GDeviceBindMsg: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleServiceBindDevice(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->serviceBindDevice: ");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPetEatOverview(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatOverview: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Only result code 1001 is success. When SdkUtils.isEncrypt is set, the userAccount inside
     * "result" is decoded and then handed back as Base64, so in that mode callers must
     * Base64-decode it, and in the other mode they must not.
     */
    public final void handleGetUserInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getUserInfo: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            String jsonResult = data.getJsonResult().opt("result").toString();
            if (SdkUtils.isEncrypt && data.getJsonResult().opt("result") != null) {
                try {
                    BaseJSONObject baseJSONObject = new BaseJSONObject(jsonResult);
                    // The decode is tied to the fixed path "/v1/app/user/info/get" and to the
                    // serverTime of the same object. A missing serverTime counts as 0, and a
                    // non-numeric one throws NumberFormatException, which the catch below does not
                    // handle.
                    String account = SdkUtils.decodeParam(baseJSONObject.optString("userAccount"), "/v1/app/user/info/get", Long.parseLong(baseJSONObject.optString("serverTime", "0")));
                    // NO_WRAP keeps the Base64 text on one line, so the value stays a single JSON
                    // string with no line breaks in it.
                    baseJSONObject.put("userAccount", Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                    jsonResult = baseJSONObject.toString();
                } catch (JSONException e) {
                    // A JSON failure here escapes as an unchecked exception and never reaches
                    // callback.onError.
                    throw new RuntimeException(e);
                }
            }
            callback.onSuccess(jsonResult);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetDeviceStatus(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getDeviceStatus: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Unlike the other handlers, this one checks data.getResultCode() directly and logs nothing.
     * The soundFlag is read from the top level of the response, not from "result".
     */
    public final void handleSoundFlag(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            String optString = data.getJsonResult().optString("soundFlag");
            UserInfo userInfo = getUserInfo2();
            userInfo.setSoundFlag(optString);
            // The cached user info is updated and saved before onSuccess runs, so code inside the
            // callback already sees the new sound flag.
            httpClient.saveUserInfo(userInfo);
            callback.onSuccess(optString);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetBellSleepDelay(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBellSleepDelay: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Uses IResultCallback, so success carries no payload.
     */
    public final void handleRequestActiveAi(IResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->requestActiveAi: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }



    /**
     * Unlike most handlers, the success path hands over the whole JSON body from getJsonResult(),
     * result key included, not just the result field.
     */
    public final void handleGetBabyVoiceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getBabyVoiceList: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * On 1001 the result field is handed over through JsonResponseUtils, not as the raw result
     * string.
     */
    public final void handleUpdateLatestLocationFenceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->updateLatestLocationFenceList: "), "--"), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public final void handleGetTrafficNumber(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getTrafficNumber: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetICCIDStatus(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getICCIDStatus: "), "--"), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    /**
     * Passes the raw result string on 1001. onFlightSoundLightAlarmEnableSet has the same body and
     * log prefix, so a change meant for both has to be made in both.
     */
    public final void handleSetFlightSoundLightAlarmEnable(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetVoicePetMailList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getVoicePetMailList: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Success delivers the sid field of the reply, not result.
     */
    public final void handleLoginTuYa(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->loginTuYa: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "sid", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public final void handleGetNewSearchHas(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getNewSearchHas: "), "---"), "UserRequestManager") == 1001) {
            // nothing is reported when the response carries no result
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetMarkMoon(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkMoon: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetAlarmVoiceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getAlarmVoiceList: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handlePlayMusicControl(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->playMusicControl: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Logged through ResponseLogUtil instead of ResultCodeLogger. The branch still depends only on
     * the returned code matching 1001.
     */
    public final void cancelPaypalSubscription(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->cancelPaypalSubscription: ") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetAccountMove(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->setAccountMove: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleReportError(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->reportError: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Sends content to the log server as the params field. When FenrofenSmartSdk.logServerNew is
     * empty, the method only logs and returns, so the callback is never called and the caller gets
     * no reply at all.
     */
    public final void uploadLogs(FenrofenUser fenrofenUser, final IStringResultCallback callback, String content) {
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->setAddResult: url--isNull");
            return;
        }
        RequestParams requestParams2 = RequestParamsFactory.createRequest(5, "params", content);
        // The path literal appears here twice and once more in the header call below. Keep all
        // three in step, or the headers are built for a different path than the one requested.
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->setAddResult: url--"),
                FenrofenSmartSdk.logServerNew, "/v3/app/add/logs", "UserRequestManager"), FenrofenSmartSdk.logServerNew,
                "/v3/app/add/logs");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/add/logs")))
                        .params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        // Replies go to handleSetAddResult, matching the setAddResult label in the log lines
        // above.
        httpRequest.execute(new ResponseStringCallback((responseData, code) -> handleSetAddResult(callback, responseData, code)));
    }

    public final void handleSetFlightBrightness(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightBrightness: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUnbindWirelessChime(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->unbindWirelessChime: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetDeviceAbility(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDeviceAbility: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateAiProjects(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->updateAiProjects: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetMarkTemperature(final IStringResultCallback stringCallback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkTemperature: "), "UserRequestManager") == 1001) {
            stringCallback.onSuccess(responseData.getResult());
        } else {
            stringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void uploadPetVoiceMail(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadPetVoiceMail: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Queries body-movement data for one device and one day. deviceID and day travel in
     * requestParams2, while user and common fields travel in params.
     */
    public final void getMrdaMovementData(String deviceId, String day, Object tag, final IStringResultCallback callback) {
        RequestParams requestParams2 = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        Logger.i("UserRequestManager",
                LogMessageBuilder.appendAll(new StringBuilder("--->getMrdaMovementData: "), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/body/movement---", deviceId, ";day---").append(day).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/body/movement");
        GetRequest2 getRequest2 = new GetRequest2(url);
        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user token, user ID, country code and phone code are added only when a user is
        // logged in. Otherwise the request goes out with the common fields alone.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            // The user-ID helper is handed System.out along with params.
            PrintStream out = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserIdParamsHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out, params, "userID"),
                    "phoneCode", params);
        }
        // The t entry gets the value returned by putCommonParams, which is called with the
        // phoneType, appVer, appVerCode and lngType keys.
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamsHelper.putSourceAppAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "\u8bf7\u6c42\u53c2\u6570:");
        // params go onto the request through HttpRequestFactory2 first, and the signed device
        // fields are added after that. Both sets end up on the same GET request.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, params, getRequest2))
                .params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = tag;
        httpRequest.execute(new ResponseStringCallback((responseData, code) -> handleGetMrdaMovementData(callback, responseData, code)));
    }


    public final void setImageRate(final IStringResultCallback callback, final ResponseData response, int code) {
        if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->setImageRate: "), "UserRequestManager") == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    /**
     * As with getNewSearchHas, a success reply with no result key calls neither onSuccess nor
     * onError, so the caller waits with no answer.
     */
    public final void handleGetTrafficOrderList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getTrafficOrderList: "), "--"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetPhotoNum(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPhotoNum: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Expects result to hold a JSON array, and passes the array's string form to onSuccess.
     */
    public final void getLatestLocationFenceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getLatestLocationFenceList: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * A success reply without a result key reaches neither callback.
     */
    public final void handleGetCustomerAdvert(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getCustomerAdvert: "), "---"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Same body and log prefix as handleSetFlightSoundLightAlarmEnable, so the log cannot show
     * which of the two handled a reply.
     */
    public final void onFlightSoundLightAlarmEnableSet(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Logged through ResponseLogUtil. The same 1001 rule decides the branch.
     */
    public final void handleSetAiFilterEnable(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->setAiFilterEnable: ") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetGeofence(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setGeofence: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Same body and log prefix as handleSetFlightLinkSirenEnable, so the log cannot show which of
     * the two handled a reply.
     */
    public final void onFlightLinkSirenEnableSet(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Expects result to hold a JSON array, and passes the array's string form to onSuccess.
     */
    public final void handleGetLatestHistoryList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getLatestHistoryList: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Reply handler for getMrdaMovementData. On 1001 the result field goes to the caller through
     * JsonResultExtractor.
     */
    public final void handleGetMrdaMovementData(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaMovementData: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetRgbLightTiming(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setRgbLightTiming: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateHuntList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        // The url-- ending is only part of the log text. The branch depends on the code alone.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->updateHuntList: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetPetEatDay(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getPetEatDay: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetMrdaSleepWeekData(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaSleepWeekData: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * A success reply without a result key reaches neither callback.
     */
    public final void handleGetCustomerAdvertTransfer(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getCustomerAdvertTransfer: "), "---"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateGeog(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->updateGeog: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetAutoConfig(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getAutoConfig: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * A missing result field is reported as an empty string on the success path, not as an error.
     * Any other value goes out as its toString().
     */
    public final void handleGetApnInfo(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getApnInfo: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().opt("result") != null ? responseData.getJsonResult().opt("result").toString() : "");
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Success hands over the order number that JsonUtil.getOrderNum takes from the JSON body, not
     * the raw result.
     */
    public final void handleCapturePaymentOrder(final IStringResultCallback callback, final ResponseData response, int code) {
        if (ResponseLogUtil.logResponse(response,"UserRequestManager","--->capturePaymentOrder: ") == 1001) {
            callback.onSuccess(JsonUtil.getOrderNum(response.getJsonResult()));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    /**
     * Failure goes to onFailed, since this callback type has no onError. The result field is read
     * as a JSON object and turned into a TopicDetailBean.
     */
    public final void handleGetTopicDetailMsgList(final IBaseModelCallback callback, final ResponseData response, int code) {
        if (ResultCodeLogger.logResultCode(response, ResultMessageAppender.appendResult(response, new StringBuilder("--->getTopicDetailMsgList: "), "--"), "UserRequestManager") == 1001) {
            // The anonymous TypeToken subclass keeps the generic target type available to Gson at
            // run time.
            TopicDetailBean info = (TopicDetailBean) GsonUtil.fromJson(response.getJsonResult().optBaseJSONObject("result").toString(), new TypeToken<TopicDetailBean>() {
            });
            callback.onSuccess(info);
        } else {
            callback.onFailed(response.getResultCode(), response.getErrorMessage());
        }
    }

    public Disposable wifiFenceDisposable;
    /**
     * 获取最新的WiFi围栏列表
     * @param deviceId 设备ID
     * @param sns snNum
     * @param tag 请求tag
     * @param callback 响应结果
     */
    public final void getLatestWifiFenceList(String deviceId, String sns, Object tag,
                                       IStringResultCallback callback) {
        // The device id and serial number form the query. They are signed together with the user
        // token before sending.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "snNum", sns);
        // The path appears twice because the first use only feeds the log line. The URL is built
        // from apiServer plus the same path.
        String url = UrlBuilder.buildUrl(UrlLogHelper.logUrl(new StringBuilder("--->getLatestWifiFenceList: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/wifi/fencing/list", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/wifi/fencing/list");
        HttpRequest request = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/wifi/fencing/list"))
                .params(params.getSignedParamsWithToken());
        request.tag = tag;
        request.execute(new ResponseStringCallback(
                (response, code) -> handleLatestWifiFenceListResponse(callback, response, code)));
    }
    /**
     * Handlers with this shape pass the raw result on 1001 and the server's code and message
     * otherwise. The int argument is not used.
     */
    public final void handleSetPhotoRatioResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPhotoRatio: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetFlightLinkSirenEnableResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleTrialDiscountsResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        // This also appends the result code to the log line before the success check.
        if (ResultCodeLogger.logResultCode(responseData,
                ResponseLogAppender.appendResultCode(responseData, new StringBuilder("--->trialDiscounts: "), "---")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetFlightLightStatusResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLightStatus: "),
                "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetWirelessChimeVolumeResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWirelessChimeVolume: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleHuntAlbListInfoResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getHuntAlbListInfo: url--")
                , "UserRequestManager") == 1001) {
            // This passes on only the "result" field of the JSON body, not the whole result
            // string.
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetOnvifIpResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setOnvifIp: "),
                "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetPreviewUserAccountResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPreviewUserAccount: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleDrinkHistoryResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getDrinkHistory: "),
                "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetPirDetEnableResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPirDetEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleLatestWifiFenceListResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData,
                ResponseLogAppender.appendResultCode(responseData, new StringBuilder("--->getLatestWifiFenceList: "), "--"),
                "UserRequestManager") == 1001) {
            // Delivers the "result" field as a JSON string.
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Same success rule as the other handlers, but logged through ResponseLogUtil.
     */
    public final void handleMultiDevicesOrderRebindResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager",
                "--->multiDevicesOrderRebind: ") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handlePetFoodDeliveryDayResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getPetFoodDeliveryDay: ")
                , "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result",
                    callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleHuntAlbDeleteResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getHuntAlbDelete: url--")
                , "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData,
                    "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetImageQualityResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setImageQuality: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Same query, signing and header scheme as getLatestWifiFenceList, for the warning rule list.
     */
    public final void getWarningList(String deviceId, String sn, Object tag,
                               IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "snNum", sn);
        String urlPath = "/v1/app/pet/locator/alarm/rules/warning/list";
        String url = UrlBuilder.buildUrl(UrlLogHelper.logUrl(new StringBuilder("--->getWarningList: url--"),
                FenrofenSmartSdk.apiServer, urlPath, "UserRequestManager"), FenrofenSmartSdk.apiServer, urlPath);
        HttpRequest request = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(urlPath))
                .params(params.getSignedParamsWithToken());
        request.tag = tag;
        request.execute(new ResponseStringCallback(
                (response, code) -> handleWarningListResponse(callback, response, code)));
    }
    public final void handleSetWirelessChimeEnableResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWirelessChimeEnable: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleMrdaMonitorDataResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaMonitorData: ")
                , "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Handles the IoT configuration response. Fields from it are written into static FenrofenSmartSdk
     * state, and the MQTT and IoT login are started from that state. On failure it may restore all
     * of those fields from the persisted cache instead.
     */
    public final void handleGetIotInfoV2Response(IResultCallback callback, ResponseData userResponse, int resultCode) {
        if (ResultCodeLogger.logResultCode(userResponse, new StringBuilder("--->getIotInfoV2: ")
                , "tag") == 1001) {
            if (userResponse.getJsonResult().has("result")) {
                BaseJSONObject result = userResponse.getJsonResult().optBaseJSONObject("result");
                // Unlike the pfApi fields below, these two are overwritten on every successful
                // response. aliIotEnable falls back to 0 when the key is absent.
                FenrofenSmartSdk.aliIotEnable = result.optInt("aliIotEnable", 0);
                FenrofenSmartSdk.ossPath = result.optString("ossPath");
                // Each pfApi field is assigned only when its key is present. Absent keys leave the
                // previous static value in place.
                if (result.has("pfApi")) {
                    BaseJSONObject platformApiObject = result.optBaseJSONObject("pfApi");
                    if (platformApiObject.has("mqtt")) {
                        BaseJSONObject fenrofenMqtt = platformApiObject.optBaseJSONObject("mqtt");
                        if (fenrofenMqtt.has("host")) {
                            FenrofenSmartSdk.fenrofenMqttHost = fenrofenMqtt.optString("host");
                        }
                        if (fenrofenMqtt.has("port")) {
                            FenrofenSmartSdk.fenrofenMqttPort = fenrofenMqtt.optString("port");
                        }
                    }
                    if (platformApiObject.has("chatMqtt")) {
                        BaseJSONObject fenrofenMqttCustomer = platformApiObject.optBaseJSONObject("chatMqtt");
                        if (fenrofenMqttCustomer.has("host")) {
                            FenrofenSmartSdk.fenrofenMqttHostCustomer = fenrofenMqttCustomer.optString("host");
                        }
                    }
                    if (platformApiObject.has("openapi")) {
                        BaseJSONObject resultFenrofenPlatOpenApiServerObject = platformApiObject.optBaseJSONObject("openapi");
                        if (resultFenrofenPlatOpenApiServerObject.has("domain")) {
                            FenrofenSmartSdk.fenrofenPlatOpenApiServer = resultFenrofenPlatOpenApiServerObject.optString("domain");
                        }
                    }
                    if (platformApiObject.has("mqttSignature")) {
                        FenrofenSmartSdk.fenrofenMqttSignature = platformApiObject.optString("mqttSignature");
                    }
                    if (platformApiObject.has("platform")) {
                        BaseJSONObject fenrofenPlatObject = platformApiObject.optBaseJSONObject("platform");
                        if (fenrofenPlatObject.has("domain")) {
                            FenrofenSmartSdk.fenrofenPlatDomain = fenrofenPlatObject.optString("domain");
                        }
                        if (fenrofenPlatObject.has("signature")) {
                            FenrofenSmartSdk.fenrofenPlatSignature = fenrofenPlatObject.optString("signature");
                            String expireTime = fenrofenPlatObject.optString("expireTime");
                            Logger.i("getIotInfoV2", "expireTime=" + expireTime);
                            // The key text stays empty when there is no user info, but decoding is
                            // still attempted with it.
                            String keyTemp = "";
                            if (FenrofenUser.getInstance().getUserInfo() != null)
                                keyTemp = FenrofenUser.getInstance().getUserInfo().getUserID()
                                        + FenrofenSmartSdk.partnerId + "a" + expireTime;
                            else
                                Logger.i("getIotInfoV2", "UserInfo is null");
                            // Any exception while deriving the access pair is logged and
                            // swallowed. fenrofenPlatAccessId and fenrofenPlatAccessKey then keep their
                            // earlier values, and connectMqttServer is not called from here.
                            try {
                                // The decode key is the UTF-8 bytes of userID + partnerId + "a" +
                                // expireTime, Base64-encoded without padding. For example, userID
                                // "123", partnerId "8" and expireTime "42" give "1238a42" before
                                // encoding. A change to any part, or to the order, makes
                                // decodeDeviceToken read the signature with a different key.
                                String key = Base64.encodeToString(keyTemp.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
                                String temp = decodeDeviceToken(key, FenrofenSmartSdk.fenrofenPlatSignature, false);
                                // Only the text before the first "-" of the decoded token is used.
                                // It is Base64-decoded without padding and parsed as JSON that
                                // carries "accessid" and "accesskey".
                                byte[] bytes = Base64.decode(temp.split("-")[0].getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
                                String infoStr = new String(bytes, StandardCharsets.UTF_8);
                                BaseJSONObject obj = new BaseJSONObject(infoStr);
                                FenrofenSmartSdk.fenrofenPlatAccessId = obj.optString("accessid");
                                FenrofenSmartSdk.fenrofenPlatAccessKey = obj.optString("accesskey");
                                // The MQTT connection starts only after both access fields are set
                                // from this signature. A response without "signature" never
                                // connects from this branch.
                                FenrofenUser.getInstance().connectMqttServer((Application) FenrofenSmartSdk.getContext());
                            } catch (Exception e) {
                                Logger.i("getIotInfoV2", "resolve accessid exception:"+e.getMessage());
                            }
                        }
                    }
                }
                // This tests the static field, not this response. An access id left by an earlier
                // call still lets the cache be written, together with whatever fields this
                // response did or did not refresh.
                if (!TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatAccessId)) {
                    Logger.i("getIotInfoV2", "handle cache--save fenrofen iot cache:"
                            + result.optLong("cacheEndTime", 0)
                            +" "+FenrofenSmartSdk.fenrofenMqttHost+" "+FenrofenSmartSdk.fenrofenMqttPort+" "+FenrofenSmartSdk.aliIotEnable);
                    FenrofenIotInfo fenrofenIotInfo = new FenrofenIotInfo();
                    // A missing "cacheEndTime" is stored as 0.
                    fenrofenIotInfo.setCacheEndTime(result.optLong("cacheEndTime", 0));
                    fenrofenIotInfo.setFenrofenMqttHost(FenrofenSmartSdk.fenrofenMqttHost);
                    fenrofenIotInfo.setFenrofenMqttPort(FenrofenSmartSdk.fenrofenMqttPort);
                    fenrofenIotInfo.setFenrofenCustomerMqttHost(FenrofenSmartSdk.fenrofenMqttHostCustomer);
                    fenrofenIotInfo.setFenrofenMqttSignature(FenrofenSmartSdk.fenrofenMqttSignature);
                    fenrofenIotInfo.setFenrofenPlatOpenApiServer(FenrofenSmartSdk.fenrofenPlatOpenApiServer);
                    fenrofenIotInfo.setFenrofenPlatDomain(FenrofenSmartSdk.fenrofenPlatDomain);
                    fenrofenIotInfo.setFenrofenPlatSignature(FenrofenSmartSdk.fenrofenPlatSignature);
                    fenrofenIotInfo.setAccessKey(FenrofenSmartSdk.fenrofenPlatAccessKey);
                    fenrofenIotInfo.setAccessId(FenrofenSmartSdk.fenrofenPlatAccessId);
                    fenrofenIotInfo.setAliIotEnable(FenrofenSmartSdk.aliIotEnable);
                    fenrofenIotInfo.setOssPath(FenrofenSmartSdk.ossPath);
                    // 缓存IoT信息
                    httpClient.iotInfo = (FenrofenIotInfo) fenrofenIotInfo.clone();
                    // The same values are saved encrypted under "user_fenrofen_iot". The failure path
                    // below reads them back through getCachedIotInfo when the server cannot be
                    // reached.
                    MMKVUtil.setEncryptData("user_fenrofen_iot",
                            JSON.toJSONString(fenrofenIotInfo));
                }
                // Success is reported before the IoT manager is initialised and logged in, so the
                // callback cannot assume that login has finished.
                callback.onSuccess();
                FenrofenIotManager.getInstance().init();
                FenrofenIotController.getInstance().loginFenrofenIot(true);
            }
            // A 1001 response without a "result" object returns here without calling the callback
            // at all.
            return;
        }
        // The cached IoT info is used only when the HTTP status is not 200 or the result code is
        // 0. Any other non-1001 result code fails even if a cache exists.
        if (userResponse.getStatusCode() != 200 || userResponse.getResultCode() == 0) {
            FenrofenIotInfo fenrofenIotInfo = getCachedIotInfo();
            if (fenrofenIotInfo != null) {
                Logger.i("getIotInfoV2", "handle cache--fail then apply fenrofen iot cache:"
                        + fenrofenIotInfo.getFenrofenMqttHost()
                        +" "+fenrofenIotInfo.getFenrofenMqttPort()+" "+fenrofenIotInfo.getAliIotEnable());
                FenrofenSmartSdk.fenrofenMqttHost = fenrofenIotInfo.getFenrofenMqttHost();
                FenrofenSmartSdk.fenrofenMqttPort = fenrofenIotInfo.getFenrofenMqttPort();
                FenrofenSmartSdk.fenrofenMqttSignature = fenrofenIotInfo.getFenrofenMqttSignature();
                FenrofenSmartSdk.fenrofenMqttHostCustomer = fenrofenIotInfo.getFenrofenCustomerMqttHost();
                FenrofenSmartSdk.fenrofenPlatOpenApiServer = fenrofenIotInfo.getFenrofenPlatOpenApiServer();
                FenrofenSmartSdk.fenrofenPlatDomain = fenrofenIotInfo.getFenrofenPlatDomain();
                FenrofenSmartSdk.fenrofenPlatSignature = fenrofenIotInfo.getFenrofenPlatSignature();
                FenrofenSmartSdk.fenrofenPlatAccessKey = fenrofenIotInfo.getAccessKey();
                FenrofenSmartSdk.fenrofenPlatAccessId = fenrofenIotInfo.getAccessId();
                FenrofenSmartSdk.aliIotEnable = fenrofenIotInfo.getAliIotEnable();
                FenrofenSmartSdk.ossPath = fenrofenIotInfo.getOssPath();
                // 异常返回使用缓存数据
                callback.onSuccess();
                // On the cache path the MQTT connection is started from the cached access pair.
                // The order is success, then connect, then init and login.
                FenrofenUser.getInstance().connectMqttServer((Application) FenrofenSmartSdk.getContext());
                FenrofenIotManager.getInstance().init();
                FenrofenIotController.getInstance().loginFenrofenIot(true);
            } else {
                // Both failure branches pass the result code with the fixed message "error", not
                // the server's error message.
                callback.onError(userResponse.getResultCode(), "error");
            }
        } else {
            callback.onError(userResponse.getResultCode(), "error");
        }
    }

    public final void handleSetAovMode2Response(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setAovMode2: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleWarningListResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData,
                ResponseLogAppender.appendResultCode(responseData, new StringBuilder("--->getWarningList: "), "--"),
                "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * 获取设备的语音token
     * @param deviceId 设备ID
     */
    public final void checkTransferVerification(FenrofenUser fenrofenUser,
                                          IStringResultCallback stringResultCallback, String deviceId) {
        // The device id is placed straight into the query string. It is not part of the params map
        // that is signed below.
        String apiServer = FenrofenSmartSdk.apiServer;
        String urlPath = "/cloud/app/voice/token/get";
        urlPath += "?deviceID=" + deviceId;
        String path = apiServer + urlPath;
        GetRequest2 request = new GetRequest2(path);
        HashMap params = new HashMap<>();
        // userInfo is read before the login check but used only inside it. A request made while
        // logged out is sent without user token, user id or phone code.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        // The returned value is the signing timestamp. It must be placed under "t" before the
        // request is signed.
        String signParamsTime = CommonParamsHelper.put(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", signParamsTime);
        // sourceApp is added last, so the logged parameters show the full map that gets signed.
        ParamLogHelper.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "请求参数:");
        // Signs the parameter map and attaches it to the GET request. Anything added to params
        // after this line is not sent.
        HttpRequest signedRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, params, request);
        // The request is tagged with the FenrofenUser instance rather than a caller-supplied tag.
        signedRequest.tag = fenrofenUser;
        signedRequest.execute(new ResponseStringCallback(
                (response, code) -> handleVoiceTokenResponse(stringResultCallback, response, code)));
    }

    public final void handleSetRelayEnableResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setRelayEnable: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleRequestActiveServiceResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData,
                ResponseLogAppender.appendResultCode(responseData, new StringBuilder("--->requestActiveService: "), "--"),
                "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleSetFlightManualLightingDurationResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightManualLightingDuration: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleDeviceAbilityResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getDeviceAbility: "),
                "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleStartFeedCallResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->startFeedCall: "),
                "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    public final void handleLatestLocationResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData,
                ResponseLogAppender.appendResultCode(responseData, new StringBuilder("--->getLatestLocation: "), "--"),
                "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetDeviceResolutionResponse(IStringResultCallback callback, ResponseData responseData, int tag) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDeviceResolution: ")
                , "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Unlike the instance handlers, this checks the result code directly without logging and
     * passes no result data on success.
     */
    public static void handleSimpleResponse(IResultCallback callback, ResponseData responseData, int tag) {
        if (responseData.getResultCode() == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public Disposable disposable1;
    public Disposable disposable2;


    public static void removeRelayDevice(FenrofenUser fenrofenUser, final IResultCallback baseResultCallback, String deviceId) {
        HashMap<String, String> params = new HashMap<>();

        UserInfo userInfo = getInstance().getUserInfo2();
        // User token, id, country code and phone code are added only for a logged-in user;
        // otherwise the request goes out without them.
        if (FenrofenUser.getInstance().isLogin()) {
            String phoneCode = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", phoneCode);
        }

        // "t" is taken from putCommonParams after it has been handed the map with the user fields
        // already in it, so moving this line above the login block changes what that call
        // receives.
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // A null id leaves "relayDeviceID" out of the form entirely instead of sending an empty
        // value.
        if (deviceId != null) {
            params.put("relayDeviceID", deviceId);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/remove");
        PostRequest2 postRequest2 = new PostRequest2(url);
        postRequest2.headers(SdkUtils.getOKHttpHeader("/pps/relay/remove"));

        Logger.i("请求参数:", GsonUtil.toJson(params));
        postRequest2.params(params);
        // The request is tagged with the user object, and every request built from a FenrofenUser
        // here carries the same tag.
        postRequest2.tag = fenrofenUser;
        postRequest2.execute(new ResponseStringCallback((result, statusCode) -> {

            String tag = fenrofenUser.getClass().getSimpleName();
            int rcFlag = ResultCodeLogger.logResultCode(result,
                    new StringBuilder("--->getChimeRings:"), tag);

            // Success carries no payload; only the result code is passed on.
            if (rcFlag == 1001) {
                baseResultCallback.onSuccess();
            } else {
                baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
            }

        }));

    }

    public static void getInstallGuide(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceModel) {
        RequestParams params = RequestParamsFactory.createRequest(5, "tp", deviceModel);

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/install/guide/get");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/install/guide/get"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> {
                    // This response is not logged, unlike most handlers here; the raw result
                    // string is passed through unchanged.
                    if (result.getResultCode() == 1001) {
                        baseResultCallback.onSuccess(result.getResult());
                    } else {
                        baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
                    }

                }));
    }

    public static void getRelayRingList(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceId) {

        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();
        // Same parameter order as removeRelayDevice: user fields first, then "t" and "sourceApp",
        // then the optional relay id.
        if (FenrofenUser.getInstance().isLogin()) {
            String phoneCode = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", phoneCode);
        }

        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceId != null) {
            params.put("relayDeviceID", deviceId);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/ring/list");

        PostRequest2 postRequest2 = new PostRequest2(url);
        postRequest2.headers(SdkUtils.getOKHttpHeader("/pps/relay/ring/list"));

        Logger.i("请求参数:", GsonUtil.toJson(params));
        postRequest2.params(params);
        postRequest2.tag = fenrofenUser;
        postRequest2.execute(new ResponseStringCallback((result, statusCode) -> {

            String tag = fenrofenUser.getClass().getSimpleName();
            int rcFlag = ResultCodeLogger.logResultCode(result,
                    new StringBuilder("--->getChimeRings:"), tag);

            if (rcFlag == 1001) {
                baseResultCallback.onSuccess(result.getResult());
            } else {
                baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
            }

        }));

    }

    public static void getDeviceFirmwareVersion(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceId) {

        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/device/version");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/ppstrongs/device/version"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> {
                // The log tag is the fixed string "tag" rather than the class name.
                String tag = "tag";
                int rcFlag = ResultCodeLogger.logResultCode(result,
                        new StringBuilder("--->getDeviceFirmwareVersion:"), tag);
                if (rcFlag == 1001) {
                    baseResultCallback.onSuccess(result.getResult());
                } else {
                    baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
                }

            }));


    }

    public final void getDeviceStatus(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceId) {
        // The id alone decides the key: a 9- or 10-digit string such as "123456789" goes as "sn",
        // while an 11-digit string or anything with letters goes as "uuid".
        RequestParams requestParams2 = new RequestParams(5);
        // A 9- or 10-digit id is sent as a serial number, anything else as a uuid
        if (!TextUtils.isEmpty(deviceId)) {
            // The anchors make the whole id match, so digits followed by any other character fall
            // through to "uuid".
            Pattern pattern = Pattern.compile("^\\d{9,10}$");
            Matcher matcher = pattern.matcher(deviceId);
            if (matcher.matches()) {
                requestParams2.addParam("sn", deviceId);
            } else {
                requestParams2.addParam("uuid", deviceId);
            }
        } else {
            requestParams2.addParam("uuid", deviceId);
        }

        String url = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog(new StringBuilder("--->getDeviceStatus: url--"), FenrofenSmartSdk.apiServer, "/v1/app/iot/device/status/get", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/iot/device/status/get");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/iot/device/status/get"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(requestParams2.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onDeviceStatusResponse(baseResultCallback, result, statusCode)));
    }

    public final void onRevokeMemberInvitationResponse(IResultCallback baseResultCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->revokeMemberInvitation: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            baseResultCallback.onSuccess();
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void getICCIDStatus(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String iccid, String licenseId) {

        // Sent as a GET, so both the ICCID and the license id end up in the query form.
        RequestParams params = FormBuilders.buildForm("iccid", iccid, 5, "licenseID", licenseId);

        String url = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog(new StringBuilder("--->getICCIDStatus: url--"), FenrofenSmartSdk.apiServer, "/v1/app/4g/iccid/status/get", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/4g/iccid/status/get");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/4g/iccid/status/get"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onIccidStatusResponse(baseResultCallback, result, statusCode)));
    }

    public final void onAiProjectsResponse(IStringResultCallback baseResultCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->getAiProjects: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            baseResultCallback.onSuccess(result.getResult());
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void onDeviceFlowV2Response(IStringResultCallback baseResultCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->get4GDeviceFlowV2: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            // On success only the "result" field is delivered, via ResultFieldDelivery, not the
            // whole response body.
            ResultFieldDelivery.deliverField(result, "result", baseResultCallback);
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void setSleepMode(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String
            deviceId, String params) {

        // The given id is sent under "deviceList" and the second argument under "mode", so the
        // server decides how to read either one.
        RequestParams requestParams2 = FormBuilders.buildForm("deviceList", deviceId, 5, "mode", params);
        Logger.i("UserRequestManager", "--->setGeofence: " + requestParams2.getData().toString());
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/sleep/mode");
        PostRequest2 postRequest2 = new PostRequest2(url);
        postRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/sleep/mode"));
        postRequest2.params(requestParams2.build());
        postRequest2.tag = fenrofenUser;
        postRequest2.execute(new ResponseStringCallback((result, statusCode) -> onSleepModeResponse(baseResultCallback, result, statusCode)));


    }

    public static void closeBell(FenrofenUser fenrofenUser, final IResultCallback baseResultCallback, String deviceId) {

        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bell/close");
        PostRequest2 postRequest2 = new PostRequest2(url);
        postRequest2.params(params.build());
        postRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/bell/close"));

        postRequest2.tag = fenrofenUser;
        postRequest2.execute(new ResponseStringCallback((result, statusCode) -> {
            // The result code is checked directly with no logging; the caller gets no payload on
            // success.
            if (result.getResultCode() == 1001) {
                baseResultCallback.onSuccess();
            } else {
                baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
            }

        }));


    }

    public final void onDeviceFlowResponse(IStringResultCallback baseResultCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->get4GDeviceFlow: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            // Like the V2 handler, success delivers the extracted "result" field and not the raw
            // response.
            ResultFieldDelivery.deliverField(result, "result", baseResultCallback);
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void updateAiProjects(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String projects, String deviceId) {
        // The device id goes under "deviceID" and the projects string under "projects"; both are
        // logged before the request is sent.
        RequestParams requestParams2 = FormBuilders.buildForm("deviceID", deviceId, 5, "projects", projects);
        Logger.i("UserRequestManager", "--->updateAiProjects: " + projects + "--" + deviceId);
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/alarm/projects/update");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/projects/update"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(requestParams2.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onUpdateAiProjectsResponse(baseResultCallback, result, statusCode)));


    }

    public final void onDeviceNewestMsgResponse(IBaseModelCallback baseModelCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->getDeviceNewestMsg: "), "--"),
                "UserRequestManager");
        // A null JSON body still counts as success and delivers a null message, so callers of this
        // handler must accept onSuccess(null).
        if (rcFlag == 1001) {
            BaseJSONObject jsonResult = result.getJsonResult();
            DeviceJingleMsg msg;
            if (jsonResult != null) {
                msg = JSON.parseObject(jsonResult.optString("result"), DeviceJingleMsg.class);
            } else {
                msg = null;
            }
            if (msg != null) {
                // Device time arrives as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm:ss
                DateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                DateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Any failure to parse or format the time is caught, and the message is still
                // delivered with devLocalTime as the server sent it.
                try {
                    msg.devLocalTime = displayFormat.format(sourceFormat.parse(msg.devLocalTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            baseModelCallback.onSuccess(msg);
        } else {
            baseModelCallback.onFailed(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void onSetTopicFinishResponse(IBaseModelCallback baseModelCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->setTopicFinish: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            // Success always delivers the fixed string "success", never server data.
            baseModelCallback.onSuccess("success");
        } else {
            baseModelCallback.onFailed(result.getResultCode(), result.getErrorMessage());
        }
    }

    public static void updateLanguage(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String langCode) {
        RequestParams params = RequestParamsFactory.createRequest(5, "lngType", langCode);

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/language/update");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/user/language/update"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> {
                // Only the result code decides the outcome; the raw result string is passed
                // through unchanged.
                int rcFlag = ResultCodeLogger.logResultCode(result,
                        new StringBuilder("--->setPolygonRoi: "), "tag");
                if (rcFlag == 1001) {
                    baseResultCallback.onSuccess(result.getResult());
                } else {
                    baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
                }


            }));

    }

    public static void checkDeviceTransfer(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceId) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/device/transfer/check");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/check"));
        getRequest2.params(params.build());
        getRequest2.tag = fenrofenUser;
        getRequest2.execute(new ResponseStringCallback((result, statusCode) -> {
            // No result-code logging here; the raw result string is handed over as is.
            if (result.getResultCode() == 1001) {
                baseResultCallback.onSuccess(result.getResult());
            } else {
                baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
            }
        }));
    }

    public final void updateAiTotalSwitch(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String isEnable, String deviceId) {
        // The switch value is passed on as the given string; nothing here checks its form.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "enable", isEnable);
        Logger.i("UserRequestManager", "--->updateAiTotalSwitch: " + isEnable + "--" + deviceId);
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/alarm/switch/update");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/switch/update"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onAiTotalSwitchResponse(baseResultCallback, result, statusCode)));

    }

    /**
     * Unlike the other calls, the request tag comes from the caller, so any object may be used to
     * tag it.
     */
    public final void getBabyVoiceList(String deviceId, Object tag, final IStringResultCallback baseResultCallback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        String url = LogMessageHelper.appendAndGet(LogBuilder.build(new StringBuilder("--->getBabyVoiceList: "), FenrofenSmartSdk.apiServer, "/v1/app/baby/voice/list---", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/baby/voice/list");

        GetRequest2 httpRequest = new GetRequest2(url);
        HashMap<String, String> param = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The login-only user fields go into a separate map, which goes to HttpRequestFactory2
        // together with the request; the device id form is attached afterwards.
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        // "sourceApp" is added only after "t" has been computed from the map, so the map that
        // putCommonParams sees holds no partner id.
        ParamPutLogger.putAndLog(param, "sourceApp", FenrofenSmartSdk.partnerId, param, "请求参数:");
        HttpRequest httpRequest1 = HttpRequestFactory2.buildRequest(this, param, httpRequest);
        httpRequest1.params(params.build());
        httpRequest1.tag = tag;
        httpRequest1.execute(new ResponseStringCallback((result, statusCode) -> onBabyVoiceListResponse(baseResultCallback, result, statusCode)));
    }

    public final void getTrafficReminder(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceId) {

        RequestParams params = RequestParamsFactory.createRequest(5, "deviceID", deviceId);
        String url = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog(new StringBuilder("--->getTrafficReminder: url--"), FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/buy/reminder", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/buy/reminder");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/buy/reminder"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onTrafficReminderResponse(baseResultCallback, result, statusCode)));
    }

    public final void getSharePermission(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String deviceIds) {

        // The ids are sent as one string under "deviceIds"; any splitting is left to the server.
        RequestParams params = RequestParamsFactory.createRequest(5, "deviceIds", deviceIds);
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/permission");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/share/permission"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> onSharePermissionResponse(baseResultCallback, result, statusCode)));

    }

    public final void onDeletePetVoiceMailResponse(IResultCallback baseResultCallback, ResponseData result, int statusCode) {
        // Only the prefix is logged here; the response body is not appended, unlike most handlers.
        int rcFlag = ResultCodeLogger.logResultCode(result, new StringBuilder("--->deletePetVoiceMail: "), "UserRequestManager");
        if (rcFlag == 1001) {
            baseResultCallback.onSuccess();
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void onNewCustomerMsgListResponse(IBaseModelCallback baseModelCallback, ResponseData result, int statusCode) {
        int rcFlag = ResultCodeLogger.logResultCode(result,
                ResponseLogAppender.appendResponse(result, new StringBuilder("--->getNewCustomerMsgList: "), "--"),
                "UserRequestManager");
        if (rcFlag == 1001) {
            // The cast is unchecked, so a result array whose elements do not fit CustomerMessage
            // only fails where the list is read. A missing JSON body or "result" array is not
            // guarded here.
            baseModelCallback.onSuccess((List<CustomerMessage>) GsonUtil.fromJson(result.getJsonResult().optBaseJSONArray("result")
                    .toString(), new UserRequestManager$191()));
        } else {
            baseModelCallback.onFailed(result.getResultCode(), result.getErrorMessage());
        }
    }

    public final void onJoinFamilyResponse(IResultCallback baseResultCallback, ResponseData result, int statusCode) {
        // Same shape as the delete handler: success carries no payload and the body is not logged.
        int rcFlag = ResultCodeLogger.logResultCode(result, new StringBuilder("--->joinFamily: "), "UserRequestManager");
        if (rcFlag == 1001) {
            baseResultCallback.onSuccess();
        } else {
            baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
        }
    }


    public Disposable firstDisposable;
    public Disposable secondDisposable;

    public final void onDeviceBindingInfoResult(IBaseModelCallback iBaseModelCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->getIoTDeviceBindingInfo: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        // 1001 is the only result code any handler in this class treats as success. Every other
        // code, including ones the server might consider benign, goes to the failure callback with
        // the server's code and message.
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            IoTDeviceBindingInfo iotDeviceBindingInfo = null;
            BaseJSONObject jsonResult = responseData.getJsonResult();
            // When the response has no JSON body, onSuccess is still called, with null. Callers of
            // getIoTDeviceBindingInfo must accept a null model on success.
            if (jsonResult != null) {
                // The model is parsed from the "result" string field, not from the top-level JSON.
                iotDeviceBindingInfo = (IoTDeviceBindingInfo) GsonUtil.fromJson(jsonResult.optString("result"), IoTDeviceBindingInfo.class);
            }
            iBaseModelCallback.onSuccess(iotDeviceBindingInfo);
            return;
        }
        iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public static void getOssUploadToken(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        RequestParams requestParams2 = new RequestParams(5);

        // deviceID is left out entirely when str is null or empty, rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(str)) {
            requestParams2.addParam("deviceID", str);
        }

        // The URL is apiServer followed by the path. getOKHttpHeader gets the same path string, so
        // a change to one path literal must be matched in the other.
        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/oss/upload/token/get");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/oss/upload/token/get"));

        // The signed parameters are taken after every addParam call. A parameter added later would
        // not be part of the signed set.
        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        // Each request is tagged with the FenrofenUser that issued it.
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onOssTokenResult(iStringResultCallback, responseData, i)));

    }

    public final void getTimeZone(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str) {
        RequestParams requestParams2 = RequestFactory.createRequest(5, "version", str);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/time/zone/get");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/time/zone/get"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onTimeZoneResult(iStringCallback, responseData, i)));

    }

    // Sends each camera's last DP value to the IoT manager as config "120".
    public final Observable getCamerasIots(final ArrayList arrayList) {
        // The pending count starts at the list size and sits in a one-element array, so the lambda
        // and every CamerasIotsCallback share one mutable counter. Lambdas can only capture
        // effectively final locals, which is why it is not a plain int.
        final int[] iArr = {arrayList.size()};
        // This is the shared result flag in a one-element array for the same reason. All cameras
        // in one call share a single flag and a single emitter, so the callbacks together decide
        // what the emitter receives.
        final boolean[] zArr = {true};

        return Observable.create(emitter -> {
            // For a non-empty list this lambda emits nothing itself. Any emission is left to the
            // CamerasIotsCallback instances passed to setDeviceConfig.
            if (arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    CameraIotsInfo cameraIotsInfo = (CameraIotsInfo) it.next();
                    // Only one DP value per camera is sent. If getDpSetParas() is empty, next
                    // stays null and null is what gets put under "120".
                    Object next = null;
                    Iterator it2 = cameraIotsInfo.getDpSetParas().keySet().iterator();
                    // Each pass overwrites next, so the value kept belongs to whichever key the
                    // map's keySet yields last. Which one that is depends on the map's iteration
                    // order, not on insertion.
                    while (it2.hasNext()) {
                        next = cameraIotsInfo.getDpSetParas().get(it2.next());
                    }

                    BaseJSONObject newBaseObject = new BaseJSONObject();
                    newBaseObject.put("120", next);
                    Logger.i("UserRequestManager", "--->setCamerasIots--Fenrofen: " + newBaseObject.toString());

                    // One setDeviceConfig call goes out per camera, keyed by its serial number.
                    // All calls share the same counter, flag and emitter, so they must not be
                    // given separate copies.
                    FenrofenIotManager.getInstance().setDeviceConfig(cameraIotsInfo.getSn(),
                            newBaseObject, new CamerasIotsCallback(this, iArr, zArr, emitter));
                }
            } else {
                // An empty list emits TRUE at once without calling the IoT manager. Subscribers
                // get a value in both the empty and the non-empty case.
                emitter.onNext(Boolean.TRUE);

            }
        });

    }

    public final void deleteHuntSign(FenrofenUser user, IStringResultCallback iStringCallback, String str, String str2) {
        // deviceID and id both go into the signed parameters. Only deviceID is logged.
        RequestParams requestParams2 = TwoParamRequestFactory.createRequest("deviceID", str, 5, "id", str2);
        StringBuilder sb = ParamLogHelper.logParam("--->deleteHuntSign:--", str, "UserRequestManager");

        String appended = AppUrlHelper.appendAndGet(sb, FenrofenSmartSdk.apiServer, "/v1/app/hunting/point/delete");
        GetRequest2 request = new GetRequest2(appended);
        HttpRequest header = request.headers(SdkUtils.getOKHttpHeader("/v1/app/hunting/point/delete"));
        HttpRequest req = header.params(requestParams2.getSignedParamsWithToken());
        req.tag = user;

        req.execute(new ResponseStringCallback((responseData, i) -> onDeleteHuntSignResult(iStringCallback, responseData, i)));

    }

    public static void getAiSearchBoxStatus(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str) {
        RequestParams requestParams2 = new RequestParams(5);

        // As in getOssUploadToken, an empty or null device ID means the parameter is not sent.
        if (!TextUtils.isEmpty(str)) {
            requestParams2.addParam("deviceID", str);
        }

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/search/box/status");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/search/box/status"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onPlainStringResultAlt(iStringCallback, responseData, i)));

    }

    public final void onBindWirelessChimeResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {

        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->bindWirelessChime: "), "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void unbindDevice(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        RequestParams requestParams2 = RequestFactory.createRequest(5, "deviceID", str);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/jingle/device/unbind");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/jingle/device/unbind"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onUnbindDeviceResult(iStringResultCallback, responseData, i)));

    }

    public final void onDeleteVoiceMailResult(IResultCallback iResultCallback, ResponseData responseData, int i) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->deleteVoiceMail: "), "UserRequestManager") == 1001) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void onAccountMoveStatusResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->getAccountMoveStatus: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void onAiInfoResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->getAiInfo: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void markExplore(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String exploreID) {
        RequestParams params = RequestFactory.createRequest(5, "exploreID", exploreID);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/explore/mark");

        // This is sent as POST, unlike most endpoints here, which use GET.
        Object header = new PostRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/explore/mark"));

        HttpRequest response = ((PostRequest2) header).params(params.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onMarkExploreResult(iStringResultCallback, responseData, i)));

    }

    /**
     * The log tag is the caller's class name, so obj must be non-null.
     */
    public static void onSendVoiceMailResult(Object obj, IResultCallback iResultCallback, ResponseData responseData, int i) {
        String simpleName = obj.getClass().getSimpleName();
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->sendVoiceMail:"), simpleName) == 1001) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void bindBaby(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str, String str2) {
        RequestParams requestParams2 = TwoParamRequestFactory.createRequest("deviceID", str, 5, "babyId", str2);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/baby/bind/save");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/baby/bind/save"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> {
            int resultCode = responseData.getResultCode();
            if (resultCode == 1001) {
                iStringCallback.onSuccess(responseData.getResult());
            } else {
                iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));

    }

    public final void migrateAccount(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback) {
        RequestParams requestParams2 = new RequestParams(5);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/migration");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/user/migration"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onUserMigrationResult(iStringResultCallback, responseData, i)));

    }

    public static void onCreateFamilyResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->createFamily:");
        // The log tag here is the literal "tag", not the class name.
        if (ResponseCodeChecker.logResultCode(responseData, sb, "tag") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void removeGrowthRecord(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str, String str2) {
        RequestParams requestParams2 = TwoParamRequestFactory.createRequest("babyId", str, 5, "growthRecordId", str2);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/baby/growthRecord/remove");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/baby/growthRecord/remove"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> {
            int resultCode = responseData.getResultCode();
            if (resultCode == 1001) {
                iStringCallback.onSuccess(responseData.getResult());
            } else {
                iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));

    }

    public final void onCheck1023Result(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->check1023: "), "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void sendPrivacyPolicyEmail(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        RequestParams requestParams2 = new RequestParams(5);

        if (SdkUtils.isEncrypt) {
            // The same timestamp is both sent as localTime and fed to encodeParam. Reading the
            // clock twice could make the two values differ.
            long currentTimeMillis = System.currentTimeMillis();
            requestParams2.addParam("localTime", String.valueOf(currentTimeMillis));
            // The path passed to encodeParam is the same endpoint path used for the URL and
            // header. Change all three together.
            requestParams2.addParam("receiveEmail", SdkUtils.encodeParam(str, "/v1/app/user/info/email/send", currentTimeMillis));
        } else {
            // Without encryption the email is sent as given, with no localTime parameter.
            requestParams2.addParam("receiveEmail", str);
        }

        // The log line records the raw email string, not the encoded one.
        StringBuilder sb = ParamLogHelper.logParam("--->sendPrivacyPolicyEmail: receiveEmail--", str, "tag");

        String sb2 = AppUrlHelper.appendAndGet(sb, FenrofenSmartSdk.apiServer, "/v1/app/user/info/email/send");

        Object header = new GetRequest2(sb2).headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/email/send"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onSendEmailResult(iStringResultCallback, responseData, i)));

    }

    public final void tyLogin(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback) {
        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/tyLogin.action");

        HttpRequest request = new PostRequest2(sb);

        HashMap<String, Object> hashMap = new HashMap<>();
        UserInfo userInfo = currentSession().getUserInfo2();

        String str = "phoneCode";

        // userToken, userID and countryCode are added only when FenrofenUser reports a login. An
        // anonymous call sends just the common parameters and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put(str, UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", hashMap));
        }

        // This endpoint builds a plain HashMap instead of RequestParams, so its parameters do not
        // go through getSignedParamsWithToken.
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));

        ParamLogger.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");

        // Parameters are set before headers here, the reverse of the /v1/app requests. The header
        // still signs the same path as the URL.
        HttpRequest postRequest = (PostRequest2) ((PostRequest2) request.params(hashMap)).headers(SdkUtils.getOKHttpHeader("/ppstrongs/tyLogin.action"));
        postRequest.tag = fenrofenUser;

        postRequest.execute(new ResponseStringCallback((responseData, i) -> onTyLoginResult(iStringCallback, responseData, i)));
    }

    public static void getS3StsToken(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback) {
        RequestParams params2 = new RequestParams(5);

        String result = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/s3/sts/token/get");

        GetRequest2 getRequest2 = new GetRequest2(result);

        Object header = getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/s3/sts/token/get"));

        HttpRequest response = (GetRequest2) header;

        // The tag is set on the header-bearing request before params are applied. Params are then
        // added to that same request object before execute.
        response.tag = fenrofenUser;

        ((GetRequest2) response.params(params2.getSignedParamsWithToken())).execute(new ResponseStringCallback((responseData, i) -> onS3StsTokenResult(iStringResultCallback, responseData, i)));

    }

    public static void removeBabyInfo(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str) {
        RequestParams requestParams2 = RequestFactory.createRequest(5, "babyId", str);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/baby/info/remove");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/baby/info/remove"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> {
            int resultCode = responseData.getResultCode();
            if (resultCode == 1001) {
                iStringCallback.onSuccess(responseData.getResult());
            } else {
                iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));

    }

    public final void onAiTrialResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("--->getAiTrial: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb2, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void onSavePresetPointListResult(IResultCallback iResultCallback, ResponseData responseData, int i) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->savePresetPointList: "), "UserRequestManager") == 1001) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void transferAdvert(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str) {
        RequestParams requestParams2 = RequestFactory.createRequest(5, "advertId", str);

        // This is a POST under the /fenrofen/app prefix, not /v1/app. The header path matches that
        // prefix.
        Object postRequest = new PostRequest2(
                AppUrlHelper.appendAndGet(new StringBuilder(),
                        FenrofenSmartSdk.apiServer, "/fenrofen/app/customer/advert/transfer"))
                .headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/advert/transfer"));

        HttpRequest response = ((PostRequest2) postRequest)
                .params(requestParams2.getSignedParamsWithToken());

        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onTransferAdvertResult(iStringCallback, responseData, i)));
    }

    public final void getDeviceShadow(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str, String str2) {

        // The HttpClient is read once into a local, so the null check and the getMqttInfo call see
        // the same instance.
        HttpClient httpClientS = this.httpClient;

        MqttInfo mqttInfo = (httpClientS != null) ? httpClientS.getMqttInfo() : null;

        // The shadow URL carries str and str2 as raw path segments, for example apiServer +
        // "/iothub/device/shadow/" + "a" + "/" + "b". It has no query parameters and no signed
        // token, unlike the /v1/app requests.
        String sb = FenrofenSmartSdk.apiServer + "/iothub/device/shadow/" + str + "/" + str2;

        GetRequest2 getRequest = new GetRequest2(sb);

        // This request is authenticated with the MQTT product key, device name and IoT secret
        // instead of the getOKHttpHeader path signature. It depends on mqttInfo taken from
        // this.httpClient.
        Object header = getRequest.headers(SdkUtils.getIothubHeads(mqttInfo.getProductKey(),
                mqttInfo.getDeviceName(), mqttInfo.getIotSecret()));

        HttpRequest req = ((GetRequest2) header);
        req.mode = 6;

        req.tag = fenrofenUser;
        ((HttpRequest) req).execute(new ResponseStringCallback((responseData, i) -> onDeviceShadowResult(iStringResultCallback, responseData, i)));

    }

    public final void onCheckThirdLoginEmailPwdResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->checkThirdLoginEmailPwd: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void removePetInfo(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback, String str, String str2) {
        RequestParams requestParams2 = RequestFactory.createRequest(5, "petId", str);

        // caseIds is optional. An empty or null value omits it, while petId is always sent.
        if (!TextUtils.isEmpty(str2)) {
            requestParams2.addParam("caseIds", str2);
        }

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/pet/info/remove");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/pet/info/remove"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        ((HttpRequest) response).execute(new ResponseStringCallback((responseData, i) -> onRemovePetInfoResult(iStringCallback, responseData, i)));
    }

    public final void onGet4GDeviceFlowV3(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->get4GDeviceFlowV3: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            // On success this passes the "result" JSON field through JsonResponseUtils instead of
            // getResult().
            JsonResponseUtils.deliverJsonString(responseData, "result", iStringCallback);
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }

    }

    public final void onBindGeofenceWifiResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->bindGeofenceWifi: "), "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void onRequestActiveResult(IResultCallback iResultCallback, ResponseData responseData, int i) {
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->requestActive: "), "UserRequestManager") == 1001) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void getFaceStsToken(FenrofenUser fenrofenUser, IStringResultCallback iStringCallback) {
        RequestParams requestParams2 = new RequestParams(5);

        String sb = AppUrlHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/face/sts/token/get");

        Object header = new GetRequest2(sb).headers(SdkUtils.getOKHttpHeader("/v1/app/face/sts/token/get"));

        HttpRequest response = ((GetRequest2) header).params(requestParams2.getSignedParamsWithToken());
        response.tag = fenrofenUser;
        response.execute(new ResponseStringCallback((responseData, i) -> {
            int resultCode = responseData.getResultCode();
            if (resultCode == 1001) {
                iStringCallback.onSuccess(responseData.getResult());
            } else {
                iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));

    }

    public final void onDeleteCloudVideoResult(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->deleteCloudVideo: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            iStringCallback.onSuccess(responseData.getResult());
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void onGet4GDeviceFlowV3Result(IStringResultCallback iStringCallback, ResponseData responseData, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("--->get4GDeviceFlowV3: ");
        StringBuilder appendResultCode = LogMessageBuilder.appendResultCode(responseData, sb, "--");
        if (ResponseCodeChecker.logResultCode(responseData, appendResultCode, "UserRequestManager") == 1001) {
            // The success path is the same as onGet4GDeviceFlowV3: the "result" field is delivered
            // through JsonResponseUtils.
            JsonResponseUtils.deliverJsonString(responseData, "result", iStringCallback);
        } else {
            iStringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * A null result fails even when the code is 1001. On success the whole ResponseData, not just
     * its result, goes to the callback.
     */
    public static void onDataResult(IBaseModelCallback iBaseModelCallback, ResponseData responseData, int i) {
        if (responseData.getResult() != null) {
            if (responseData.getResultCode() == 1001) {
                iBaseModelCallback.onSuccess(responseData);
            } else {
                iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
            }
        } else {
            iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * The log tag is the simple class name of obj, as in onSendVoiceMailResult, so obj must be
     * non-null.
     */
    public static void onUpdateFaceNameResult(Object obj, IResultCallback iResultCallback, ResponseData responseData, int i) {
        String simpleName = obj.getClass().getSimpleName();
        if (ResponseCodeChecker.logResultCode(responseData, new StringBuilder("--->updateFaceName:"), simpleName) == 1001) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public Disposable requestDisposable, requestDisposable2, requestDisposable3;
    
    
        /**
         * Posts deviceID and yearMonth, signed with the user token, and passes the response to
         * handleVlogListResult.
         */
        public void getVlogList(FenrofenUser mFenrofenUser, IStringResultCallback callback, String deviceId, String str) {
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceId, 5, "yearMonth", str);
        // The trajectory filter is always sent as "true". Callers cannot turn it off through this
        // method.
        putParams.addParam("timeTrajectoryFilter", "true");
        String str3 = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->getVlogList: ")
                .append(deviceId), "--", str, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/timeTrajectory/get");
        

        HttpRequest postRequest = new PostRequest2(str3).headers(SdkUtils.getOKHttpHeader("/v1/app/timeTrajectory/get"))
                .params(putParams.getSignedParamsWithToken());
        // Ties the request to the given user object as its tag.
        postRequest.tag = mFenrofenUser;
        postRequest.execute(new ResponseStringCallback((responseData, i) -> handleVlogListResult(callback, responseData, i)));
    }

    public void handleBatteryWifiResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        // 1001 is the only code treated as success. Any other code is passed to onFailed with the
        // server's code and message.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getBatteryWifi: "), "--"), "UserRequestManager") == 1001) {
            // Assumes a 1001 response always contains a "result" object. The object is converted
            // back to text and parsed with Gson into TopicCanBean.
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            callback.onSuccess((TopicCanBean) GsonUtil.fromJson(result.toString(), new TypeToken<TopicCanBean>() {}));
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleFeedbackAlarmImageResult(IStringResultCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->feedbackAlarmImage: "), "--"), "UserRequestManager") == 1001) {
            // On success, the callback gets the raw response text, not just the "result" field.
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleDeviceAllDayMsgList(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getDeviceAllDayMsgList: "), "--"), "UserRequestManager") == 1001) {
            List<DeviceJingleMsg> messageList = null;
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseData.getResult());
                com.alibaba.fastjson.JSONObject result = null;
                if (jsonObject != null) {
                    result = jsonObject.getJSONObject("result");
                }
                if (result != null ) {
                    messageList = JSON.parseArray(result.getString("historyMessages"), DeviceJingleMsg.class);
                }

                // A missing body, a missing "result" object or a missing "historyMessages" array
                // all end here as an empty list. The callback therefore never receives null on the
                // success path.
                if (messageList == null) {
                    messageList = Collections.emptyList();
                } else if (!messageList.isEmpty()) {
                    // Both formatters are local to this call, so no formatter instance is shared
                    // between callbacks running at the same time. The pattern letters are fixed;
                    // the default locale only affects how digits are read and written.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Iterator iterator = messageList.iterator();

                    while (iterator.hasNext()) {
                        DeviceJingleMsg point = (DeviceJingleMsg) iterator.next();

                        try {
                            // Rewrites devLocalTime in place from the 14-digit form yyyyMMddHHmmss
                            // to yyyy-MM-dd HH:mm:ss, so callers receive the dashed form. If one
                            // entry fails to parse, that entry keeps its original string and the
                            // loop moves on to the next entry.
                            String tm = point.devLocalTime;
                            Date devLocalDate = sdf.parse(tm);
                            tm = sdf2.format(devLocalDate);
                            point.devLocalTime = tm;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                callback.onSuccess(messageList);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed(0, e.getMessage());
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Sends a GET whose parameters are built by hand rather than through RequestParams signing.
     */
    public void updateVoiceMsgStatus(FenrofenUser mFenrofenUser, IResultCallback callback, String msgId) {
        String str = FenrofenSmartSdk.apiServer;
        // msgId is appended as the last path segment, not as a query parameter.
        String requestUrl = str + "/doorbell/voice/msg/status/update" + "/" + msgId;
        
        GetRequest2 builder = new GetRequest2(requestUrl);
        HashMap hashMap = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The token, user ID, country code and phone code are added only for a logged-in user.
        // Otherwise the request carries only the client info and sourceApp entries.
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            TokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserCodeParams.putCodes(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", ClientInfoParams.putClientInfo(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest getRequest = HttpRequestFactory2.buildRequest(this, hashMap, builder);
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleSimpleResponse(callback, responseData, i)));
    }
    
    
    /**
     * Sends refundId, signed with the user token, and passes the response to
     * handleRevokeRefundResult.
     */
    public void orderRevokeRefund(FenrofenUser fenrofenUser, IStringResultCallback callback, String refundId) {
        RequestParams putParams = RequestCreator.createRequest(5, "refundId", refundId);
        Logger.i("UserRequestManager", "--->orderRevokeRefund: ", "refundId-" + refundId);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/revoke/refund");
        

        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/order/revoke/refund"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleRevokeRefundResult(callback, responseData, i)));
    }

    /**
     * 获取设备转移状态
     *
     */
    public static void getDeviceTransferStatus(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceTransferKey, String deviceId) {
        // Both the transfer key and deviceID are sent, and the request is signed with the user
        // token.
        RequestParams putParams = FormBuilders.buildForm("deviceTransferKey", deviceTransferKey, 5, "deviceID", deviceId);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/device/transfer/status");
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/status"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleTransferStatusResult(callback, responseData, i)));
    }

    public void getUserLabelAndConfig(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        // No fields are sent beyond what the token-signed parameter set adds itself.
        RequestParams putParams = new RequestParams(5);
        StringBuilder append = new StringBuilder().append("--->").append("getUserLabelAndConfig").append("--").append(": ");
        Logger.i("UserRequestManager", append.toString());
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/label");
        


        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/user/label"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleUserLabelResult(callback, responseData, i)));
    }


    
    
    public static void getImageVerifyCode(FenrofenUser fenrofenUser, IStringResultCallback callback,String userAccount, String countryCode, String phoneCode){
        RequestParams putParams = new RequestParams(6);
        long currentTimeMillis = System.currentTimeMillis();
        // userAccount is encoded with currentTimeMillis, and that same value is sent as localTime.
        // Both must come from one reading. The timestamp below is read separately and may differ
        // by a few milliseconds.
        putParams.addParam("userAccount", SdkUtils.encodeParam(userAccount, "/v1/app/image/verify/code/get", currentTimeMillis));
        putParams.addParam("localTime", String.valueOf(currentTimeMillis));
        putParams.addParam("countryCode", countryCode);
        putParams.addParam("phoneCode", phoneCode);
        long currentTimeMillis2 = System.currentTimeMillis();

        String createRandom = SdkUtils.createRandom(true, 8);
        putParams.addParam("signatureNonce", createRandom);
        putParams.addParam("timestamp", String.valueOf(currentTimeMillis2));
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/image/verify/code/get");
        

        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/image/verify/code/get"))
                .params(putParams.getPartnerSignedParams(createRandom, String.valueOf(currentTimeMillis2)));
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleImageVerifyCodeResult(callback, responseData, i)));
    }
    
    /**
    * 用户自定义标签
    *
    * @param callback  接口回调
    */
   
    public void addCustomAiTag( FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceID, String tagName) {
        // deviceID and tagName are sent together, and both are also written to the log.
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceID, 5, "tagName", tagName);
        StringBuilder append = new StringBuilder().append("--->").append("addCustomAiTag").append("--").append("deviceID: ").append(deviceID).append("; tagName: ").append(tagName);
        Logger.i("UserRequestManager", append.toString());
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/custom/tags/add");
        
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/add"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleAddCustomAiTagResult(callback, responseData, i)));
    }
    
    public void handleCheckThirdLoginEmailCodeResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->checkThirdLoginEmailCode: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

        /**
         * 删除历史联系人
         *
         * @param callback  接口回调
         */
        public static void deleteHistoricalContact(FenrofenUser fenrofenUser, IResultCallback callback, String shareAccounts, String deviceID, String phoneCode){
            RequestParams putParams = RequestCreator.createRequest(5, "deviceID", deviceID);
            if (SdkUtils.isEncrypt) {
                // When encryption is on, shareAccounts is encoded with this exact millisecond
                // value, and the same value is sent as localTime. Keep the two from one reading.
                // When encryption is off, the accounts go out as given.
                long currentTimeMillis = System.currentTimeMillis();
                putParams.addParam("localTime", String.valueOf(currentTimeMillis));
                putParams.addParam("shareAccountArray", SdkUtils.encodeParam(shareAccounts, "/v1/app/share/contact/cancel", currentTimeMillis));
            } else {
                putParams.addParam("shareAccountArray", shareAccounts);
            }

            // phoneCode is optional and is left out entirely when it is null or empty.
            if (!TextUtils.isEmpty(phoneCode)) {
                putParams.addParam("phoneCode", phoneCode);
            }

            String url = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/contact/cancel");

            HttpRequest postRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/contact/cancel"))
                    .params(putParams.getSignedParamsWithToken());
            postRequest.tag = fenrofenUser;
            postRequest.execute(new ResponseStringCallback((responseData, i) -> {
                // The log tag is read from fenrofenUser inside the response callback, so fenrofenUser
                // must be non-null for this method.
                String tag = fenrofenUser.getClass().getSimpleName();
                // Success reports no payload. Any code other than 1001 goes to onError with the
                // server's code and message.
                if (ResultLogger.logResultCode(responseData, new StringBuilder("--->deleteHistoricalContact:"), tag) == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
        
        public void openAiSearch(FenrofenUser mFenrofenUser, IStringResultCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->openAiSearch: "),
                FenrofenSmartSdk.apiServer, "/v1/app/ai/search/open", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/ai/search/open");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/search/open"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleOpenAiSearchResult(callback, responseData, i)));
    }
    public void handleGetJudgeResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getJudge: "), "--"), "UserRequestManager") == 1001) {
            // Same contract as the battery/Wi-Fi handler: a 1001 response is expected to carry a
            // "result" object, which is parsed into TopicCanBean.
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            callback.onSuccess((TopicCanBean) GsonUtil.fromJson(result.toString(), new TypeToken<TopicCanBean>() {}));
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
        
    public void deleteAiSearch(FenrofenUser mFenrofenUser, IStringResultCallback callback, String dataList) {
        // dataList is sent as a single string parameter as given, with no splitting or encoding
        // here.
        RequestParams putParams = RequestCreator.createRequest(5, "dataList", dataList);
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->deleteAiSearch: "),
                FenrofenSmartSdk.apiServer, "/v3/app/event/delete/devices/indexs", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v3/app/event/delete/devices/indexs");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/devices/indexs"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleDeleteAiSearchResult(callback, responseData, i)));
    }    
        
    /**
     * 4G设备流量包查询.
     *
     * @param callback 结果回调
     * @param uuid     设备唯一标识 和 设备ID 传一种即可
     * @param deviceId 设备ID
     */
    public void get4GDeviceFlow(FenrofenUser mFenrofenUser, IStringResultCallback callback, String uuid, String deviceId) {
        RequestParams putParams = new RequestParams(5);
        // deviceId takes precedence. uuid is sent only when deviceId is null or empty, so exactly
        // one of the two identifiers goes out.
        if (!TextUtils.isEmpty(deviceId)) {
            putParams.addParam("deviceID", String.valueOf(deviceId));
        } else {
            putParams.addParam("uuid", uuid);
        }
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->get4GDeviceFlow: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/4g/traffic/package");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/package"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handle4GDeviceFlowResult(callback, responseData, i)));
    }
    public void handleAddHuntListResult(IStringResultCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, new StringBuilder("--->addHuntList: url--"), "UserRequestManager") == 1001) {
            // On 1001, only the "result" field of the response is handed to the callback, not the
            // whole body.
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleCheckPrivacyPolicyCodeResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->checkPrivacyPolicyCode: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * 客服工单列表
     *
     * @param callback  接口回调
     */
    public void getCustomerWorkOrderList( FenrofenUser fenrofenUser, IBaseModelCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/work/order/list");
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/work/order/list"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleCustomerWorkOrderResult(callback, responseData, i)));
    }
    
    /**
     * 宠物水量查询
     *
     * @param callback  接口回调
     */
    public void getDrinkTimes( FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String currentTime) {
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceId, 5, "today", currentTime);
        String str = ShareUrlBuilder.appendAndGet(TripleLogHelper.logAppended(new StringBuilder("--->getDrinkTimes: "),
                FenrofenSmartSdk.apiServer, "/v1/app/petWater/today/drink---", deviceId, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/petWater/today/drink");
        GetRequest2 builder = new GetRequest2(str);
        HashMap hashMap = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            TokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserCodeParams.putCodes(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", ClientInfoParams.putClientInfo(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "\u8bf7\u6c42\u53c2\u6570:");
        // This request carries both the hand-built map (user and client info) and the token-signed
        // deviceID/today form.
        HttpRequest getRequest = HttpRequestFactory2.buildRequest(this, hashMap, builder)
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleDrinkTimesResult(callback, responseData, i)));
    }
    
        
    public void handleBindThirdLoginEmailResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->bindThirdLoginEmail: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    
    /**
     * 获取当前是否已合并消息
     */
    public static void getMessageHas(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/all/msg/flag/get");
        HttpRequest postRequest = new PostRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/all/msg/flag/get"))
                .params(putParams.getSignedParamsWithToken());
        postRequest.tag = fenrofenUser;
        // Builds the log tag from fenrofenUser inside the response callback, so fenrofenUser must be
        // non-null. On 1001 the callback gets the raw response text.
        postRequest.execute(new ResponseStringCallback((responseData, i) -> {
            String tag = fenrofenUser.getClass().getSimpleName();
            if (ResultLogger.logResultCode(responseData, new StringBuilder("--->getMessageHas:"), tag) == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public void handleNewDeviceBindingInfoResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getNewDeviceBindingInfo: "), "--"), "UserRequestManager") == 1001) {
            NewDeviceBindingInfo newDeviceBindingInfo = null;
            BaseJSONObject wrapper = responseData.getJsonResult();
            // If the response has no JSON wrapper, onSuccess is still called, with null. Callers
            // must handle a null binding info on the success path.
            if (wrapper != null) {
                newDeviceBindingInfo = (NewDeviceBindingInfo) GsonUtil.fromJson(wrapper.optString("result"), NewDeviceBindingInfo.class);
            }
            callback.onSuccess(newDeviceBindingInfo);
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public static String cachedValue;
    public Disposable queryDisposable;
    public Disposable refreshDisposable;
    public Disposable timerDisposable;
    public Disposable alertDisposable;

    public static void updateRoom(final FenrofenUser mUser, final IStringResultCallback callback, String homeId, String roomId, String roomName) {
        // Every value goes out through getSignedParamsWithToken, so parameters must be added
        // before that call for them to be included.
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("homeID", homeId);
        mParams.addParam("roomID", roomId);
        mParams.addParam("roomName", roomName);

        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("--->updateRoom--start:").append(FenrofenSmartSdk.apiServer).append("/v1/app/home/room/update; familyId-");
        mStringBuilder.append(homeId).append("; roomId-").append(roomId).append("; roomName-").append(roomName);
        Logger.i("tag", mStringBuilder.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/room/update";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/home/room/update")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> onUpdateRoomResult(callback, responseData, i)));
    }

    public static void executeDeviceTransfer(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceTransferToken, String networkToken) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceTransferToken", deviceTransferToken);
        mParams.addParam("networkToken", networkToken);

        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/transfer/exec";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/exec")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else if (responseData.getResultCode() == 3005 || responseData.getResultCode() == 3009) {
                callback.onError(responseData.getResultCode(), responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void savePetCase(String petId, String caseId, String caseContent, String caseFileName, long caseDataTime, IStringResultCallback callback, FenrofenUser fenrofenUser) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("petId", petId);
        // caseId, caseContent and caseFileName are sent only when non-empty, so null and "" both
        // leave the key out. petId and caseDateTime are always sent.
        if (!TextUtils.isEmpty(caseId)) {
            mParams.addParam("caseId", caseId);
        }
        if (!TextUtils.isEmpty(caseContent)) {
            mParams.addParam("caseContent", caseContent);
        }
        if (!TextUtils.isEmpty(caseFileName)) {
            mParams.addParam("caseFileName", caseFileName);
        }
        // The time goes out as its decimal string, so 1234L becomes "1234". The key is
        // caseDateTime even though the argument is named caseDataTime.
        mParams.addParam("caseDateTime", String.valueOf(caseDataTime));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/case/save";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/pet/case/save")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void getPetBreedList(int petType, FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("type", String.valueOf(petType));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/breed/info/list";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/pet/breed/info/list")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> onPlainStringResultSecond(callback, responseData, requestId)));
    }

    public static void getBabyBindInfo(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/bind/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/baby/bind/get")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void getStsToken(Object tag, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(4);
        // No parameters are added; the request carries only what getSignedParamsWithToken
        // supplies.
        String url = FenrofenSmartSdk.apiServer + "/v2/app/cloud/sts/user";
        GetRequest2 mGetRequest2 = (GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v2/app/cloud/sts/user"));
        mGetRequest2.tag = tag;
        ((GetRequest2) mGetRequest2.setParams(mParams.getSignedParamsWithToken())).execute(new ResponseStringCallback((responseData, requestId) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getS3Token: "), "tag") == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void getAutoUpgradeConfig(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/autoUpgrade/config/info";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/autoUpgrade/config/info")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleAutoUpgradeConfig(callback, responseData, i)));
    }

    public final void getLatestAlertList(final FenrofenUser mUser, final IBaseModelCallback callback) {
        RequestParams mParams = new RequestParams(5);
        // No parameters are added beyond what getSignedParamsWithToken supplies.
        String url = FenrofenSmartSdk.apiServer + "/v1/app/msg/alert/latest/list";
        GetRequest2 mGetRequest2 = (GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/msg/alert/latest/list"));
        mGetRequest2.tag = mUser;
        ((GetRequest2) mGetRequest2.setParams(mParams.getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((responseData, requestId) -> handleLatestAlertList(callback, responseData, requestId)));
    }

    public final void createTrafficCode(String uuid, String deviceId, String actCode, Object tag, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        // TextUtils.isEmpty is true for both null and "", so a device ID wins whenever one is
        // given. uuid is sent only in its absence, and exactly one of the two identifiers goes
        // out.
        if (!TextUtils.isEmpty(deviceId)) {
            mParams.addParam("deviceID", deviceId);
        } else {
            mParams.addParam("uuid", uuid);
        }
        mParams.addParam("actCode", actCode);

        StringBuilder sb = new StringBuilder();
        sb.append("--->getTrafficCode: url--").append(FenrofenSmartSdk.apiServer).append("/v1/app/4g/traffic/order/code/create");
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/4g/traffic/order/code/create";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/order/code/create")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = tag;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleTrafficCode(callback, responseData, i)));
    }

    public final void getBindInfo(final FenrofenUser mUser, final IBaseModelCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/iot/device/bind/info/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/iot/device/bind/info/get")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleBindInfo(callback, responseData, i)));
    }

    /**
     * Parses the "result" field of the JSON body into an AppConfigInfo and passes it to onSuccess;
     * any non-1001 code goes to onFailed with the code and error message.
     */
    public final void getAppConfigResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        StringBuilder mSb = new StringBuilder();
        mSb.append("--->getAppConfig: ").append(responseData.getResultCode()).append("--");
        mSb.append(responseData.getErrorMessage());
        if (ResultCodeLogger.logResultCode(responseData, mSb, "UserRequestManager") == 1001) {
            BaseJSONObject mBaseJson = responseData.getJsonResult();
            // info stays null when the response has no JSON body, and onSuccess is still called,
            // so callers must accept a null AppConfigInfo.
            AppConfigInfo info = null;
            if (null != mBaseJson) {
                String result = mBaseJson.optString("result");
                info = (AppConfigInfo) GsonUtil.fromJson(result, AppConfigInfo.class);
            }
            callback.onSuccess(info);
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void startAiTrial(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/ai/trial";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/ai/trial")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleAiTrial(callback, responseData, i)));
    }

    public final void hasNewExplore(final FenrofenUser mUser, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/new/explore/has";
        // Unlike most requests here this one is a POST, with the signed parameters set the same
        // way.
        PostRequest2 mRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/new/explore/has")))
                .setParams(mParams.getSignedParamsWithToken());
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> handleNewExplore(callback, responseData, i)));
    }

    public final void getDeviceAbility(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId, String key) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        mParams2.addParam("key", key);

        StringBuilder sb = new StringBuilder();
        sb.append("--->getDeviceAbility: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/device/ability/get");
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/ability/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/ability/get")))
                .setParams(mParams2.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleDeviceAbility(callback, responseData, i)));
    }

    public final void getPetEatYear(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetEatYear: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/eat/event/year").append("---").append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/eat/event/year";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields are added only when logged in; otherwise this map carries only t and
        // sourceApp. userInfo is read before the check, so the check, not a null test on userInfo,
        // decides what is sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        // putCommonParams is handed the map as filled so far. Moving this line above the login
        // fields changes what it is given.
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        // The map is applied through buildRequest, and the signed device parameters are then set
        // on the request it returns. The casts rely on buildRequest handing back a GetRequest2.
        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetEatYear(callback, responseData, i)));
    }

    public final void getPetFoodDeliveryOverview(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryOverview: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/food-delivery/event/overview").append("---").append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/overview";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetFoodDeliveryOverview(callback, responseData, i)));
    }

    public final void getPetFoodDeliveryPeriod(String deviceId, String startDay, String endDay, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        // startDay and endDay are sent as given, with no format or ordering check here.
        mParams2.addParam("startDay", startDay);
        mParams2.addParam("endDay", endDay);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryPeriod: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/food-delivery/event/period-day").append("---").append(deviceId);
        sb.append(";startDay---").append(startDay).append(";endDay---").append(endDay);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/period-day";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetFoodDeliveryPeriod(callback, responseData, i)));
    }

    public final void getCustomerAdvertChat(final FenrofenUser mUser, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/customer/advert/chat";
        // Sent as a POST with only the signed parameters, which carry no fields of their own.
        PostRequest2 mRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/advert/chat")))
                .setParams(mParams.getSignedParamsWithToken());
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> handleGetCustomerAdvertChat(callback, responseData, i)));
    }

    /**
     * Lists the sub-devices that can be added to a chime.
     */
    public static void getChimeAdditableSubDevices(final FenrofenUser mUser, final IStringResultCallback callback) {
        // The parameters sent are this map as built here, not the output of
        // getSignedParamsWithToken as in the other requests. The login fields are added only for a
        // logged-in user; t and sourceApp are always present.
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        String url = FenrofenSmartSdk.apiServer + "/pps/relay/device/list/can";
        GetRequest2 mRequest = (GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader("/pps/relay/device/list/can"));
        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));
        mRequest = (GetRequest2) mRequest.setParams(map);
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> {
            // mUser must be non-null, because its class's simple name becomes the log tag here and
            // it is also the request tag.
            String simpleName = mUser.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getChimeAdditableSubDevices:"), simpleName) == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Success carries no data, so only the result code decides between onSuccess and onError.
     */
    public final void handleHomeShareMessageResult(IResultCallback callback, ResponseData responseData, int i) {
        StringBuilder mSb = new StringBuilder();
        mSb.append("--->dealHomeShareMessage: ").append(responseData.getResultCode()).append("--");
        mSb.append(responseData.getErrorMessage());
        if (ResultCodeLogger.logResultCode(responseData, mSb, "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Delivers the result of a batch device deletion.
     */
    public static void handleDeleteDeviceBatchResponse(final IResultCallback callback, ResponseData responseData, int i) {
        // Success carries no data, so only the result code decides between onSuccess and onError.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->deleteDeviceBatch:"), "tag") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * The int argument is accepted to match the response callback's shape and is not read.
     */
    public static void handleBaseModelResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        // A null result fails even with code 1001. Success needs both a non-null result and code
        // 1001, and then the whole ResponseData is handed on rather than a parsed value.
        if (responseData.getResult() != null) {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData);
            } else {
                callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleBabyMonitorCalendarResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        // The days are passed on as strings in the order the result array lists them.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getBabyMonitorCalendar: "), "UserRequestManager") == 1001) {
            JSONArray jsonArray = responseData.getJsonResult().optJSONArray("result");
            List<String> dayList = new ArrayList<>();
            try {
                // onSuccess is called only after every element has been read, so the caller never
                // gets a partial day list. If reading throws, the stack trace is printed and
                // neither callback method runs.
                for (int num = 0; num < jsonArray.length(); num++) {
                    dayList.add(jsonArray.getString(num));
                }
                callback.onSuccess(dayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public Disposable disposable, disposable2, disposable3, cacheDisposable, disposable4;


    /**
     * userID is read from the FenrofenUser singleton, not from fenrofenUser. The fenrofenUser argument is
     * used only as the request tag.
     */
    public final void submitFeedback(FenrofenUser fenrofenUser, final IStringResultCallback callback, String msgId, String workOrderNo) {
        RequestParams params = new RequestParams(5);
        params.put("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        params.put("msgId", msgId);
        params.put("workOrderNo", workOrderNo);
        String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/customer/message/feedback";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/message/feedback")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onFeedbackResult(callback, responseData, flag)));
    }


    public final void updateLatestLocationFenceList(String fenceList, String deviceId, String snNum, Object tag, final IStringResultCallback callback) {
        // The fence list is forwarded as the "details" value without any change. The request tag
        // comes from the caller and not from a FenrofenUser.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "details", fenceList);
        params.put("snNum", snNum);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/dummy/fencing/update";
        StringBuilder sb = new StringBuilder();
        sb.append("--->updateLatestLocationFenceList: url--");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/pet/locator/dummy/fencing/update");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/dummy/fencing/update")))
                .params(params.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, flag) -> onFenceListUpdateResult(callback, responseData, flag)));
    }

    public static void deleteDeviceEvents(FenrofenUser fenrofenUser, final IResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v3/app/event/delete/device";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/device")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
                    // Only 1001 counts as success here. Any other code is passed to onError
                    // together with the server's message.
                    if (responseData.getResultCode() == 1001) {
                        callback.onSuccess();
                    } else {
                        callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                    }
        }));
    }


    public static void getDoorlockEventCalendar(FenrofenUser fenrofenUser, final IBaseModelCallback callback, String deviceId, String month) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "month", month);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/doorlock/event/calendar";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/doorlock/event/calendar")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDataResult(callback, responseData, flag)));
    }

    public final void getPetFoodDeliveryYear(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/year";
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryYear: ");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/pet/food-delivery/event/year---");
        sb.append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        GetRequest2 getRequest = new GetRequest2(url);
        // Login and common parameters sent with the request
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryParams.putCountryParams(userInfo, "countryCode",
                    UserIdPrinter.printUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildBaseParamsRequest(this, map, getRequest))
                .params(params.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, flag) -> onPetFoodDeliveryYearResult(callback, responseData, flag)));
    }

    public final void joinHome(FenrofenUser fenrofenUser, final IResultCallback callback, List familyIds) {
        RequestParams params = new RequestParams(5);
        // The family ID list is sent as one JSON array string, so the IDs 1 and 2 become "[1,2]".
        String gsonString = GsonUtil.toJson(familyIds);
        params.put("homeIDList", gsonString);
        Logger.i("tag", "--->joinFamily--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/join; homeIDList-" + gsonString);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/join";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/join")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onJoinHomeResult(callback, responseData, flag)));
    }


    public final void getPrivacyPolicyCode(FenrofenUser fenrofenUser, final IValidateCallback callback, String mail) {
        RequestParams params = new RequestParams(5);
        // When SdkUtils.isEncrypt is set, the same timestamp goes out as localTime and is passed
        // to encodeParam together with the request path. The two must stay the same value and the
        // path must match the URL below, so neither should be recomputed separately.
        if (SdkUtils.isEncrypt) {
            long timestamp = System.currentTimeMillis();
            params.put("localTime", String.valueOf(timestamp));
            params.put("receiveEmail", SdkUtils.encodeParam(mail, "/v1/app/user/info/verify/code/get", timestamp));
        } else {
            // Without encryption the address is sent as given and no localTime is added.
            params.put("receiveEmail", mail);
        }
        Logger.i("tag", "--->getPrivacyPolicyCode: receiveEmail--", mail);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/user/info/verify/code/get";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/verify/code/get")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onPrivacyPolicyCodeResult(callback, responseData, flag)));
    }

    public static void startCloudTrial(FenrofenUser fenrofenUser, final IResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);

        String url = FenrofenSmartSdk.apiServer + "/v1/app/cloud/trial";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/cloud/trial")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
                // As elsewhere in this class, 1001 is the only success code. Every other code goes
                // to onError.
                if (responseData.getResultCode() == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
        }));
    }


    public static void getBabyBindDeviceList(FenrofenUser fenrofenUser, final IStringResultCallback callback, String babyId) {
        RequestParams params = RequestFactory.createRequest(5, "babyId", babyId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/bind/deviceList";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/baby/bind/deviceList")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
            // On success the raw result string is handed over without parsing, so callers must
            // parse it themselves.
            if (responseData.getResultCode() == 1001) {
                String str = responseData.getResult();
                callback.onSuccess(str);
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void setAlarmStatus(FenrofenUser fenrofenUser, final IStringResultCallback callback, List<CameraInfo> infos) {
        RequestParams params = new RequestParams(5);
        StringBuffer buffer = new StringBuffer();
        // The IDs are joined with commas and no trailing comma, so devices A, B and C give
        // "A,B,C". A null or empty list still sends deviceIdList as an empty string rather than
        // omitting it.
        if (infos != null && infos.isEmpty() == false) {
            for (int i = 0; i < infos.size(); i++) {
                if (i == infos.size() - 1) {
                    buffer.append(infos.get(i).getDeviceID());
                } else {
                    buffer.append(infos.get(i).getDeviceID() + ",");
                }
            }
        }
        params.put("deviceIdList", buffer.toString());
        Logger.i("UserRequestManager", "--->setAlarmStatus--deviceIdList: ", buffer.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/notify/update";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/notify/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onAlarmStatusResult(callback, responseData, flag)));
    }


    public final void getAlarmFrequentlyInfo(FenrofenUser fenrofenUser, final IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getAlarmFrequentlyInfo--start");
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/notify/list";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/notify/list")))
                .params(params.build());
        request.tag = fenrofenUser;
        // The response handler is given the raw response and its int flag.
        request.execute(new ResponseStringCallback((responseData, i) -> handleAlarmFrequentlyInfo(callback, responseData, i)));
    }

    public final void setDeviceAbility(FenrofenUser fenrofenUser, final IStringResultCallback callback, String uuid, String key, String value) {
        RequestParams params = FormBuilders.buildForm("deviceID", uuid, 5, "key", key);
        params.put("value", value);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/ability/set";
        StringBuilder sb = new StringBuilder();
        sb.append("--->setDeviceAbility: ");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/device/ability/set");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/ability/set")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDeviceAbilitySetResult(callback, responseData, flag)));
    }

    public final void addHomeMember(String homeId, String memberId, List deviceList, FenrofenUser fenrofenUser, final IResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("homeID", homeId, 5, "memberID", memberId);
        // deviceAuthorityList is added only for a non-empty list. A null or empty list omits the
        // key, although the log line below still prints the serialized value.
        if (deviceList != null && !deviceList.isEmpty()) {
            String gsonString = GsonUtil.toJson(deviceList);
            params.put("deviceAuthorityList", gsonString);
        }
        Logger.i("tag", "--->addHomeMember--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/member/add; familyId-" + homeId + "; memberId-" + memberId + "; deviceAuthorityList-" + GsonUtil.toJson(deviceList));
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/member/add";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/add")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onAddHomeMemberResult(callback, responseData, flag)));
    }


    public final void getIntercomOssToken(FenrofenUser fenrofenUser, final IStringResultCallback callback, String deviceId) {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        RequestParams params = new RequestParams(5);
        // deviceID, userID, userToken and phoneType are written into the URL query itself. The
        // RequestParams passed below carries no entries of its own.
        String url = FenrofenSmartSdk.apiServer + "/v1/app/oss/token/voice/intercom/get?deviceID=" + deviceId + "&userID=" + userInfo.getUserID() + "&userToken=" + userInfo.getUserToken() + "&phoneType=a";
        GetRequest2 getRequest = new GetRequest2(url);
        // Login and common parameters sent with the request
        HashMap map = new HashMap<>();
        UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", currentUserInfo.getUserToken());
            TokenPrinter.printToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryParams.putCountryParams(currentUserInfo, "countryCode",
                    UserIdPrinter.printUserId(currentUserInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildBaseParamsRequest(this, map, getRequest))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
            // The code returned by logResultCode is the one compared with 1001. The error branch
            // reports the code straight from responseData.
            final int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getIntercomOssToken:"), "tag");
            if (resultCode == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void deleteFriends(FenrofenUser fenrofenUser, final IResultCallback callback, String uidsToDel) {
        // This request builds its login and common parameters in a plain map and passes that map
        // as the POST parameters. It does not use a RequestParams form.
        HashMap tParas = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        // userToken, userID and countryCode are added only for a logged-in user. The common keys
        // and sourceApp are always added.
        if (FenrofenUser.getInstance().isLogin()) {
            tParas.put("phoneCode", UserParamsHelper2.putUserParams(userInfo, "userToken", "userID", "countryCode", tParas));
        }
        tParas.put("t", CommonRequestParams.putCommonParams(tParas, "phoneType", "appVer", "appVerCode", "lngType"));
        tParas.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null uidsToDel leaves userIDSAll out of the request instead of sending an empty value.
        if (uidsToDel != null) {
            tParas.put("userIDSAll", uidsToDel);
        }
        String url = FenrofenSmartSdk.apiServer + "/ppstrongs/deleteMoreFriend.action";
        HttpRequest request = (PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/ppstrongs/deleteMoreFriend.action"));
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(tParas));
        HttpRequest paramsRequest = (PostRequest2) request.params(tParas);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.execute(new ResponseStringCallback((responseData, flag) -> {
            // Only 1001 calls onSuccess. All other codes report the server code and message.
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }


    public final void getNewEventList(FenrofenUser fenrofenUser, final IBaseModelCallback callback) {
        RequestParams params = new RequestParams(5);
        // Every partnerId except "39" asks for events of all devices with listAllDevice=1. For
        // "39" the key is left out entirely. partnerId must be non-null here, or equals throws.
        if (!FenrofenSmartSdk.partnerId.equals("39")) {
            params.put("listAllDevice", "1");
        }
        String url = FenrofenSmartSdk.apiServer + "/v3/app/event/new/get";
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/new/get"));
        request.tag = fenrofenUser;
        ((GetRequest2) request.params(params.build()))
                .execute(new ResponseStringCallback((responseData, flag) -> onNewEventListResult(callback, responseData, flag)));
    }


    public final void get4GDeviceFlowV2(FenrofenUser fenrofenUser, final IStringResultCallback callback, String uuid, String deviceId, String payType) {
        RequestParams params = new RequestParams(5);
        // deviceId takes priority. uuid is sent only when deviceId is null or empty, and never
        // both, so the server receives exactly one identifier.
        if (TextUtils.isEmpty(deviceId) == false) {
            params.put("deviceID", deviceId);
        } else {
            params.put("uuid", uuid);
        }
        params.put("payType", payType);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/4g/traffic/package";
        StringBuilder sb = new StringBuilder();
        sb.append("--->get4GDeviceFlowV2: url--");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v2/app/4g/traffic/package");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/4g/traffic/package")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDeviceFlowResult(callback, responseData, flag)));
    }

    /**
     * Result code 1004 is also reported through onSuccess with the time left read from the JSON
     * result, just like 1001. Only codes other than these two reach onError. Callers cannot tell
     * the two success cases apart.
     */
    public final void onPrivacyPolicyCodeResult(IValidateCallback callback, ResponseData responseData, int i) {
        int resultCode = ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder("--->getPrivacyPolicyCode: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getTimeLeft(responseData.getJsonResult()));
        } else if (responseData.getResultCode() == 1004) {
            callback.onSuccess(JsonUtil.getTimeLeft(responseData.getJsonResult()));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleDeleteAlarmVoice(IResultCallback callback, ResponseData responseData, int i) {
        // The code returned by logResultCode decides the branch. Only 1001 is treated as success.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->deleteAlarmVoice: "), "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void updateFaceName(FenrofenUser fenrofenUser, IResultCallback callback, String faceId, String faceName) {
        // The tag is captured so that the result handler receives the same object that was set on
        // the request.
        Object tag = fenrofenUser;
        RequestParams params = FormBuilders.buildForm("faceID", faceId, 5, "faceName", faceName);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/face/name/update";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/face/name/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        // The result handler gets the tag as well as the response.
        request.execute(new ResponseStringCallback((responseData, flag) -> onFaceNameUpdateResult(tag, callback, responseData, flag)));
    }

    public final void setAiFilterEnable(int fliterTag, FenrofenUser fenrofenUser, final IStringResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        // The filter value is sent as its decimal string form, so 3 becomes "3".
        params.put("filterTag", fliterTag + "");
        Logger.i("UserRequestManager", "--->setAiFilterEnable--deviceID: " + deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/ai/alarm/filter-tag/update";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/filter-tag/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, i) -> {
            handleAndLogResponse(callback, responseData, i);
        }));
    }

    /**
     * On success the "device" array of the JSON result is converted into a list of
     * DevicesWithNewestMsg. Failures go to onFailed, which this callback type uses in place of
     * onError.
     */
    public final void handleDeviceMessageList(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (responseData.getResultCode() == 1001) {
            callback.onSuccess((ArrayList<DevicesWithNewestMsg>) GsonUtil.fromJson(responseData.getJsonResult()
                    .optBaseJSONArray("device").toString(), new TypeToken<ArrayList<DevicesWithNewestMsg>>() {
            }));
        } else {
            callback.onFailed(responseData.getResultCode(),
                    responseData.getErrorMessage());
        }

    }

    public Disposable tokenDisposable;
    public Disposable mrdaDisposable;
    public Disposable requestDisposable;

    public final UserInfo getUserInfo2() {
        if (httpClient != null) {
            return httpClient.getUserInfo();
        }
        return new UserInfo();
    }

    public final void capturePaymentOrder(int serverType, String orderId, int payType, String saleId, final IStringResultCallback callback, FenrofenUser mUser) {
        RequestParams params = RequestCreator.createRequest(5, "orderId", orderId);
        params.addParam("payType", String.valueOf(payType));
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }

        String path;
        if (serverType == 0) {
            path = "/v3/app/order/paypal/capture";
        } else if (serverType == 1) {
            path = "/v2/app/paypal/ai/order/capture";
        } else if (serverType == 2) {
            path = "/v2/app/4g/traffic/order/capture";
        } else {
            path = "";
        }
        Logger.i("UserRequestManager", "--->capturePaymentOrder--serverType: ", serverType + "; orderId: " + orderId + "; payType: " + payType + "; saleId: " + saleId + "; saleCouponId: ");

        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(path)).params(params.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleCapturePaymentResult(callback, data, errNo)));
    }

    public final void getAiInfo(FenrofenUser mUser, final IStringResultCallback callback, String deviceID) {
        RequestParams builder = RequestCreator.createRequest(5, "deviceID", deviceID);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleAiInfoResult(callback, data, errNo)));
    }

    public final void handleAddHomeMemberResult(IResultCallback callback, ResponseData data, int errNo) {
        if (ResponseLogger.logResultCode(data, new StringBuilder("--->addHomeMember: --"), "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void finishCustomerLeave(FenrofenUser mUser, final IBaseModelCallback callback, String topic) {
        RequestParams builder = RequestCreator.createRequest(5, "topic", topic);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/leave/finish");
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/finish")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleFinishCustomerLeaveResult(callback, data, errNo)));
    }

    public final void getBindDeviceInfo(FenrofenUser mUser, final IBaseModelCallback callback, String deviceID) {
        RequestParams builder = RequestCreator.createRequest(5, "deviceID", deviceID);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bind/device/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/bind/device/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleBindDeviceInfoResult(callback, data, errNo)));
    }

    public static void handleValidateResult(IValidateCallback callback, ResponseData data, int errNo) {
        // 1004 is reported as success as well
        if (data.getResultCode() == 1001) {
            callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
        } else if (data.getResultCode() == 1004) {
            callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void checkThirdLoginEmailPassword(FenrofenUser mUser,
            final IStringResultCallback callback, String email, String emailPwd) {
        RequestParams builder = RequestCreator.createRequest(5, "emailAccount", email);
        try {
            builder.addParam("password", DesUtils.encode(emailPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("tag", "--->checkThirdLoginEmailPwd: emailAccount--" + email);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/third/login/bind/email/password/check");
        HttpRequest request = new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email/password/check")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) ->
                handleCheckEmailPasswordResult(callback, data, errNo)));
    }

    public final void getHomeMessageList(FenrofenUser mUser, final IBaseModelCallback callback) {
        RequestParams builder = new RequestParams(5);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/message/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/message/list"));
        request.tag = mUser;
        request.params(builder.build()).execute(new ResponseStringCallback((data, errNo) ->
                handleHomeMessageListResult(callback, data, errNo)));
    }

    public final void getMrdaMonitorData(String deviceId, String day, String typeName, Object mUser,
            IStringResultCallback callback) {
        RequestParams builder = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        builder.addParam("typeName", typeName);
        String url = UrlBuilder.appendAndGet(LogAppender.appendAndLog(StringAppender.append(new StringBuilder("--->getMrdaMonitorData: "),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/get---", deviceId, ";day---"), day, ";typeName---", typeName,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/get");
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headers = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headers.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParams.put(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, headers, "userID"),
                    "phoneCode", headers);
        }
        headers.put("t", DeviceParams.putAndGetTime(headers, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = ((PostRequest2) PostHeaderApplier.apply(this, headers, postRequest)).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleMrdaMonitorResult(callback, data, errNo)));
    }

    public final void reportError(Object mUser, String errorNo, IStringResultCallback callback) {
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->reportError: url--isNull");
            return;
        }
        RequestParams builder = RequestCreator.createRequest(5, "errorNo", errorNo);
        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->reportError: url--"),
                FenrofenSmartSdk.logServerNew, "/v3/app/error/report/logs", "UserRequestManager"),
                FenrofenSmartSdk.logServerNew, "/v3/app/error/report/logs");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/error/report/logs")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleReportErrorResult(callback, data, errNo)));
    }

    public final void getDeviceBindMsg(FenrofenUser mUser, final IStringResultCallback callback, String uuid) {
        RequestParams builder = RequestCreator.createRequest(5, "uuid", uuid);
        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceBindMsg: url--"),
                FenrofenSmartSdk.apiServer, "/v1/third/customer/device/user/get", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/third/customer/device/user/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/third/customer/device/user/get"))
                .params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleDeviceBindMsgResult(callback, data, errNo)));
    }

    public final void get4GDeviceFlowV3(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID, String packageType) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }
        builder.addParam("packageType", packageType);
        builder.addParam("versionFlag", "v3");
        builder.addParam("supportOffers", "1");
        builder.addParam("supportMoreCurrency", "1");

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceFlowV3: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/package/info/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/package/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/package/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> onGet4GDeviceFlowV3(callback, data, errNo)));
    }

    public final void handleAllDeviceServiceInfoResult(IAllDeviceServiceCallback callback, ResponseData data, int errNo) {
        if (ResultCodeLogger.logResponse(data, "UserRequestManager", "--->getAllDeviceServiceInfo: ") == 1001) {
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeleteCloudVideoResult(IStringResultCallback callback, ResponseData data, int errNo) {
        if (ResponseLogger.logResultCode(data,
                ResultAppender.appendResult(data, new StringBuilder("--->deleteCloudVideoByDay: "), "--"),
                "UserRequestManager") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void checkCustomAiTag(String deviceId, String tagName, FenrofenUser fenrofenUser, IRecommendAiListCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "tagName", tagName);
        Logger.i("UserRequestManager", "--->checkCustomAiTag--deviceID: " + deviceId + "; tagName: " + tagName);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/ai/custom/tags/check");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/check")).params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleCustomAiTagResult(callback, data, errNo)));
    }

    public static void getCloudStsUser(FenrofenUser mUser, IStringResultCallback callback) {
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/cloud/sts/user/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/cloud/sts/user/get")).params(new RequestParams(5).build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> onCloudStsUserResult(callback, data, errNo)));
    }

    public static void searchFamilyMemberToAdd2(FenrofenUser mUser, IBaseModelCallback callback, String account, String homeId) {
        final Object object = mUser;
        RequestParams params = new RequestParams(5);
        if (SdkUtils.isEncrypt) {
            long localTime = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(localTime));
            params.addParam("encryStatus", "1");
            params.addParam("memberAccount", SdkUtils.encodeParam(account, "/v1/app/home/member/user/search", localTime));
        } else {
            params.addParam("memberAccount", account);
        }
        params.addParam("homeID", homeId);
        Logger.i("tag",
                StringAppender.append(new StringBuilder("--->searchContactForAddHomeMember--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/search; account-", account, "; FamilyId-").append(homeId)
                .append("params").append((String) ((HashMap) params.getParams()).get("memberAccount")).toString());
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/search");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/user/search")).params(params.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> {
                String TAG = object.getClass().getSimpleName();
                if (ResponseLogger.logResultCode(data, new StringBuilder("--->searchContactForAddHomeMember:"), TAG) == 1001) {
                    callback.onSuccess(JsonUtil.getFamilyMemberToAdd(data.getJsonResult()));
                } else {
                    callback.onFailed(data.getResultCode(), data.getErrorMessage());
                }
        }));
    }

    public final void get4GDeviceFlowV3WithoutOffers(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID, String packageType) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }
        builder.addParam("packageType", packageType);
        builder.addParam("versionFlag", "v3");

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->get4GDeviceFlowV3: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/package/info/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/package/info/get");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/package/info/get")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handle4GDeviceFlowResult(callback, data, errNo)));
    }

    public final void getTrafficTrial(FenrofenUser mUser, final IStringResultCallback callback, String uuid, String deviceID) {
        RequestParams builder = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addParam("deviceID", deviceID);
        } else {
            builder.addParam("uuid", uuid);
        }

        String url = UrlBuilder.appendAndGet(UrlLogger.log(new StringBuilder("--->getTrafficTrial: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package/trial", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package/trial");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/package/trial")).params(builder.build());
        request.tag = mUser;
        request.execute(new ResponseStringCallback((data, errNo) -> handleTrafficTrialResult(callback, data, errNo)));
    }

    public static void getBabyInfoList(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        String url = UrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/baby/info/list");
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/baby/info/list")).params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, errNo) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void setMechanicalChimeEnable(int iotType, String uuid, int enable, Object mUser, IStringResultCallback callback) {
        if (iotType == 2) {
            BaseJSONObject jsonObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "157"), "desired");
            BaseJSONObject jsonObject2 = new BaseJSONObject().put("state", jsonObject);
            ResultCallbackTask task = new ResultCallbackTask(new ErrorCallbackForwarderF(callback));
            Void[] params = new Void[0];
            task.execute(params);
        } else if (iotType == 3) {
            BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(enable, "157");
            FenrofenIotManager.getInstance().setDeviceConfig(uuid, jsonObject, callback);
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.put(userInfo, "countryCode",
                        UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", DeviceParams.putAndGetTime(params, "phoneType", "appVer", "appVerCode", "lngType"));
            final String dayParams = CommonRequestParams.putAndGet(params, "sourceApp", FenrofenSmartSdk.partnerId, "157", enable);
            if (dayParams != null) {
                params.put("", dayParams);
            }
            StringBuilder builder = MessageBuilder.buildMessage("--->setWirelessChimeEnable: snNum-", uuid, enable, ",enable-", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{uuid, getUserInfo2().getCountryCode()}, builder);
            GetRequest2 getRequest = new GetRequest2(url);
            HashMap headers = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", userInfo1.getUserToken());
                PrintStream out = System.out;
                UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                CountryParams.put(userInfo1, "countryCode",
                        UserIdParams.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, headers, "userID"),
                        "phoneCode", headers);
            }
            headers.put("t", DeviceParams.putAndGetTime(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParams.putAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest request = (GetRequest2) GetHeaderApplier.apply(this, headers, getRequest);
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(params));
            HttpRequest paramsRequest = request.params(params);
            paramsRequest.tag = mUser;
            paramsRequest.execute(new ResponseStringCallback((data, errNo) -> handleSetMechanicalChimeEnableResult(callback, data, errNo)));
        }
    }

    public Disposable pendingDisposable;
    public Disposable pendingDisposable2;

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

    public final Observable observeIotsModels(ArrayList list, Object tag) {
        return Observable.create(emitter -> fetchIotsModels(list, tag, emitter));
    }

    public Disposable voiceMailDisposable;
    public Disposable alarmVoiceDisposable;
    public Disposable cameraIotsDisposable;
    public UserInfoStore userInfoStore;


    /**
     * Sends every camera in one batched POST. The per-camera settings are keyed by serial number,
     * so a later entry with the same serial replaces an earlier one. An empty list emits true
     * without any network call.
     */
    public final void setCamerasIotsAli(List<CameraIotsInfo> params, Object tag,
                                   final ObservableEmitter<Boolean> emitter2) {
        if (params.size() > 0) {
            Map<String, String> requestBodyMap = new HashMap<>();

            Map<String, Object> stringMapMap = new HashMap<>();
            for (CameraIotsInfo cameraIotsInfo : params) {
                stringMapMap.put(cameraIotsInfo.getSn(), cameraIotsInfo.getDpSetParas());
            }

            String listParamJson = GsonUtil.toJson(stringMapMap);
            // The serialized settings are added only when toJson returned non-null. Otherwise the
            // batch goes out with just iotType.
            if (listParamJson != null) {
                requestBodyMap.put("", listParamJson);
            }

            requestBodyMap.put("iotType", "4");

            Logger.i("UserRequestManager", "--->setCamerasIots--Ali: " + GsonUtil.toJson(stringMapMap));
            String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/iot/model/set/batch";
            PostRequest2 postRequest = new PostRequest2(url);
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // User fields are added only when logged in. userInfo is fetched before the check but
            // is dereferenced only inside it.
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap.put("userToken", userInfo.getUserToken());
                System.out.println("userInfoID:" + userInfo.getUserID());
                paramMap.put("countryCode", userInfo.getCountryCode());
                paramMap.put("userID", String.valueOf(userInfo.getUserID()));
                paramMap.put("phoneCode", userInfo.getPhoneAccount());
            }
            // putCommonParams receives paramMap after the user fields are filled in, and its
            // return value is stored under "t". The user fields therefore have to be added before
            // this call.
            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest request = (PostRequest2) PostRequestBuilder.buildRequest(this, paramMap, postRequest);

            Logger.i("请求参数:", GsonUtil.toJson(requestBodyMap));
            HttpRequest request2 = request.params(requestBodyMap);
            request2.tag = tag;
            request2.execute(new ResponseStringCallback((resultBean, code) -> handleCameraIotsResult(emitter2, resultBean, code)));
        } else {
            emitter2.onNext(true);
        }
    }


    /**
     * Every order field is sent as a GET parameter. Only result code 1001 is passed to onSuccess,
     * and any other code goes to onFailed with the server's message.
     */
    public static void createOrder(String deviceId, String payMoney, String serverTime, String mealType, String storageTime, String storageType, String payType, String paymentMethodNonce, String bindDeviceNum, String limitStorage, String videoDuration,final IBaseModelCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "payMoney", payMoney);
        requestParams.put("serverTime", serverTime);
        requestParams.put("mealType", mealType);
        requestParams.put("storageTime", storageTime);
        requestParams.put("storageType", storageType);
        requestParams.put("payType", payType);
        requestParams.put("paymentMethodNonce", paymentMethodNonce);
        requestParams.put("bindDeviceNum", bindDeviceNum);
        requestParams.put("limitStorage", limitStorage);
        requestParams.put("videoDuration", videoDuration);
        String url = FenrofenSmartSdk.apiServer + "/v3/app/order/web/create";

        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/order/web/create")).params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> {
            if (resultBean.getResultCode() == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onFailed(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
    }

    /**
     * With no userInfoStore this returns true, so the session is treated as valid without any
     * check. Otherwise the store is reloaded first, so the fields below are read from its latest
     * load.
     */
    public final boolean isUserSessionValid() {
        if (userInfoStore != null) {
            userInfoStore.load();
            // Login type 2 also requires MQTT IoT info. Type 1 and every other type share the same
            // field checks without it. In all cases a userID of 0, an empty account, an empty API
            // server, or a country code that is empty or "0" makes the session invalid.
            if (FenrofenSdk.getInstance().getLoginType() == 2) {
                UserInfo userInfo = userInfoStore.userInfo;
                return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                        && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer()) && !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                        && !userInfoStore.userInfo.getCountryCode().equals("0") && FenrofenUser.getInstance().getMqttIotInfo() != null;
            } else if (FenrofenSdk.getInstance().getLoginType() == 1) {
                UserInfo userInfo = userInfoStore.userInfo;
                return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                        && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer())&& !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                        && !userInfoStore.userInfo.getCountryCode().equals("0");
            }
            UserInfo userInfo = userInfoStore.userInfo;
            return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                    && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer()) && !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                    && !userInfoStore.userInfo.getCountryCode().equals("0");
        }
        return true;
    }

    public final void getPetVoiceMailList(String deviceId, int deviceType, final Object tag, final IStringResultCallback callback) {
        RequestParams requestParams = UserRequestParams.createRequest(5, "deviceID", deviceId);
        requestParams.put("deviceType", String.valueOf(deviceType));
        String url = FenrofenSmartSdk.apiServer + "/v2/app/voice/mail/list";
        Logger.i("UserRequestManager", "--->getVoicePetMailList: " + FenrofenSmartSdk.apiServer + "/v2/app/voice/mail/list" + "---" + deviceId);
        GetRequest2 getRequest = new GetRequest2(url);
        Map<String, String> paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            paramMap.put("countryCode", userInfo.getCountryCode());
            paramMap.put("userID", String.valueOf(userInfo.getUserID()));
            paramMap.put("phoneCode", userInfo.getPhoneAccount());
        }
        paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        Logger.i("请求参数:", GsonUtil.toJson(paramMap));
        // The builder adds the user and common params first, and the deviceID and deviceType
        // params are then added on top by params().
        HttpRequest request = (GetRequest2) GetRequestBuilder.buildRequest(this, paramMap, getRequest);
        request = request.params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> handleVoiceMailResult(callback, resultBean, code)));
    }

    public final void revokeMemberInvitation(final FenrofenUser tag, final IResultCallback callback, String familyId, String messageId) {
        RequestParams params = FormBuilders.buildForm("homeID", familyId, 5, "msgID", messageId);
        Logger.i("tag", "--->revokeMemberInvitation--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/invite/revoke; familyId-" + familyId + "; msgId-" + messageId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/invite/revoke";

        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/invite/revoke"));
        request.tag = tag;
        request = request.params(params.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleRevokeResult(callback, resultBean, code)));

    }


    /**
     * Both upload methods set requestMode to 1 and attach the files before the form params are
     * added.
     */
    public final void uploadAlarmVoice(String deviceId, String voiceMailData, List files, final IStringResultCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "voiceMailData", voiceMailData);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/alarm/voice/put";
        Logger.i("UserRequestManager", "--->uploadAlarmVoice: " + FenrofenSmartSdk.apiServer + "/v2/app/alarm/voice/put");
        HttpRequest request = new PostRequest2(url);
        request.requestMode = 1;
        request.tag = tag;
        request = ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v2/app/alarm/voice/put")))
                .addFileParams(files, "voiceMailFile")).params(requestParams.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleUploadAlarmVoiceResult(callback, resultBean, code)));
    }


    public final void uploadBabyVoice(String deviceId, String voiceName, List typeFileList, final IStringResultCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "voiceName", voiceName);
        // soothingMusicTag is always sent as "false" from this method.
        requestParams.put("soothingMusicTag", "false");
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/voice/upload";
        Logger.i("UserRequestManager", "--->uploadBabyVoice: " + FenrofenSmartSdk.apiServer + "/v1/app/baby/voice/upload");
        HttpRequest request = new PostRequest2(url);
        request.requestMode = 1;
        request.tag = tag;
        request = ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v1/app/baby/voice/upload"))).addFileParams(typeFileList, "babyVoice"))
                .params(requestParams.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleBabyVoiceResult(callback, resultBean, code)));
    }

    /**
     * The same timeStamp goes into both encodeParam calls and into localTime, so all three carry
     * one value. Taking a fresh time for each call could let them differ.
     */
    public final void checkThirdLoginEmailCode(final FenrofenUser tag, final IStringResultCallback callback, String emailAccount, String code) {
        RequestParams requestParams = new RequestParams(5);
        long timeStamp = System.currentTimeMillis();
        requestParams.put("emailAccount", SdkUtils.encodeParam(emailAccount, "/v2/app/third/login/bind/email/verification-code/check", timeStamp));
        requestParams.put("localTime", String.valueOf(timeStamp));
        if (SdkUtils.isEncrypt) {
            requestParams.put("verificationCode", SdkUtils.encodeParam(code, "/v2/app/third/login/bind/email/verification-code/check", timeStamp));
        } else {
            requestParams.put("verificationCode", code);
        }
        Logger.i("tag", "--->checkThirdLoginEmailCode: emailAccount--" + emailAccount);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/third/login/bind/email/verification-code/check";
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email/verification-code/check"))
                .params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code1) -> handleEmailCodeResult(callback, resultBean, code1)));
    }


    public final void setDeviceProperty(int deviceTypeId, String deviceSn, int switchState, final FenrofenUser tag, final PetCatAlarmCallback callback) {
        if (deviceTypeId == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.create(switchState, "320"), "desired");
            new BaseJSONObject().put("state", desiredJson);
            new ResultCallbackTask(new ListenerForwarder(callback)).execute();

        } else if (deviceTypeId == 3) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("320", switchState);
            // Devices of type 3 go through setNvrOrBaseConfig with no CameraInfo, only the serial
            // and a one-key JSON object.
            setNvrOrBaseConfig((CameraInfo) null, deviceSn, jsonObject, callback);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap.put("userToken", userInfo.getUserToken());
                System.out.println("userInfoID:" + userInfo.getUserID());
                paramMap.put("countryCode", userInfo.getCountryCode());
                paramMap.put("userID", String.valueOf(userInfo.getUserID()));
                paramMap.put("phoneCode", userInfo.getPhoneAccount());
            }
            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // Two maps are built here. paramMap, together with the JSON from this helper, becomes
            // the request params, while paramMap1 goes to the request builder. Both carry the user
            // fields and "t".
            BaseJSONObject requestBodyJson = JsonParamsHelper.buildMapParamsJson(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, "320", switchState);
            String requestBodyParamJson = requestBodyJson.toString();
            if (requestBodyParamJson != null) {
                paramMap.put("", requestBodyParamJson);
            }
            Logger.i("tag", "--->setPetCatAlarmEnable: " + requestBodyJson.toString());
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            // The serial number and the current user's country code are formatted into the query
            // string. getCurrentUserInfo() is dereferenced here without a null check.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getCurrentUserInfo().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            Map<String, String> paramMap1 = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap1.put("userToken", userInfo1.getUserToken());
                System.out.println("userInfoID:" + userInfo1.getUserID());
                paramMap1.put("countryCode", userInfo1.getCountryCode());
                paramMap1.put("userID", String.valueOf(userInfo1.getUserID()));
                paramMap1.put("phoneCode", userInfo1.getPhoneAccount());
            }
            paramMap1.put("t", CommonRequestParams.putCommonParams(paramMap1, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap1.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap1));
            HttpRequest request = (PostRequest2) PostRequestBuilder.buildRequest(this, paramMap1, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest request2 = request.params(paramMap);
            request2.tag = tag;
            request2.execute(new ResponseStringCallback((resultBean, code) -> {
            if (ResultCodeLogger.logResultCode(resultBean, new StringBuilder("--->setPetCatAlarmEnable: "), "tag") == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
        }
    }

    /**
     * Type 1 uses the .action endpoint with a plain form map, where a null name or ID is left out.
     * Every other type uses the v1 update endpoint.
     */
    public static void postNvrName(int deviceType, final FenrofenUser tag, final IResultCallback callback, String deviceId, String name) {
        if (deviceType == 1) {
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = getInstance().getCurrentUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                // The user fields are written by fillUserParams into paramMap, and its return
                // value is stored under phoneCode.
                paramMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", paramMap));
            }

            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            if (name != null) {
                paramMap.put("nvrName", name);
            }
            if (deviceId != null) {
                paramMap.put("nvrID", deviceId);
            }
            String url = FenrofenSmartSdk.apiServer + "/ppstrongs/postNVRName.action";
            HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/postNVRName.action"));
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest bodyRequest = request.params(paramMap);
            bodyRequest.tag = tag;
            bodyRequest.execute(new ResponseStringCallback((resultBean, code) -> {
                if (resultBean.getResultCode() == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
                }
            }));
        } else {
            RequestParams requestParams = UserRequestParams.createRequest(5, "deviceName", name);
            // String.valueOf turns a null deviceId into the text "null", so this branch sends it
            // instead of leaving it out.
            requestParams.put("deviceID", String.valueOf(deviceId));
            requestParams.put("deviceTypeID", String.valueOf(deviceType));
            String url = FenrofenSmartSdk.apiServer + "/v1/app/device/name/update";
            HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/device/name/update"));
            request = request.params(requestParams.build());
            request.tag = tag;
            request.execute(new ResponseStringCallback(new ResultCallbackAdapter(callback)));
        }
    }

    /**
     * The voice ID is sent under the deviceID key, and a null ID leaves that key out. requestMode
     * is set to 0 after params are added and before execute.
     */
    public final void deleteDoorbellVoice(final FenrofenUser tag, final IResultCallback callback, String mVoiceId) {
        Map<String, String> paramMap = new HashMap<>();
        UserInfo userInfo = getInstance().getCurrentUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", paramMap));
        }

        paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (mVoiceId != null) {
            paramMap.put("deviceID", mVoiceId);
        }
        Logger.i("UserRequestManager", "--->deleteAudioWord: " + FenrofenSmartSdk.apiServer + "/ppstrongs/delDoorBellVoice.action");
        String url = FenrofenSmartSdk.apiServer + "/ppstrongs/delDoorBellVoice.action";
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/delDoorBellVoice.action"));
        Logger.i("请求参数:", GsonUtil.toJson(paramMap));
        HttpRequest bodyRequest = request.params(paramMap);
        bodyRequest.requestMode = 0;
        bodyRequest.tag = tag;
        bodyRequest.execute(new ResponseStringCallback((requestBean, code) -> handleDeleteDoorbellResult(callback, requestBean, code)));
    }

    public static void postAnswerBell(final FenrofenUser tag, final IStringResultCallback callback, String clientId, String deviceId, String messageId) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "msgID", messageId);
        // clientId is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(clientId)) {
            requestParams.put("clientId", clientId);
        }
        String url = FenrofenSmartSdk.apiServer + "/v1/app/bell/callback";
        HttpRequest request = new PostRequest2(url).params(requestParams.build()).headers(SdkUtils.getOKHttpHeader("/v1/app/bell/callback"));
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> {
            // The result code is checked through logResultCode, which must return the code for
            // 1001 to reach onSuccess.
            if (ResultCodeLogger.logResultCode(resultBean, new StringBuilder("--->postAnswerBell："), "tag") == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
    }


    /**
     * Observable.create defers the work, so nothing is sent until subscription, and each new
     * subscription runs setCamerasIotsAws again.
     */
    public final Observable<Boolean> camerasIotsObservable(ArrayList<CameraIotsInfo> camerasIots) {
        final ArrayList<CameraIotsInfo> params = camerasIots;
        return Observable.create(emitter2 -> setCamerasIotsAws(params, emitter2));
    }

    /**
     * Each item gets its own listener, but all listeners share the one-element counter and
     * isSuccess arrays. That lets them count down the pending updates together and merge the
     * outcome into a single emission. An empty list emits true at once and creates no listener.
     */
    public final void setCamerasIotsAws(List<CameraIotsInfo> params, final ObservableEmitter<Boolean> emitter2) {
        // shared with every listener to track the pending updates and their overall result
        final int[] counter = {params.size()};
        final boolean[] isSuccess = {true};
        if (params.size() > 0) {
            for (CameraIotsInfo iotInfo : params) {
                BaseJSONObject contentJson = new BaseJSONObject();
                // The settings are copied key by key into a fresh JSON object, which is then
                // wrapped under "desired".
                for (String key : iotInfo.getDpSetParas().keySet()) {
                    contentJson.put(key, iotInfo.getDpSetParas().get(key));
                }
                BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(contentJson, "desired");
                new BaseJSONObject().put("state", desiredJson);
                Logger.i("UserRequestManager", "--->setCamerasIots--AWS: " + desiredJson.toString());

                iotInfo.getThingName();
                CountdownCompletionListener callback = new CountdownCompletionListener(this, counter, isSuccess, emitter2);

                new ResultCallbackTask(callback).execute();
            }
        } else {
            emitter2.onNext(true);
        }
    }

    public final void getPromotionList(FenrofenUser tag, IStringResultCallback callback, List tpList) {
        RequestParams requestParams = new RequestParams(5);
        // The whole tpList is serialized into a single tpList parameter.
        requestParams.put("tpList", GsonUtil.toJson(tpList));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/promotion/list";
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/promotion/list"))
                .params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> handlePromotionResult(callback, resultBean, code)));
    }

    public Disposable disposable3;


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


    public Disposable userDisposable;
    public Disposable overviewDisposable;

    public final void getAiSummaryDesc(String deviceId, String day, FenrofenUser fenrofenUser, IAiSummaryDescCallback callback) {
        // deviceID and day are signed together with the token. The day string is passed through
        // without any format check.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        String url = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog("--->getAiSummaryDesc: ", day, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/video/summary/get");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/video/summary/get"))).params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, what) -> onAiSummaryDesc(callback, data, what)));
    }

    public final void getMrdaOverviewWeekData(String deviceId, String startDay, String endDay, Object tag, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "startDay", startDay);
        params.addParam("endDay", endDay);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(StringBuilderAppender.appendAll(new StringBuilder("--->getMrdaOverviewWeekData: "), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/overview/week---", deviceId, "---"), startDay, "---", endDay, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/overview/week");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The session fields are added to the header map only for a logged-in user. Anonymous
        // requests still get "t", the app fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, paramsSort, "\u8bf7\u6c42\u53c2\u6570:");
        // Headers come from the session map through the factory, while the query parameters are
        // the separately signed deviceID/startDay/endDay set.
        HttpRequest input = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramsSort, getRequest)).params(params.getSignedParamsWithToken());
        input.tag = tag;
        input.execute(new ResponseStringCallback((data, what) -> onMrdaOverviewWeekData(callback, data, what)));
    }

    public final void requestOrderRefund(int packageType, String orderNum, String reason, IStringResultCallback iStringResultCallback, FenrofenUser fenrofenUser) {
        RequestParams requestParams = new RequestParams(5);
        // packageType is sent as its decimal string, for example 3 becomes "3".
        requestParams.addParam("packageType", "" + packageType);
        requestParams.addParam("orderNum", orderNum);
        requestParams.addParam("reason", reason);
        Logger.i("UserRequestManager", "--->orderRequestRefund: ", "packageType-" + packageType + "; orderNum-" + orderNum + "; reason-" + reason);
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/request/refund");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/order/request/refund"))).params(requestParams.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onOrderRequestRefund(iStringResultCallback, data, what)));
    }

    public final void getAiSummaryList(String deviceId, String day, FenrofenUser fenrofenUser, IAiSummaryListCallback iAiSummaryListCallback) {
        // Same parameters as getAiSummaryDesc, but sent to the overview endpoint and routed to the
        // list callback.
        RequestParams form = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        String appendAndGet = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog("--->getAiSummaryList: ", day, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/video/summary/getoverview");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/video/summary/getoverview")))
                .params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onAiSummaryList(iAiSummaryListCallback, data, what)));
    }

    /**
     * Returns the cached IoT info, loading it once from encrypted storage when not cached yet.
     */
    public final FenrofenIotInfo getFenrofenIotInfo() {
        // A missing httpClient yields null without touching storage, so nothing is cached before
        // the client exists.
        HttpClient client = httpClient;
        FenrofenIotInfo info = null;
        if (client != null) {
            // Storage is read only while the cached value is null. An empty string or a parse
            // failure leaves it null, so the next call reads storage again.
            if (client.fenrofenIotInfo == null) {
                String encryptData = MMKVUtil.getEncryptData("user_fenrofen_iot");
                if (encryptData != null) {
                    try {
                        // An empty stored string is treated as "no data" and never reaches the
                        // JSON parser.
                        if (!encryptData.equals("")) {
                            info = GsonUtil.fromJson(encryptData, FenrofenIotInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                client.fenrofenIotInfo = info;
            }
            return client.fenrofenIotInfo;
        }
        return null;
    }

    public final void authorizeQrLogin(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String encryptCode) {
        RequestParams requestParams = ParamsFactory.createRequest(5, "encryptCode", encryptCode);
        // The log line is built from baseUrl, but the request itself goes to
        // FenrofenSmartSdk.apiServer.
        String url = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->authorizedLogin: "), baseUrl, "/v1/app/QRCode/login", "tag"), FenrofenSmartSdk.apiServer, "/v1/app/QRCode/login");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/QRCode/login"))).params(requestParams.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onAuthorizedLogin(iStringResultCallback, data, what)));
    }

    public final void handleLoginResponse(ILoginCallback iLoginCallback, final String account, ResponseData responseData, int what) {
        // Only result code 1001 counts as success. Every other code goes to onError with the raw
        // result.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->loginWithThird: "), "tag") != 1001) {
            iLoginCallback.onError(responseData.getResultCode(), responseData.getResult());
            return;
        }
        // A 1001 response without a "result" object calls neither onSuccess nor onError, so the
        // caller gets no callback at all.
        if (responseData.getJsonResult().has("result")) {
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            final UserInfo userInfo = JsonUtil.getUserInfo(result);
            // The account is decoded only when encryption is on and the field is non-empty. The
            // server time is parsed as a long and used as the decode input, so it must be numeric
            // here.
            if (SdkUtils.isEncrypt && !TextUtils.isEmpty(userInfo.getUserAccount())) {
                userInfo.setUserAccount(SdkUtils.decodeParam(userInfo.getUserAccount(), "/app/user/third/login", Long.parseLong(userInfo.getServerTime())));
            }
            // The login time falls back to "0" when the response carries no "t".
            userInfo.setLoginTime(responseData.getJsonResult().optString("t", "0"));
            userInfo.setApiServer(FenrofenSmartSdk.apiServer);
            userInfo.setLogServer(FenrofenSmartSdk.logServer);
            userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
            userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
            // Each pfApi domain or signature that is present overwrites the global FenrofenSmartSdk
            // value as well as the user's copy. Absent keys leave the previous global value in
            // place.
            if (result.has("pfApi")) {
                BaseJSONObject pfApi = result.optBaseJSONObject("pfApi");
                if (pfApi.has("openapi")) {
                    BaseJSONObject openApi = pfApi.optBaseJSONObject("openapi");
                    if (openApi.has("domain")) {
                        FenrofenSmartSdk.fenrofenPlatOpenApiServer = openApi.optString("domain");
                        userInfo.setFenrofenPlatOpenApiServer(FenrofenSmartSdk.fenrofenPlatOpenApiServer);
                    }
                }
                if (pfApi.has("platform")) {
                    BaseJSONObject platform = pfApi.optBaseJSONObject("platform");
                    if (platform.has("domain")) {
                        FenrofenSmartSdk.fenrofenPlatDomain = platform.optString("domain");
                        userInfo.setFenrofenPlatDomain(FenrofenSmartSdk.fenrofenPlatDomain);
                    }
                    if (platform.has("signature")) {
                        FenrofenSmartSdk.fenrofenPlatSignature = platform.optString("signature");
                        userInfo.setFenrofenPlatSignature(FenrofenSmartSdk.fenrofenPlatSignature);
                    }
                }
            }
            // When "iot" is absent, an empty MqttIotInfo is still used, so downloadCrt and the
            // stored "user_mqtt_iot" entry always run with whatever that default holds.
            MqttIotInfo mqttIotInfo = new MqttIotInfo();
            if (result.has("iot")) {
                mqttIotInfo = JsonUtil.getMqttIotInfo(result.optBaseJSONObject("iot"));
            }
            SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), mqttIotInfo.getCrtUrls());
            // The user info is handed to the client before the account is reset below.
            httpClient.setUserInfo(userInfo);
            httpClient.mqttIotInfo = (MqttIotInfo) mqttIotInfo.clone();
            MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
            // The callback receives the account the caller passed in, not the value returned or
            // decoded from the server.
            userInfo.setUserAccount(account);
            iLoginCallback.onSuccess(userInfo);
        }
    }

    public final void setPetDogAlarmEnable(int type, String sn, int enable, FenrofenUser fenrofenUser, StringCallbackAdapter iStringResultCallback) {
        // Type 2 goes through the device/NVR config task, type 3 through setNvrOrBaseConfig with
        // key "263", and every other type through the IoT model POST below.
        if (type == 2) {
            BaseJSONObject desired = JsonWrapper.wrap(JsonIntBuilder.create(enable, "263"), "desired");
            new BaseJSONObject().put("state", desired);
            new UpdateUserDeviceOrNvrConfigTask(new ListenerFailureForwarder(iStringResultCallback)).execute(new Void[0]);
            return;
        }
        if (type == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("263", enable);
            // No CameraInfo is passed, so the target is identified by sn alone.
            setNvrOrBaseConfig((CameraInfo) null, sn, baseJSONObject, (IStringResultCallback) iStringResultCallback);
            return;
        }
        // Two maps are built. paramsSort becomes the POST form (including the JSON body), and
        // headerParams feeds the request factory.
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Session fields (userToken, userID, countryCode, phoneCode) are added only when logged
        // in. "t" and the app fields are added either way.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject baseJSONObject3 = JsonParamsHelper.buildWithSource(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, "263", enable);
        String body = baseJSONObject3.toString();
        if (body != null) {
            // The JSON body is sent as a form entry under an empty-string key.
            paramsSort.put("", body);
        }
        StringBuilder sb = JsonLogHelper.appendAndLog(baseJSONObject3, new StringBuilder("--->setPetDogAlarmEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // %1$s takes sn and %2$s takes the user's country code, for example sn "A1", code "US"
        // gives ...model/set?sn=A1&iotType=4&countryCode=US.
        String url = UrlFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, sb);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap headerParams = new HashMap<>();
        // The header map repeats the session-field block on its own map, so headers and form each
        // carry their own token and "t".
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", userInfo1.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo1, new StringBuilder("userInfoID:"), printStream2, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonParams.putAppParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest httpRequest2 = (PostRequest2) PostRequestFactory.buildRequest(this, headerParams, postRequest);
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(paramsSort));
        // The form map is attached after the headers are built, so it holds the body entry and not
        // the header-only fields.
        HttpRequest input = (PostRequest2) httpRequest2.params(paramsSort);
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onSetPetDogAlarmEnable(iStringResultCallback, data, what)));
    }

    public final void getLeaveTopicList(FenrofenUser fenrofenUser, IBaseModelCallback iBaseModelCallback, String topic, String currentPage) {
        RequestParams form = FormBuilders.buildForm("topic", topic, 5, "currentPage", currentPage);
        // The page size is fixed at 20, and only the page number comes from the caller.
        form.addParam("pageSize", "20");

        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/leave/detail/topic/list");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/leave/detail/topic/list")))
                .params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((data, what) -> onLeaveTopicList(iBaseModelCallback, data, what)));
    }

    public final void uploadAppLog(String params, IStringResultCallback iStringResultCallback) {
        // With no log server configured, the method returns without calling the callback, so
        // callers must not wait on it in that case.
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog: url--isNull");
            return;
        }
        RequestParams form = ParamsFactory.createRequest(5, "params", params);
        Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog: url--" + FenrofenSmartSdk.logServerNew + "/v3/app/upgrade/device/logs");
        Logger.i("UserRequestManager", "--->uploadDeviceUpgradeLog--params: " + params);
        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.logServerNew, "/v3/app/upgrade/device/logs");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v3/app/upgrade/device/logs"))).params(form.getSignedParamsWithToken());
        // This request is tagged with the manager itself, while the others are tagged with the
        // caller-supplied object or user.
        input.tag = this;
        input.execute(new ResponseStringCallback((data, what) -> onUploadDeviceUpgradeLog(iStringResultCallback, data, what)));
    }

    public final void getPetEatOverview(String deviceId, Object obj, IStringResultCallback iStringResultCallback) {
        RequestParams form = ParamsFactory.createRequest(5, "deviceID", deviceId);
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->getPetEatOverview: "),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/overview---", deviceId, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/overview");
        GetRequest2 getRequest = new GetRequest2(appendAndGet);
        HashMap paramsSort = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Same session-header block as the other GET calls. Only the deviceID is signed into the
        // query.
        if (FenrofenUser.getInstance().isLogin()) {
            paramsSort.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, paramsSort, "userID"),
                    "phoneCode", paramsSort);
        }
        paramsSort.put("t", CommonParams.putAppParams(paramsSort, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsSort, "sourceApp", FenrofenSmartSdk.partnerId, paramsSort, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest input = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramsSort, getRequest)).params(form.getSignedParamsWithToken());
        input.tag = obj;
        input.execute(new ResponseStringCallback((data, what) -> onPetEatOverview(iStringResultCallback, data, what)));
    }

    /**
     * Static, so it can be called without a manager instance. Result code 1001 passes the raw
     * result string to onSuccess, and anything else passes the code and error message to onError.
     */
    public static void deleteFamily(FenrofenUser fenrofenUser, IStringResultCallback callback, String familyId) {
        RequestParams params = ParamsFactory.createRequest(5, "homeID", familyId);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->deleteFamily--start:"), FenrofenSmartSdk.apiServer, "/v1/app/home/remove; familyId-", familyId, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/home/remove");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/remove"))).params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, i) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteFamily:"), "tag") == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public static void handleShareForDevResult(IShareForDevCallback callback, ResponseData response, int what) {
        // Missing "userIDS" or "deviceID" fields reach onSuccess as empty strings, never null.
        if (response.getResultCode() == 1001) {
            BaseJSONObject jsonResult = response.getJsonResult();
            callback.onSuccess(jsonResult.optString("userIDS", ""), jsonResult.optString("deviceID", ""));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void handleGetTokenResponse(IGetTokenCallback callback, ResponseData response, int what) {
        if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->getToken2: "), "UserRequestManager") == 1001) {
            BaseJSONObject jsonResult = response.getJsonResult();
            // A missing token becomes "" and a missing smart_switch becomes 0.
            callback.onSuccess(jsonResult.optString("token", ""), JsonUtil.getTimeExpire(jsonResult), jsonResult.optInt("smart_switch", 0));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void getAlarmVoiceList(String deviceId, Object data, IStringResultCallback callback) {
        RequestParams form = ParamsFactory.createRequest(5, "deviceID", deviceId);
        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.appendAndLog(new StringBuilder("--->getAlarmVoiceList: "), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/list---", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/list");
        GetRequest2 request = new GetRequest2(url);
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // Same session-header block as the other GET calls. Only the deviceID is signed into the
        // query.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    App_ResultCode.sendSeatResult(userInfo, new StringBuilder("userInfoID:"), printStream2, params, "userID"),
                    "phoneCode", params);
        }
        params.put("t", CommonParams.putAppParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, params, request)).params(form.getSignedParamsWithToken());
        httpRequest.tag = data;
        httpRequest.execute(new ResponseStringCallback((response, what) -> onAlarmVoiceList(callback, response, what)));
    }

    public final void deleteAlarmVoice(FenrofenUser fenrofenUser, IResultCallback callback, String deviceID, String voiceMaiID) {
        // deviceID and voiceMaiID are both signed into the query. The server's result goes
        // unchanged to onDeleteAlarmVoice.
        RequestParams form = FormBuilders.buildForm("deviceID", deviceID, 5, "voiceMaiID", voiceMaiID);
        String url = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->deleteAlarmVoice: "), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/remove", "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v2/app/alarm/voice/remove");
        HttpRequest input = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/alarm/voice/remove"))).params(form.getSignedParamsWithToken());
        input.tag = fenrofenUser;
        input.execute(new ResponseStringCallback((response, what) -> onDeleteAlarmVoice(callback, response, what)));
    }

    public Disposable contactListDisposable;
    public Disposable combinedIotsSubscription;
    public Disposable userInfoDisposable;
    public Disposable camerasDisposable;

    public final void getUserInfo(IStringResultCallback iStringResultCallback) {
        RequestParams postParams = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getUserInfo: url--" + FenrofenSmartSdk.apiServer + "/v1/app/user/info/get");
        if (SdkUtils.isEncrypt) {
            postParams.put("encryStatus", "1");
        }
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/info/get");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/get"))).params(postParams.build());
        request.tag = this;
        request.execute(new ResponseStringCallback((responseData, n2) -> onUserInfoResponse(iStringResultCallback, responseData, n2)));
    }

    public final void handleOrderInfoResponse(IOrderInfoCallback iOrderInfoCallback, ResponseData responseData, int n) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getOrderInfo: ") == 1001) {
            iOrderInfoCallback.onSuccess(JsonUtil.getOrderInfos(responseData.getJsonResult()));
            return;
        }
        iOrderInfoCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public final void handleAddCustomAiTagResult(IStringResultCallback iStringResultCallback, ResponseData responseData, int n) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->addCustomAiTag: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", iStringResultCallback);
            return;
        }
        iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public final void getLatestLocationFenceList(String sn, String snNum, Object object, IStringResultCallback iStringResultCallback) {
        RequestParams postParams = FormBuilders.buildForm("deviceID", sn, 5, "snNum", snNum);
        String s = "/v1/app/pet/locator/dummy/fencing/list";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->getLatestLocationFenceList: url--"),
                FenrofenSmartSdk.apiServer, s, "UserRequestManager"), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(s)))
                .params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n) -> onLatestLocationFenceResponse(iStringResultCallback, responseData, n)));
    }

    public final void setAllAlarms(int n, String s, FenrofenUser object, SetDeviceParamsRelay setDeviceParamsRelay) {
        if (n == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(1, "845"), "desired");
            new BaseJSONObject().put("state", baseJSONObject);
            new ResultCallbackTask(new ServiceFailureForwarder(setDeviceParamsRelay)).execute(new Void[0]);
            return;
        }
        if (n == 3) {
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(1, "845");
            FenrofenIotManager.getInstance().setDeviceConfig(s, baseJSONObject, setDeviceParamsRelay);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String s2 = IotJsonHelper.putSourceAndBuildJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "845", 1);
        if (s2 != null) {
            map.put("", s2);
        }
        Logger.i("UserRequestManager", "--->setAllAlarms: snNum-" + s + ",enable-1");
        StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{s, getCurrentUserInfo().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonParamsHelper.putClientParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestPreparer.prepare(this, map1, postRequest);
        // The user token is left out of the logged parameters
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = object;
        request1.execute(new ResponseStringCallback((responseData, n3) -> onSetAllAlarmsResponse(setDeviceParamsRelay, responseData, n3)));
    }

    public final void addDeviceServerSendToken(FenrofenUser object, IStringResultCallback iStringResultCallback, String string, String string2) {
        TimeZone timeZone = TimeZone.getDefault();
        int n = timeZone.getRawOffset();
        String string3 = timeZone.getID();
        String string4 = String.format(Locale.CHINA, "UTC%d:%d", n / 1000 / 3600, Math.abs(n / 1000 % 3600) / 60);
        RequestParams postParams = FormBuilders.buildForm("sn", string, 5, "region", string3);
        postParams.put("timeZone", string4);
        postParams.put("putStatus", "1");
        if (!TextUtils.isEmpty(string2)) {
            postParams.put("devPassword", string2);
        }
        String s = "/v1/app/token/get";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->addDeviceServerSendToken: url--"),
                FenrofenSmartSdk.apiServer, s, "UserRequestManager"), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(s))).params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n5) -> onAddDeviceTokenResponse(iStringResultCallback, responseData, n5)));
    }

    public final void modifyMemberDevicePermission(String familyId, String memberId, List deviceAuthorityList, FenrofenUser tag, IResultCallback callback) {
        RequestParams postParams = FormBuilders.buildForm("homeID", familyId, 5, "memberID", memberId);
        if (deviceAuthorityList != null && !deviceAuthorityList.isEmpty()) {
            postParams.put("deviceAuthorityList", GsonUtil.toJson(deviceAuthorityList));
        }
        Logger.i("tag",
                LogAppender.appendParts(new StringBuilder("--->modifyMemberDevicePermission--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/permission/device/update; familyId-", familyId, "; memberId-")
                .append(memberId).append("; deviceAuthorityList-").append(GsonUtil.toJson(deviceAuthorityList)).toString());
        String path = "/v1/app/home/permission/device/update";
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path)))
                .params(postParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((response, n) -> onModifyPermissionResponse(callback, response, n)));
    }

    // Zips the string and XORs the archive with a repeating 32-byte key
    public static byte[] compressString(String string) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        zipOutputStream.putNextEntry(new ZipEntry("compressedString.txt"));
        zipOutputStream.write(string.getBytes());
        zipOutputStream.closeEntry();
        zipOutputStream.close();
        byte[] byArray = byteArrayOutputStream.toByteArray();
        byte[] byArray2 = "XOR_KEY_PLACEHOLDER_0123456789AB".getBytes();
        int n = 0;
        int n2 = 0;
        while (n < byArray.length) {
            if (n2 >= 32) {
                n2 = 0;
            }
            byArray[n] = (byte) (byArray2[n2] ^ byArray[n]);
            ++n;
            ++n2;
        }
        return byArray;
    }

    public final void requestActiveAi(String actCode, String deviceID, IResultCallback callback, Object tag) {
        RequestParams postParams = FormBuilders.buildForm("actCode", actCode, 5, "deviceID", deviceID);
        Logger.i("UserRequestManager", "--->requestActiveAi: deviceID: " + deviceID + "; actCode: " + actCode);
        String string = "/v1/app/ai/order/code/create";
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, string);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).params(postParams.build())).headers(SdkUtils.getOKHttpHeader(string));
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, n3) -> onRequestActiveAiResponse(callback, responseData, n3)));
    }

    public final void postPushToken(int clientType, FenrofenUser tag, IResultCallback callback, String clientId, String pushToken) {
        if (getCurrentUserInfo() == null) {
            callback.onError(-1, "user info is null");
            return;
        }
        RequestParams postParams = new RequestParams(5);
        postParams.put("type", String.valueOf(clientType));
        postParams.put("pushToken", pushToken);
        if (!TextUtils.isEmpty(clientId)) {
            postParams.put("clientId", clientId);
        }
        String string = "/push/token/put";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->postPushToken:"),
                FenrofenSmartSdk.apiServer, string, "tag"), FenrofenSmartSdk.apiServer, string);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) ((PostRequest2) RequestPreparer.prepare(this, map, postRequest)).params(postParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, n) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->postPushToken:"), "tag") == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public final void refreshCameraIots(Object object, List<CameraIotsInfo> cameraIotsList, IStringResultCallback iStringResultCallback) {
        ArrayList<CameraIotsInfo> aiCameraIotsList = new ArrayList<>();
        ArrayList<CameraIotsInfo> fenrofenCameraIotsList = new ArrayList<>();
        ArrayList<CameraIotsInfo> nvrIotsList = new ArrayList<>();
        for (CameraIotsInfo cameraIotsInfo : cameraIotsList) {
            if (cameraIotsInfo.getIotType() == 3) {
                nvrIotsList.add(cameraIotsInfo);
                continue;
            }
            if (cameraIotsInfo.getIotType() == 2) {
                aiCameraIotsList.add(cameraIotsInfo);
                continue;
            }
            fenrofenCameraIotsList.add(cameraIotsInfo);
        }
        Disposable subscription = combinedIotsSubscription;
        if (subscription != null && !subscription.isDisposed()) {
            combinedIotsSubscription.dispose();
        }
        combinedIotsSubscription = Observable.R7(loadAiCameraIots(aiCameraIotsList), loadFenrofenCameraIots(fenrofenCameraIotsList, object), loadNvrIots(nvrIotsList),
                (b1, b2, b3) -> b1 && b2 && b3).G5(Schedulers.d())
                .Y3(AndroidSchedulers.mainThread()).B5(aBoolean -> {
            if (aBoolean) {
                iStringResultCallback.onSuccess("");
                return;
            }
            iStringResultCallback.onError(-1, "");
        });
    }

    public final void setPetLighting(int n, String s, int duration, FenrofenUser object, ManualLightingAdapter manualLightingAdapter) {
        if (n == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonPairFactory.buildTwoEntryJson("185", duration, 1, "167"),
                    "desired");
            new BaseJSONObject().put("state", baseJSONObject);
            new ResultCallbackTask(new LightingFailureForwarder(manualLightingAdapter)).execute(new Void[0]);
            return;
        }
        if (n == 3) {
            BaseJSONObject baseJSONObject = JsonPairFactory.buildTwoEntryJson("185", duration, 1, "167");
            FenrofenIotManager.getInstance().setDeviceConfig(s, baseJSONObject, manualLightingAdapter);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject baseJSONObject = IotParamsHelper.putSourceAndCreateJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "185", duration);
        baseJSONObject.put("167", 1);
        String s1 = baseJSONObject.toString();
        if (s1 != null) {
            map.put("", s1);
        }
        StringBuilder builder = LogLineBuilder.logAndStart("--->setPetLighting--IOT: snNum: ", s, duration, "; duration: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{s, getCurrentUserInfo().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonParamsHelper.putClientParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestPreparer.prepare(this, map1, postRequest);
        // The user token is left out of the logged parameters
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = object;
        request1.execute(new ResponseStringCallback((responseData, n3) -> onSetPetLightingResponse(manualLightingAdapter, responseData, n3)));
    }

    public final Observable loadCameraIotsModels(ArrayList cameraInfoList) {
        List cameraInfos = cameraInfoList;
        return Observable.create(emitter -> {
            int[] pendingCount = {cameraInfos.size()};
            boolean[] completed = {false};
            RequestResult requestResult = new RequestResult();
            if (cameraInfos.size() > 0) {
                HashMap cameraIotsMap = new HashMap<>();
                for (CameraIotsInfo info : (List<CameraIotsInfo>) cameraInfos) {
                    ArrayList target = new ArrayList<>();
                    target.add("118");
                    Logger.i("UserRequestManager", "--->getCamerasIots--Fenrofen: " + target.toString());
                    FenrofenIotManager.getInstance()
                            .getAddDeviceConfig(info.getSn(), target, info.getDeviceSignature(), info.getT(), true,
                            new CamerasIotsCollector(this, cameraIotsMap, info, completed, pendingCount, requestResult, emitter));
                }
                return;
            }
            requestResult.setSuccess(true);
            requestResult.setResultCode(1001);
            emitter.onNext(requestResult);
        });
    }

    public final void updateSoundFlag(int n, FenrofenUser object, IStringResultCallback iStringResultCallback) {
        RequestParams postParams = new RequestParams(5);
        postParams.put("soundFlag", String.valueOf(n));
        String s = "/v1/app/sound/flag/update";
        String string = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(string).headers(SdkUtils.getOKHttpHeader(s))).params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n4) -> handleSoundFlag(iStringResultCallback, responseData, n4)));
    }

    public final Observable loadIotsForDevices(ArrayList familyIdList, Object object) {
        List familyIds = familyIdList;
        return Observable.create(emitter -> fetchJoinFamilyDevices(familyIds, object, emitter));
    }

    public final void fetchJoinFamilyDevices(List familyIds, Object object, ObservableEmitter emitter) {
        RequestResult requestResult = new RequestResult();
        List deviceList = new ArrayList<>();
        if (familyIds != null && familyIds.size() > 0) {
            AtomicInteger atomicInteger = new AtomicInteger(familyIds.size());
            for (String familyId : (List<String>) familyIds) {
                RequestParams postParams = FormBuilders.buildForm("homeID", familyId, 5, "funSwitch", "1");
                Logger.i("tag", "--->getJoinFamilyDeviceList--start:",
                        FenrofenSmartSdk.apiServer + "/v1/app/home/join/device/list; familyId-" + familyId);
                String s = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer,
                        "/v1/app/home/join/device/list");
                HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(s).headers(SdkUtils.getOKHttpHeader("/v1/app/home/join/device/list")))
                        .params(postParams.build());
                request.tag = object;
                request.execute(new ResponseStringCallback((responseData, n) -> onJoinDeviceListResponse(atomicInteger, deviceList, requestResult, emitter, responseData, n)));
            }
            return;
        }
        requestResult.setSuccess(true);
        requestResult.setDeviceList(deviceList);
        emitter.onNext(requestResult);
    }

    public static void distributeNetwork(FenrofenUser object, IStringResultCallback iStringResultCallback) {
        String s = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/distribute/network");
        HttpRequest getRequest = new GetRequest2(s);
        getRequest.tag = object;
        getRequest.execute(new ResponseStringCallback((responseData, n) -> {
            if (responseData.getResultCode() == 1001) {
                iStringResultCallback.onSuccess(responseData.getResult());
                return;
            }
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }


    private static final String TAG = "UserRequestManager";

    public Disposable loginDisposable;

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


    public final void getDeviceTypeInfoBySn(Object userObj, String snNum, IStringResultCallback callback) {
        RequestParams params = RequestParamsFactory.createRequest(5, "sn", snNum);

        String url2 = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(new StringBuilder("--->getDeviceTypeInfoBySn: "),
                FenrofenSmartSdk.apiServer, "/v1/app/device/type/name/get", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/device/type/name/get");
        HttpRequest paramRequest = new GetRequest2(url2)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/type/name/get"))
                .params(params.getSignedParamsWithToken());

        // 设置UserObj
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleDeviceTypeInfoBySn(callback, data, index)));
    }

    /**
     * Only code 1001 reaches the parser. The voice mail list is read from the "result" field as an
     * object.
     */
    public final void handleVoiceMailList(IGetVoiceMailListCallback callback, ResponseData rd, int errno) {
        // 1001 is success
        if (ResultCodeLogger.logResultCode(rd, new StringBuilder("--->getLeaveMessageList2: "), "UserRequestManager")
                == 1001) {
            callback.onSuccess(JsonUtil.getVoiceMailList2(rd.getJsonResult().optBaseJSONObject("result")));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * Unlike the voice mail list, the song list is read from "result" as an array.
     */
    public final void handleMusicList(IGetMusicListCallback callback, ResponseData rd, int errno) {
        if (ResultCodeLogger.logResultCode(rd, new StringBuilder("--->getMusicList: "), "UserRequestManager")
                == 1001) {
            callback.onSuccess(JsonUtil.getSongList(rd.getJsonResult().optBaseJSONArray("result")));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    public final void handleCloudStoragePackage(IServicePackageCallback callback, ResponseData rd, int errno) {
        if (ResponseLogUtil.logResponse(rd, "UserRequestManager", "--->getCloudStoragePackageInfo: ")
                == 1001) {
            // The package info is parsed from the whole JSON result, not from its "result" field.
            callback.onSuccess(JsonUtil.getServicePackageInfo(rd.getJsonResult()));
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * iotType picks one of three routes. 2 completes through ResultCallbackTask with
     * SdRecordTypeResultForwarder. 3 hands a single-entry object keyed "104" to FenrofenIotManager.
     * Any other value is posted over HTTP below.
     */
    public final void setSdRecordType(int iotType, String deviceId, int recordType, Object userObj, IStringResultCallback callback) {
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(recordType, "104"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new SdRecordTypeResultForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(recordType, "104");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, object, callback);
            return;
        }
        // Login fields (token, user ID, country and phone code) are added only when a user is
        // logged in. Without login the request carries just the common fields.
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        // "t" is stored after putCommonParams has added phoneType, appVer, appVerCode and lngType
        // to the same map.
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotParamJsonHelper.putAndBuild(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "104", recordType);
        String serialized = object.toString();
        // The serialized property object is stored only when it is non-null.
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }
        StringBuilder builder = JsonLogHelper.appendJson(object, new StringBuilder("--->setSdRecordType: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The model-set endpoint always gets iotType=4 in its query, whatever iotType the caller
        // passed. The serial and country code fill the two placeholders in order.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceId, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        // A second map is built the same way and handed to OkHttpRequestFactory. requestParamMap
        // is attached afterwards as the request's params.
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }
        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, postRequest);
        // Logs a copy with userToken removed. Removing it from requestParamMap itself would strip
        // the token from the request that is sent.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params go on the request returned by buildRequest, so they must be set after that call.
        HttpRequest paramRequest2 = (PostRequest2) paramRequest.params(requestParamMap);
        paramRequest2.userObj = userObj;
        paramRequest2.execute(new ResponseStringCallback((data, index) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSdRecordType: "), "tag") == 1001) {
                // Success passes on the raw result string of the response.
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void requestToken(IGetTokenCallback callback, FenrofenUser userObj) {
        TimeZone timeZone = TimeZone.getDefault();
        int rawOffset = timeZone.getRawOffset();
        String id = timeZone.getID();
        // Uses getRawOffset, so daylight saving is not included. Hours truncate toward zero and
        // minutes take the absolute remainder. For example, -12600 s gives hours -3 and minutes
        // 30, "UTC-3:30", and 19800 s gives "UTC5:30". Minutes are not zero-padded, so 28800 s
        // reads "UTC8:0".
        int seconds = rawOffset / 1000;
        int hours = seconds / 3600;
        int minutes = Math.abs(seconds % 3600) / 60;
        // A fixed locale keeps the digits in the timezone text independent of the device language.
        RequestParams returnValue = FormBuilders.buildForm("region", id, 5,
                "timezone", String.format(Locale.CHINA, "UTC%d:%d", hours, minutes));
        returnValue.addParam("userID", String.valueOf(getUserInfo2().getUserID()));

        Logger.i("tag", "getToken apiServer:" + FenrofenSmartSdk.apiServer);
        // The URL is built without a log prefix; the server is logged on its own just above.
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/token/get");
        HttpRequest paramRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/token/get"))
                .params(returnValue.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleToken(callback, data, index)));
    }

    public final void handleEnjoyOrderInfo(IEnjoyInfoCallback callback, ResponseData rd, int errno) {
        if (ResponseLogUtil.logResponse(rd, "UserRequestManager", "--->getEnjoyOrderInfo: ")
                == 1001) {
            // 解析json
            callback.onSuccess(GsonUtil.fromJson(rd.getJsonResult().optString("result"), EnjoyInfo.class));
            return;
        }
        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    public final void getLatestLocation(String deviceID, String deviceSn, Object userObj, IStringResultCallback callback) {
        RequestParams arrayOfPairs = FormBuilders.buildForm("deviceID", deviceID, 5, "snNum", deviceSn);
        Logger.i("UserRequestManager",
                "--->getLatestLocation: url--" + FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/positioning/newest/list");

        String url = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.buildLogMessage(
                new StringBuilder("--->getLatestLocation--: snNum: "), deviceSn, "; deviceID: ", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/positioning/newest/list");
        GetRequest2 params = new GetRequest2(url);
        HttpRequest paramRequest = params.headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/positioning/newest/list"))
                .params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleLatestLocation(callback, data, index)));
    }

    public final void deleteVoiceMail(int channel, FenrofenUser userObj, IResultCallback callback, String deviceIdValue, String voiceMailID) {
        RequestParams arrayOfPairs = FormBuilders.buildForm("deviceID", deviceIdValue, 5, "voiceId", voiceMailID);
        // Channel is sent only when positive. Zero or a negative value leaves it out of the
        // request.
        if (channel > 0) {
            arrayOfPairs.addParam("channel", String.valueOf(channel));
        }
        String prefix = FenrofenSmartSdk.apiServer;

        StringBuilder builder = new StringBuilder("--->deleteVoiceMail: ");
        String url = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(builder,
                prefix, "/v1/app/bell/voice/remove", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/bell/voice/remove");

        HttpRequest paramRequest = (PostRequest2) (new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/bell/voice/remove")))
                .params(arrayOfPairs.getSignedParamsWithToken());
        // Retry count is zeroed for this removal only. The other requests here keep the request
        // default.
        paramRequest.retryCount = 0;
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleDeleteVoiceMail(callback, data, index)));
    }

    public final void setPirDetEnable(int iotType, String deviceId, int enable, FenrofenUser userObj, PirDetectCallback callback) {
        // The PirDetectCallback is held as an IStringResultCallback so the HTTP reply handler can
        // take it.
        IStringResultCallback resultCallback = callback;
        // Same three routes as setSdRecordType, with property key "150". 2 completes through
        // ErrorCallbackForwarderB, 3 goes to FenrofenIotManager, and anything else is posted over
        // HTTP.
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "150"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ErrorCallbackForwarderB(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject value = JsonObjectFactory.buildSingleEntryJson(enable, "150");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, value, callback);
            return;
        }
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // Adds sourceApp and the "150" entry, then returns the serialized property object. It is
        // stored only when non-null.
        String serialized = IotParamHelper.putAndSerialize(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "150", enable);
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }

        StringBuilder builder2 = LogMessageBuilder.build(
                "--->setPirDetEnable: snNum-",
                deviceId,
                enable,
                ",enable-",
                "UserRequestManager"
        ).append(FenrofenSmartSdk.apiServer);

        Object[] deviceSnNum = new Object[]{deviceId, getUserInfo2().getCountryCode()};
        // iotType=4 is fixed in the query here as well, independent of the iotType argument.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                deviceSnNum, builder2);
        PostRequest2 paramRequest = new PostRequest2(url);
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }

        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest2 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, paramRequest);
        // The token is dropped from a logged copy only. The map that is sent still carries it.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params are attached to the request built from commonParamMap, after buildRequest
        // returns.
        HttpRequest paramRequest3 = (PostRequest2) paramRequest2.params(requestParamMap);
        paramRequest3.userObj = userObj;
        paramRequest3.execute(new ResponseStringCallback(
                (data, index) -> handlePirDetEnable(resultCallback, data, index)));
    }

    public final void getAiSearchStatus(IAiSearchStatusCallback callback, FenrofenUser userObj) {
        RequestParams arrayOfPairs = new RequestParams(5);
        StringBuilder builder = new StringBuilder("--->getAiSearchStatus: ");
        String mapApi = "/v1/app/ai/search/status";

        String url = LogMessageHelper.appendAndGet(UrlLogBuilder.appendLogAndReset(builder, FenrofenSmartSdk.apiServer, mapApi,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, mapApi);
        GetRequest2 getRequest = new GetRequest2(url);
        HttpRequest request = getRequest.headers(SdkUtils.getOKHttpHeader(mapApi));
        HttpRequest paramRequest = request.params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleAiSearchStatus(callback, data, index)));
    }

    /**
     * Success is decided by the logged result code. The code is also appended to the log text
     * first.
     */
    public final void handleAiSearchStatus(IAiSearchStatusCallback callback, ResponseData rd, int errno) {
        if (ResultCodeLogger.logResultCode(rd, ResponseFormatter.appendResultCode(rd, new StringBuilder("--->getAiSearchStatus: "), "--"), "UserRequestManager")
                == 1001) {
            BaseJSONObject result = rd.getJsonResult();
            // A missing JSON body still counts as success and passes null to onSuccess, so
            // callbacks must accept a null bean.
            callback.onSuccess(result != null
                    ? GsonUtil.fromJson(result.optString("result"), AiSearchStatusBean.class) : null);
            return;
        }

        // 执行错误回调
        callback.onError(rd.getResultCode(), rd.getErrorMessage());
    }

    /**
     * listDTO must be non-null, since every field is read from it. All hunt point fields go as
     * signed params of a GET. The log prefix says updateHuntList, and the reply goes to
     * handleUpdateHuntList.
     */
    public final void addHuntPoint(String deviceID, HuntSignLIstBean.ListDTO listDTO, FenrofenUser userObj, IStringResultCallback callback) {
        RequestParams arrayOfPairs = RequestParamsFactory.createRequest(5, "deviceID", deviceID);
        arrayOfPairs.addParam("id", listDTO.getId());
        arrayOfPairs.addParam("name", listDTO.getName());
        arrayOfPairs.addParam("date", listDTO.getDate());
        arrayOfPairs.addParam("time", listDTO.getTime());
        arrayOfPairs.addParam("lon", listDTO.getLon());
        arrayOfPairs.addParam("lat", listDTO.getLat());
        arrayOfPairs.addParam("type", listDTO.getType());
        arrayOfPairs.addParam("color", listDTO.getColor());
        arrayOfPairs.addParam("remark", listDTO.getRemark());

        String mapApi = "/v1/app/hunting/point/update";
        String url2 = LogMessageHelper.appendAndGet(PrefixLogHelper.appendLog("--->updateHuntList:--", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, mapApi);

        HttpRequest paramRequest = (GetRequest2) (new GetRequest2(url2)
                .headers(SdkUtils.getOKHttpHeader(mapApi)))
                .params(arrayOfPairs.getSignedParamsWithToken());
        paramRequest.userObj = userObj;

        // 执行请求之后的回调结果
        paramRequest.execute(new ResponseStringCallback(
                (data, index) -> handleUpdateHuntList(callback, data, index)));
    }

    /**
     * Same three routes as setPirDetEnable, with property key "151". 2 completes through
     * PirSensitivityResultForwarder, 3 goes to FenrofenIotManager, and anything else is posted over
     * HTTP.
     */
    public final void setPirDetSensitivity(int iotType, String deviceId, int sensitivity, FenrofenUser userObj, PirSensitivityCallback callback) {
        IStringResultCallback resultCallback = callback;
        if (iotType == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(sensitivity, "151"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new PirSensitivityResultForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            BaseJSONObject value = JsonObjectFactory.buildSingleEntryJson(sensitivity, "151");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceId, value, callback);
            return;
        }
        HashMap requestParamMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            requestParamMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out1, requestParamMap, "userID"),
                    "phoneCode", requestParamMap);
        }
        requestParamMap.put("t", CommonRequestParams.putCommonParams(requestParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // Adds sourceApp and the "151" entry. The returned serialized object is stored only when
        // non-null.
        String serialized = IotParamHelper.putAndSerialize(requestParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "151", sensitivity);
        if (serialized != null) {
            requestParamMap.put("", serialized);
        }

        StringBuilder logBuilder = LogMessageBuilder.build(
                "--->setPirDetSensitivity: snNum-",
                deviceId,
                sensitivity,
                ",sensitivity-",
                "UserRequestManager"
        ).append(FenrofenSmartSdk.apiServer);

        Object[] formatArgs = new Object[]{deviceId, getUserInfo2().getCountryCode()};
        // The serial and the user's country code fill the two placeholders in order. iotType stays
        // 4 in the URL.
        String url = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                formatArgs, logBuilder);
        PostRequest2 paramRequest = new PostRequest2(url);
        HashMap commonParamMap = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParamMap.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), out1, commonParamMap, "userID"),
                    "phoneCode", commonParamMap);
        }

        commonParamMap.put("t", CommonRequestParams.putCommonParams(commonParamMap, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putAndLog(commonParamMap, "sourceApp", FenrofenSmartSdk.partnerId, commonParamMap, "请求参数:");
        HttpRequest paramRequest2 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParamMap, paramRequest);
        // The logged copy leaves out userToken. requestParamMap keeps it for the request.
        HashMap loggedParams = new HashMap<>(requestParamMap);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        // Params must be set on the request returned by buildRequest, not on the original
        // PostRequest2.
        HttpRequest paramRequest3 = (PostRequest2) paramRequest2.params(requestParamMap);
        paramRequest3.userObj = userObj;
        paramRequest3.execute(new ResponseStringCallback(
                (data, index) -> handlePirDetSensitivity(resultCallback, data, index)));
    }


    /**
     * tag must be non-null: the response handler reads tag.getClass() to label the log. Result
     * code 1001 is success, and anything else goes to onError with the server's code and message.
     */
    public static void bindChimeSubDevices(final Object tag, final IStringResultCallback baseCallback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        String apiPath = "/pps/user/recycle/mark";
        String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
        HttpRequest request = (PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest paramsRequest = (PostRequest2) request.setParams(params);
        paramsRequest.tag = tag;
        paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> {
            String tag1 = tag.getClass().getSimpleName();
            int result = ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->getMessageHas:"), tag1);
            if (result == 1001) {
                baseCallback.onSuccess(responseData.getResult());
            } else {
                baseCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * The response is handed on to handleNewEventResponse together with the callback.
     */
    public final void checkAppVersion(FenrofenUser tag, IBaseModelCallback listener) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        String apiPath = "/v3/app/event/new/get";
        String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
        HttpRequest request = (PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest paramsRequest = (PostRequest2) request.setParams(params);
        paramsRequest.tag = tag;
        paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> handleNewEventResponse(listener, responseData, i)));
    }

    /**
     * Writes enable under "150" and sensitivity under "151". The HTTP path also puts the login and
     * common fields into the same JSON object as sourceApp.
     */
    public final void setPirDetection(final int iotType, final String snNum, final int enable, final int sensitivity, final FenrofenUser tag, final PirDetectionCallback listener) {
        final IStringResultCallback baseCallback = listener;
        // iotType 2 answers through the task, 3 goes through the IoT manager, others use the HTTP API
        if (iotType == 2) {
            BaseJSONObject json = JsonWrapHelper.wrap(IntPairJsonHelper.build("150", enable, sensitivity, "151"), "desired");
            BaseJSONObject stateJson = new BaseJSONObject();
            stateJson.put("state", json);
            new ResultCallbackTask(new PirDetectionResultAction(listener)).execute(new Void[0]);
        } else if (iotType == 3) {
            BaseJSONObject json = IntPairJsonHelper.build("150", enable, sensitivity, "151");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, json, listener);
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
                CountryCodeParamsHelper.put(userInfo, "countryCode",
                        UserIdParamsHelper.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            // Adds the common fields after the login fields, so both end up in the map before it
            // is folded into the JSON body.
            params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "150", enable);
            jsonObject.put("151", sensitivity);
            String json = jsonObject.toString();
            if (json != null) {
                params.put("", json);
            }
            StringBuilder logBuilder = PirDetectionLogHelper.log("--->setPirDetection: snNum-", snNum, enable, ",enable-",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            // The placeholders are positional: %1$s takes snNum and %2$s the user's country code.
            // So sn "A1" and code "US" give "...?sn=A1&iotType=4&countryCode=US". iotType=4 is
            // fixed here for every iotType that reaches this branch.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{snNum, getUserInfo().getCountryCode()}, logBuilder);
            PostRequest2 request = new PostRequest2(url);
            // a second parameter set is used to sign the request
            HashMap signParams = new HashMap<>();
            UserInfo signUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signParams.put("userToken", signUserInfo.getUserToken());
                UserTokenPrinter.print(signUserInfo, new StringBuilder("userInfoToken:"), System.out);
                CountryCodeParamsHelper.put(signUserInfo, "countryCode",
                        UserIdParamsHelper.printAndPut(signUserInfo, new StringBuilder("userInfoID:"), System.out, signParams, "userID"),
                        "phoneCode", signParams);
            }
            signParams.put("t", CommonParamsHelper.putCommonParams(signParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamsHelper.putAndLog(signParams, "sourceApp", FenrofenSmartSdk.partnerId, signParams, "请求参数:");
            // The signature is computed from signParams. The body set on the next lines is params,
            // which also holds the "150"/"151" values.
            HttpRequest request2 = (PostRequest2) IotSignHelper.sign(this, signParams, request);
            // Only this copy loses userToken before logging; the map that is actually sent still
            // carries it.
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            HttpRequest paramsRequest = (PostRequest2) request2.setParams(params);
            paramsRequest.tag = tag;
            paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> handlePirDetectionResponse(baseCallback, responseData, i)));
        }
    }

    /**
     * tag must be non-null, because its class name labels the response log. The body is parsed
     * into ProductKinds before the result code is checked.
     */
    public static void getMainAddProductList(final IProduct2Callback baseCallback, final FenrofenUser tag) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        String apiPath = "/arenti/v2/product/list";
        String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
        HttpRequest request = (GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest paramsRequest = (GetRequest2) request.setParams(params);
        paramsRequest.tag = tag;
        paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> {
            Logger.i(tag.getClass().getSimpleName(), "--->getProductList:" + responseData.getResult());
            ProductKinds indexes = GsonUtil.fromJson(responseData.getResult(), ProductKinds.class);
            if (responseData.getResultCode() == 1001) {
                baseCallback.onSuccess(indexes);
            } else {
                baseCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void shareDevice(final int newFriend, String userIDS, String deviceUUID, String deviceID, final IShareForDevCallback callback, final FenrofenUser tag) {
        // newFriend == 1 removes an NVR share via nvrID. Any other value cancels a friend's device
        // share using deviceUUID, userIDS and deviceID.
        if (newFriend == 1) {
            HashMap params = new HashMap<>();
            UserInfo userInfo = getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
            }
            params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            if (userIDS != null) {
                params.put("userIDS", userIDS);
            }
            if (deviceID != null) {
                params.put("nvrID", deviceID);
            }
            String apiPath = "/ppstrongs/deleteShareNvr.action";
            String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
            HttpRequest request = (PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
            Logger.i("请求参数:", GsonUtil.toJson(params));
            HttpRequest paramsRequest = (PostRequest2) request.setParams(params);
            paramsRequest.tag = tag;
            paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> handleShareDeviceResponse(callback, responseData, i)));
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
            }
            params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            if (deviceUUID != null) {
                params.put("deviceUUID", deviceUUID);
            }
            // String.valueOf turns a null into the text "null", so here a missing userIDS or
            // deviceID is sent as "null". The first branch omits null values instead.
            params.put("userIDS", String.valueOf(userIDS));
            params.put("deviceID", String.valueOf(deviceID));
            String apiPath = "/ppstrongs/cancelFriendDevice.action";
            String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
            HttpRequest request = (PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
            Logger.i("请求参数:", GsonUtil.toJson(params));
            HttpRequest paramsRequest = (PostRequest2) request.setParams(params);
            paramsRequest.tag = tag;
            paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> {
                if (responseData.getResultCode() == 1001) {
                    // optString with "" means a reply lacking userIDS or deviceID reports an empty
                    // string rather than null.
                    callback.onSuccess(responseData.getJsonResult().optString("userIDS",
                            ""), responseData.getJsonResult().optString("deviceID", ""));
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    /**
     * The parameter names are not their roles. tag is the int value written under "104",
     * sensitivity is the duration converted for "105", and listener is the object the HTTP request
     * is tagged with.
     */
    public final void setPlaybackRecordVideo(final int iotType, String snNum, final int tag, final int sensitivity, final FenrofenUser listener, final SdRecordCallback baseCallback) {
        // iotType 2 answers through the task, 3 goes through the IoT manager, others use the HTTP API
        if (iotType == 2) {
            BaseJSONObject json = IntJsonHelper.build(tag, "104");
            // The duration goes through sdRecordDurationToIot in all three branches, so each path
            // writes "105" in the same converted form.
            json.put("105", JsonUtil.sdRecordDurationToIot(sensitivity));
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", json);
            BaseJSONObject stateJson = new BaseJSONObject();
            stateJson.put("state", desiredJson);
            new ResultCallbackTask(new SdRecordResultAction(baseCallback)).execute(new Void[0]);
        } else if (iotType == 3) {
            BaseJSONObject json = IntJsonHelper.build(tag, "104");
            json.put("105", JsonUtil.sdRecordDurationToIot(sensitivity));
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, json, baseCallback);
        } else {
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
                CountryCodeParamsHelper.put(userInfo, "countryCode",
                        UserIdParamsHelper.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "104", tag);
            jsonObject.put("105", JsonUtil.sdRecordDurationToIot(sensitivity));
            String json = jsonObject.toString();
            if (json != null) {
                params.put("", json);
            }
            StringBuilder logBuilder = JsonLogHelper.log(jsonObject, new StringBuilder("--->setPlaybackRecordVideo: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            // Same URL shape as the PIR request: %1$s is snNum, %2$s the country code, and iotType
            // is always 4 in the query.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{snNum, getUserInfo().getCountryCode()}, logBuilder);
            PostRequest2 request = new PostRequest2(url);
            // a second parameter set is used to sign the request
            HashMap signParams = new HashMap<>();
            UserInfo signUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                signParams.put("userToken", signUserInfo.getUserToken());
                UserTokenPrinter.print(signUserInfo, new StringBuilder("userInfoToken:"), System.out);
                CountryCodeParamsHelper.put(signUserInfo, "countryCode",
                        UserIdParamsHelper.printAndPut(signUserInfo, new StringBuilder("userInfoID:"), System.out, signParams, "userID"),
                        "phoneCode", signParams);
            }
            signParams.put("t", CommonParamsHelper.putCommonParams(signParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamsHelper.putAndLog(signParams, "sourceApp", FenrofenSmartSdk.partnerId, signParams, "请求参数:");
            // Signed with signParams while params is sent as the body, so the "104"/"105" values
            // are not part of the signing input.
            HttpRequest request2 = (PostRequest2) IotSignHelper.sign(this, signParams, request);
            // The copy is logged without userToken; params keeps it for the request.
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParams));
            HttpRequest paramsRequest = (PostRequest2) request2.setParams(params);
            paramsRequest.tag = listener;
            paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> {
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->setPlaybackRecordVideo: "), "tag") == 1001) {
                    baseCallback.onSuccess(responseData.getResult());
                } else {
                    baseCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    public static void dealHomeShareMessage(int DealMessageId, final FenrofenUser tag, final IResultCallback callback, List deltePraResponsess) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // Joins the list with "-", e.g. ["a","b","c"] gives "a-b-c". A null or empty list leaves
        // the empty string. Each element is cast to String, so a non-String element throws
        // ClassCastException.
        String deviceIDList = "";
        if (deltePraResponsess != null && deltePraResponsess.size() > 0) {
            boolean isOne = true;
            for (int j = 0; j < deltePraResponsess.size(); j++) {
                if (isOne) {
                    deviceIDList = deviceIDList + (String) deltePraResponsess.get(j);
                    isOne = false;
                } else {
                    deviceIDList = (deviceIDList + "-") + (String) deltePraResponsess.get(j);
                }
            }
        }
        if (deviceIDList != null) {
            params.put("deviceIDList", deviceIDList);
        }
        // The int id is sent as its decimal text under nvrID, e.g. 42 becomes "42".
        String userID = String.valueOf(DealMessageId);
        if (userID != null) {
            params.put("nvrID", userID);
        }
        String apiPath = "/ppstrongs/postUnbindingNVR.action";
        String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
        HttpRequest request = (PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest paramsRequest = (PostRequest2) request.setParams(params);
        paramsRequest.intParams = 1;
        paramsRequest.tag = tag;
        paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> handleUnbindNvrResponse(callback, responseData, i)));
    }

    /**
     * Sends a GET to an arbitrary apiPath on the API server, with the base fields plus
     * caller-supplied string parameters.
     */
    public final void webRequest(String apiPath, Map otherParams, IStringResultCallback baseCallback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", LoginParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // otherParams must not be null, since isEmpty is called on it. Its entries are added after
        // the base fields, so a caller key such as "sourceApp" or "t" replaces the base value.
        if (!otherParams.isEmpty()) {
            for (String key : (Set<String>) otherParams.keySet()) {
                // Values are cast to String; any other value type throws ClassCastException here.
                String tempParam = (String) otherParams.get(key);
                // Entries with a null key or value are not sent, but the log line below still runs
                // for them.
                if (!(key == null || tempParam == null)) {
                    params.put(key, tempParam);
                }
                ParamLogHelper.log(new StringBuilder("--->webRequestOld: ").append(key).append(": "),
                        (String) otherParams.get(key), "UserRequestManager");
            }
        }
        String url = UrlBuilderHelper.buildUrl(StartLogHelper.log(new StringBuilder("--->webRequestOld--start:"),
                FenrofenSmartSdk.apiServer, apiPath, "UserRequestManager"), FenrofenSmartSdk.apiServer, apiPath);
        HttpRequest request = (GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        HttpRequest paramsRequest = (GetRequest2) request.setParams(params);
        // The request is tagged with this manager rather than a caller object.
        paramsRequest.tag = this;
        paramsRequest.enqueue(new ResponseStringCallback((responseData, i) -> handleWebRequestResponse(baseCallback, responseData, i)));
    }

    /**
     * On code 1001 the user is built from the "result" object; any other code goes to onError.
     */
    public final void handleLoginResponse(String userId, final ILoginCallback baseCallback, ResponseData responseData, int i) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->loginWithUid2: "), "tag") == 1001) {
            BaseJSONObject json1;
            UserInfo userInfo;
            if (responseData.getJsonResult().has("result")) {
                json1 = responseData.getJsonResult().optBaseJSONObject("result");
                userInfo = JsonUtil.getUserInfo(json1);
                // The login time comes from the top-level "t" of the reply, not from "result". It
                // defaults to "0" when absent.
                userInfo.setLoginTime(responseData.getJsonResult().optString("t", "0"));
                // The current SDK servers and partner id are stored on the user so later requests
                // know which endpoints this login belongs to.
                userInfo.setApiServer(FenrofenSmartSdk.apiServer);
                userInfo.setLogServer(FenrofenSmartSdk.logServer);
                userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
                userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
                // Starts from an empty MqttIotInfo, so a reply without "iot" still gives a
                // non-null object for getCrtUrls and the saves below.
                MqttIotInfo mqttIotInfo = new MqttIotInfo();
                if (json1.has("iot")) {
                    mqttIotInfo = JsonUtil.getMqttIotInfo(json1.optBaseJSONObject("iot"));
                }
                SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), mqttIotInfo.getCrtUrls());
                httpClient.saveUserInfo(userInfo);
                httpClient.mqttIotInfo = (MqttIotInfo) mqttIotInfo.clone();
                // The MQTT info is stored encrypted in MMKV as fastjson text under
                // "user_mqtt_iot".
                MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
                userInfo.setUserAccount(userId);
                baseCallback.onSuccess(userInfo);
            }
        } else {
            baseCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Sends a customer topic message. familyMemberId goes in as "topic", userIds as "files",
     * authTime as "text", and userType as "contactDetails".
     */
    public final void updateFamilyMemberNickname(FenrofenUser tag, IStringResultCallback baseCallback, String familyMemberId, String authTime, String userIds, String userType) {
        RequestParams params = new RequestParams(5);
        params.addParam("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        params.addParam("topic", familyMemberId);
        params.addParam("files", userIds);
        // contactDetails is omitted when userType is null or empty.
        if (!TextUtils.isEmpty(userType)) {
            params.addParam("contactDetails", userType);
        }
        params.addParam("text", authTime);
        String apiPath = "/v1/app/customer/leave/topic/send";
        String url = UrlBuilderHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, apiPath);
        // Unlike the map-based requests, the parameters here are signed together with the token by
        // RequestParams.
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url).setHeaders(SdkUtils.getOKHttpHeader(apiPath))).setParams(params.getSignedParamsWithToken());
        request.tag = tag;
        request.enqueue(new ResponseStringCallback((responseData, i) -> handleUploadOtherProblemFeedback(baseCallback, responseData, i)));
    }


    public Disposable cancelDisposable;

    public Disposable removeDisposable;

    /**
     * Writes the polygon privacy payload under key "233". Any type other than 2 or 3 takes the
     * HTTP route, so an unexpected value still sends a request.
     */
    public final void setPolygonPrivacy(int type, String id, String params, FenrofenUser user, PolygonPrivacyCallback polygonPrivacy) {
        if (type == 2) {
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("233", params), "desired");

            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new ParamsErrorAdapter(polygonPrivacy)).execute(new Void[0]);

        } else if (type == 3) {

            // Type 3 hands the same key and the raw params string to FenrofenIotManager; keep the key
            // in step with the other branches.
            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("233", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonPrivacy);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            // When no user is logged in, userToken, userID, countryCode and phoneCode are left out
            // and the request goes out with only the common app fields.
            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                // The value returned by appendUserInfo is what putUserParams receives as the user
                // id.
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            // The common field names are passed to putCommonParams, and whatever it returns is
            // stored under "t".
            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("233", params);
            String body = params2.toString();
            // params is put into the body as a string value, not parsed into an object; the whole
            // JSON text then goes into the form map as one entry next to the account fields.
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonPrivacy: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            // The country code in the URL comes from getUserInfo2 and is read even when the login
            // check above failed.
            String countryCode = this.getUserInfo2().getCountryCode();
            // With id "SN1" and country code "US" the appended path is
            // /fenrofen/app/iot/model/set?sn=SN1&iotType=4&countryCode=US, added after whatever the
            // builder already holds.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            // A second map is built the same way but only goes to buildRequest. The form actually
            // posted is parameters, attached by request.params, so a new field meant for the
            // server belongs in parameters.
            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            // parameters still holds userToken here; only the logging copy above had it removed.
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            // The request is tagged with the caller's FenrofenUser.
            paramsRequest.tag = user;

            // Result handling lives in onPolygonPrivacyResult, while setPolygonRoi and
            // setPolygonStf check the result code inline.
            paramsRequest.execute(new ResponseStringCallback((data, code) -> onPolygonPrivacyResult(polygonPrivacy, data, code)));
        }
    }

    /**
     * Sends pan and tilt values ps and ts, with zs fixed at 0 on every route. The payload key is
     * "841" when isPtz2 is true for cameraInfo, otherwise "807".
     */
    public final void setPlaybackTime(CameraInfo cameraInfo, int type, String id, int ps, int ts, FenrofenUser user, IStringResultCallback stringResultCallback) {
        String key = "807";
        if (FenrofenDeviceUtil.isPtz2(cameraInfo)) {
            key = "841";
        }

        // Only this route adds a "t" field holding the current time in milliseconds; the other two
        // routes send ps, ts and zs alone.
        if (type == 2) {
            BaseJSONObject parameter = ParamMapPutter.buildDeviceParamsJson("ps", ps, ts, "ts");
            parameter.put("zs", 0);
            parameter.put("t", System.currentTimeMillis());
            BaseJSONObject desired = new BaseJSONObject();
            desired.put(key, parameter.toString());
            BaseJSONObject desired2 = new BaseJSONObject();
            desired2.put("desired", desired);

            new BaseJSONObject().put("state", desired2);
            new ResultCallbackTask(new ErrorForwardCallback(stringResultCallback)).execute(new Void[0]);
        } else if (type == 3) {
            // cameraInfo is dereferenced here, so this route needs a non-null camera.
            int currentSelectedVid = cameraInfo.getCurrentSelectedVid();

            Logger.e("ptz", "UserRequestManager startPTZ currentSelectedVid：" + currentSelectedVid);

            BaseJSONObject parameter = new BaseJSONObject();

            BaseJSONObject paramsJson = new BaseJSONObject();
            // A vid of 0 or below is left out, so the device sees no v_id field at all. For
            // example, vid 2, ps 10 and ts 0 on a camera that is not ptz2 give "807" mapped to a
            // string like {"v_id":2,"ps":10,"ts":0,"zs":0}.
            if (currentSelectedVid > 0) {
                paramsJson.put("v_id", currentSelectedVid);
            }

            paramsJson.put("ps", ps);
            paramsJson.put("ts", ts);
            paramsJson.put("zs", 0);
            // The inner object is stored as its JSON string, so the device receives a string value
            // under the key, not a nested object.
            parameter.put(key, paramsJson.toString());
            this.setNvrOrBaseConfig(cameraInfo, id, parameter, stringResultCallback);
        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", userId, "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            // Here one helper adds sourceApp and returns the body object, instead of the separate
            // put used by the polygon setters.
            BaseJSONObject params2 = SourceAppParams.putParam(parameters, "sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject ptzJson = ParamMapPutter.buildDeviceParamsJson("ps", ps, ts, "ts");
            ptzJson.put("zs", 0);
            params2.put(key, ptzJson.toString());
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            // Unlike the polygon setters, the URL builder starts empty before the server address
            // is appended.
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String countryCode = this.getUserInfo2().getCountryCode();

            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);
            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                // Only result code 1001 counts as success. Every other code goes to onError with
                // the server's code and message.
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->startPTZ:"), "tag") == 1001) {
                    stringResultCallback.onSuccess(data.getResult());
                } else {
                    stringResultCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same three routes as setPolygonPrivacy, with key "232"; the HTTP result is checked inline
     * against 1001.
     */
    public final void setPolygonRoi(int type, String id, String params, FenrofenUser user, PolygonRoiCallback polygonRoi) {
        if (type == 2) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("232", params);
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(paramsJson, "desired");
            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new FailureForwarder(polygonRoi)).execute(new Void[0]);

        } else if (type == 3) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("232", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonRoi);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("232", params);
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonRoi: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPolygonRoi: "), "tag") == 1001) {
                    polygonRoi.onSuccess(data.getResult());
                } else {
                    polygonRoi.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Same three routes as setPolygonPrivacy, with key "381"; the HTTP result is checked inline
     * against 1001.
     */
    public final void setPolygonStf(int type, String id, String params, FenrofenUser user, PolygonStfCallback polygonStf) {
        if (type == 2) {
            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("381", params), "desired");

            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new ControllerFailureForwarder3(polygonStf)).execute(new Void[0]);
        } else if (type == 3) {

            BaseJSONObject paramsJson = JsonObjectUtil.createJsonObject("381", params);
            FenrofenIotManager.getInstance().setDeviceConfig(id, paramsJson, polygonStf);

        } else {
            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();

            if (FenrofenUser.getInstance().isLogin()) {
                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));
            parameters.put("sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject params2 = new BaseJSONObject();
            params2.put("381", params);
            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->setPolygonStf: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));
            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);
            paramsRequest.tag = user;

            paramsRequest.execute(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPolygonStf: "), "tag") == 1001) {
                    polygonStf.onSuccess(data.getResult());
                } else {
                    polygonStf.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Writes the fixed value 1 under key "830". The argument order differs from the other setters,
     * with id last.
     */
    public final void bindWirelessChime(int type, FenrofenUser user, IStringResultCallback stringResultCallback, String id) {
        if (type == 2) {

            BaseJSONObject value = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(1, "830"), "desired");
            new BaseJSONObject().put("state", value);

            new ResultCallbackTask(new RemoveIpcErrorCallback(stringResultCallback)).execute(new Void[0]);

        } else if (type == 3) {
            // The value is the number 1, not a string as in the polygon payloads.
            BaseJSONObject config = new BaseJSONObject();
            config.put("830", 1);
            // No camera is passed, so setNvrOrBaseConfig receives null for cameraInfo on this
            // route.
            this.setNvrOrBaseConfig((CameraInfo) null, id, config, stringResultCallback);

        } else {

            HashMap parameters = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {

                parameters.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;

                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;

                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), out, parameters, "userID"), "phoneCode", parameters);
            }

            parameters.put("t", CommonRequestParams.putCommonParams(parameters, "phoneType", "appVer", "appVerCode", "lngType"));

            // sourceApp and the "830" = 1 pair go to one helper, which returns the body object.
            BaseJSONObject params2 = SourceAppJsonBuilder.putSourceAppAndBuild(parameters, "sourceApp", FenrofenSmartSdk.partnerId, "830", 1);

            String body = params2.toString();
            if (body != null) {
                parameters.put("", body);
            }

            StringBuilder builder = JsonLogHelper.appendAndLog(params2, new StringBuilder("--->removeIpcFromNvr: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);

            String countryCode = this.getUserInfo2().getCountryCode();
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{id, countryCode}, builder);
            PostRequest2 postRequest2 = new PostRequest2(url);

            HashMap requestParameters = new HashMap();
            UserInfo requestUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {

                requestParameters.put("userToken", requestUserInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.printUserToken(requestUserInfo, new StringBuilder("userInfoToken:"), out);
                out = System.out;
                String userId = UserInfoUtil.appendUserInfo(requestUserInfo, new StringBuilder("userInfoID:"), out, requestParameters, "userID");
                UserParamsHelper2.putUserParams(requestUserInfo, "countryCode", userId, "phoneCode", requestParameters);
            }

            requestParameters.put("t", CommonRequestParams.putCommonParams(requestParameters, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putAndLog(requestParameters, "sourceApp", FenrofenSmartSdk.partnerId, requestParameters, "请求参数:");

            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, requestParameters, postRequest2);

            // log the parameters without the user token
            HashMap logParameters = new HashMap(parameters);
            logParameters.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(logParameters));

            HttpRequest paramsRequest = (PostRequest2) request.params(parameters);

            paramsRequest.tag = user;

            // Result handling lives in onRemoveIpcFromNvrResult.
            paramsRequest.execute(new ResponseStringCallback((data, code) -> onRemoveIpcFromNvrResult(stringResultCallback, data, code)));

        }
    }


    /**
     * Writes the SD card property through one of three routes chosen by opt: 2 answers locally, 3
     * goes through setNvrOrBaseConfig, and any other value posts to the cloud iot model endpoint.
     * The property key follows the PTZ generation check below.
     */
    public final void getSdCardInfo(CameraInfo info, int opt, String deviceID, FenrofenUser deviceOpt, IStringResultCallback callback) {
        // The iot property key depends on the PTZ generation of the device
        String key;
        if (FenrofenDeviceUtil.isPtz2(info)) {
            key = "842";
        } else {
            key = "808";
        }
        // In mode 2 no HTTP request is sent. The callback is reached only through
        // ResultCallbackTask, wrapped in ErrorForwarderThree.
        if (opt == 2) {
            BaseJSONObject desired = new BaseJSONObject();
            BaseJSONObject value = new BaseJSONObject();
            // The timestamp is in milliseconds since the epoch, so each call produces a distinct
            // value under the same key.
            value.put("t", System.currentTimeMillis());
            desired.put(key, value.toString());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", desired);
            new BaseJSONObject().put("state", state);
            new ResultCallbackTask(new ErrorForwarderThree(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject params = new BaseJSONObject();
            BaseJSONObject value = new BaseJSONObject();
            int currentSelectedVid = info.getCurrentSelectedVid();
            // The video ID is added only when it is positive. For 0 or a negative ID, the key is
            // sent with an empty object as its value.
            if (currentSelectedVid > 0) {
                value.put("v_id", currentSelectedVid);
            }
            params.put(key, value.toString());
            // Mode 3 hands the property to setNvrOrBaseConfig instead of the cloud HTTP endpoint,
            // and returns without reaching the request code below.
            setNvrOrBaseConfig(info, deviceID, params, callback);
            return;
        }
        // Two parameter maps are filled the same way. map becomes the request body through
        // params(), and map1 goes only to buildRequest. Keep both in step when adding or renaming
        // a field.
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // When no user is logged in, the token, user ID and region helpers are skipped entirely.
        // Only the app info, the "t" entry and the source app are sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId);
        object.put(key, object.toString());
        String json = object.toString();
        // The serialized object is stored under the empty key, next to the ordinary form fields in
        // the same map.
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        // The placeholders are positional: %1$s takes deviceID and %2$s takes the stored country
        // code. With sn "A1" and country "US", the path becomes
        // /fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US, appended after apiServer.
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The token is dropped only from this copy, so it stays out of the log while the map that
        // is actually sent still carries it.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        // The request is tagged with the FenrofenUser the caller passed in, not with this manager.
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            // Only result code 1001 counts as success. Any other code, including a parsed but
            // unexpected one, goes to onError with the server's code and message.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->stopPTZ:"), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "372" to limit. opt 2 answers locally through FailureForwarder, opt 3 goes
     * through FenrofenIotManager.setDeviceConfig, and any other value posts to the iot model
     * endpoint.
     */
    public final void setPtzBatteryLimit(int opt, String deviceID, int limit, FenrofenUser deviceOpt, PtzBatteryLimitCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(limit, "372"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new FailureForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(limit, "372");
            // In mode 3 the same callback object is handed to FenrofenIotManager, which reports the
            // outcome, so nothing below runs.
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "372", limit);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzBatteryLimit: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // Logged without the user token; the request itself keeps it.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            // Success requires result code 1001; everything else is reported through onError.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzBatteryLimit: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "180" to enable, using the same three routes as the other setters. Note that
     * deviceID comes last in this signature, unlike the PTZ setters.
     */
    public final void setFlightPirEnable(int opt, int enable, FenrofenUser deviceOpt, IStringResultCallback callback, String deviceID) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(enable, "180"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new StringErrorCallback(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(enable, "180");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String json = SerializedParamsBuilder.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "180", enable);
        // The serialized parameters go under the empty key only when serialization produced a
        // string.
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = LogPrefixBuilder.appendFormattedLog("--->setFlightPirEnable--IOT: snNum: ", deviceID, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        // Unlike the PTZ setters, the reply is handled by onFlightPirEnableResponse rather than an
        // inline 1001 check.
        request1.execute(new ResponseStringCallback((given0, given1) -> onFlightPirEnableResponse(callback, given0, given1)));
    }

    /**
     * Sets property "373" to mode. opt 2 answers locally through ModeFailureForwarder, opt 3 goes
     * through FenrofenIotManager, and any other value posts to the cloud.
     */
    public final void setPtzMode(int opt, String deviceID, int mode, FenrofenUser deviceOpt, PtzModeCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(mode, "373"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new ModeFailureForwarder(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(mode, "373");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "373", mode);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzMode: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The log copy omits the user token so it does not reach Logger.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzMode: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "375" to multiple. opt 2 answers locally through FailureCallback, opt 3 goes
     * through FenrofenIotManager, and any other value posts to the cloud.
     */
    public final void setPtzMultiple(int opt, String deviceID, int multiple, FenrofenUser deviceOpt, PtzMultipleCallback callback) {
        if (opt == 2) {
            BaseJSONObject object = JsonObjectWrapper.wrapJsonObject(IotParamJson.create(multiple, "375"), "desired");
            new BaseJSONObject().put("state", object);
            new ResultCallbackTask(new FailureCallback(callback)).execute(new Void[0]);
            return;
        }
        if (opt == 3) {
            BaseJSONObject object = IotParamJson.create(multiple, "375");
            FenrofenIotManager.getInstance().setDeviceConfig(deviceID, object, callback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenLogger.log(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo, "countryCode",
                    UserIdParams.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", AppInfoParams.putAppInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject object = IotSourceAppJson.create(map, "sourceApp", FenrofenSmartSdk.partnerId, "375", multiple);
        String json = object.toString();
        if (json != null) {
            map.put("", json);
        }
        StringBuilder builder = JsonLogHelper.appendAndLog(object, new StringBuilder("--->setPtzMultiple: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{deviceID, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            UserTokenLogger.log(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.putRegion(userInfo1, "countryCode",
                    UserIdParams.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", AppInfoParams.putAppInfo(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamLogger.putSourceAppAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, map1, postRequest);
        // The token is removed only from this logging copy.
        HashMap logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logMap));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = deviceOpt;
        request1.execute(new ResponseStringCallback((data, code) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPtzMultiple: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Requests a trial service package with a GET carrying its parameters. Unlike the setters, it
     * uses the /v1 path and SDK headers instead of the login-based parameter maps.
     */
    public final void trialServerPackage(int type, String packageId, String deviceID, int serverTime, int freeFromSource,
            IStringResultCallback callback, FenrofenUser user) {
        // The initial size of 5 matches the most parameters ever added: four fixed ones plus the
        // optional freeFromSource.
        RequestParams params = new RequestParams(5);
        params.put("packageType", String.valueOf(type));
        params.put("packageId", packageId);
        params.put("deviceID", deviceID);
        params.put("serverTime", "" + serverTime);
        // freeFromSource is sent only when positive, so 0 or a negative value leaves the parameter
        // out entirely.
        if (freeFromSource > 0) {
            params.put("freeFromSource", "" + freeFromSource);
        }
        Logger.i("UserRequestManager", "--->trialServerPackage--packageType: ",
                type + "; packageId: " + packageId + "; deviceID: " + deviceID);
        String url = UrlAppender.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/trial");
        // The header helper is given the same path as the URL. Change both together if the
        // endpoint moves.
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/order/trial"))).params(params.build());
        // The request is tagged with the caller's FenrofenUser.
        request.tag = user;
        request.execute(new ResponseStringCallback((given0, given1) -> onTrialServerPackageResponse(callback, given0, given1)));
    }


    /**
     * 设置云台速度等级，requestType 为 2、3 时走设备物模型配置，其余走服务器接口
     *
     * @param requestType            请求方式
     * @param sdkMode                设备sn
     * @param camera                 速度等级
     * @param callback               请求标记
     * @param getPtzSpeedLevelStatus 回调
     */
    public final void setPtzSpeedLevel(int requestType, String sdkMode, int camera, FenrofenUser callback, PtzSpeedLevelCallback getPtzSpeedLevelStatus) {
        // requestType 2 returns here, before any HTTP request is made.
        if (requestType == 2) {
            BaseJSONObject desired = IotJson.wrap(IotProperty.build(camera, "402"), "desired");
            new BaseJSONObject().put("state", desired);
            new ResultCallbackTask(new FailureRelayG(getPtzSpeedLevelStatus)).execute();
            return;
        }
        // requestType 3 sends the property straight to the device through FenrofenIotManager. The
        // result goes to the same callback and the server endpoint below is skipped.
        if (requestType == 3) {
            BaseJSONObject state = IotProperty.build(camera, "402");
            FenrofenIotManager.getInstance().setDeviceConfig(sdkMode, state, getPtzSpeedLevelStatus);
            return;
        }
        // Server path. This map becomes the POST body; login fields are added only while a user is
        // logged in, so a logged-out call carries only app fields.
        HashMap hashMap3 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap3.put("userToken", userInfo.getUserToken());
            UserTokenLog.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParam.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap3, "userID"),
                    "phoneCode", hashMap3);
        }
        hashMap3.put("t", AppInfoParams.put(hashMap3, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject jsonObject = IotCommandJson.build(hashMap3, "sourceApp", FenrofenSmartSdk.partnerId, "402", camera);
        String json = jsonObject.toString();
        // The serialized command is stored under an empty key in the body map.
        if (json != null) {
            hashMap3.put("", json);
        }
        StringBuilder urlBuilder = JsonLog.print(jsonObject, new StringBuilder("--->setPtzSpeedLevel: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        // The sn and countryCode values are substituted by position through %1$s and %2$s into the
        // query string.
        String url = UrlFormat.append("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sdkMode, getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 oPostRequest = new PostRequest2(url);
        // 请求头参数
        HashMap headerMap = new HashMap<>();
        // The header map repeats the body's login and app fields from a second read of the user
        // info. Keep the two blocks in step when either changes.
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenLog.print(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(headerUserInfo, "countryCode",
                    UserIdParam.printAndPut(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", AppInfoParams.put(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp (the partner ID) is put into the header map only, not the body.
        SourceAppParam.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) RequestHeaders.apply(this, headerMap, oPostRequest);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap3));
        // Body params are attached after the headers are applied, so the request carries both
        // maps.
        HttpRequest httpRequest = (PostRequest2) headerRequest.params(hashMap3);
        // Here the FenrofenUser argument named callback serves only as the request tag; results go to
        // getPtzSpeedLevelStatus.
        httpRequest.tag = callback;
        httpRequest.execute(new ResponseStringCallback((data, id) -> {
            // Only result code 1001 counts as success. Any other code reaches onError with the
            // server's own code and message.
            if (ResponseLog.resultCode(data, new StringBuilder("--->setPtzSpeedLevel: "), "tag") == 1001) {
                getPtzSpeedLevelStatus.onSuccess(data.getResult());
                return;
            }
            getPtzSpeedLevelStatus.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Requests non-core info with only the signed base params; the result goes to
     * onNonCoreInfoResponse.
     */
    public final void getNonCoreInfo(INonCoreInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/device/noncore/info/get";
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getNonCoreInfo--start");
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onNonCoreInfoResponse(callback, data, id)));
    }

    public final void get4gTrafficInfo(String uuid, String deviceId, ITraffic4gInfoCallback callback,
                                       FenrofenUser fenrofenUser) {
        String uri = "/v1/app/4g/traffic/card/query";
        RequestParams params = new RequestParams(5);
        // The keys are crossed by argument. An empty deviceId sends the uuid argument under
        // "deviceID"; otherwise the deviceId argument goes out under "uuid".
        if (TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", uuid);
        } else {
            params.addParam("uuid", deviceId);
        }
        String url = UrlJoin.join(TagLog.print("--->get4gTrafficInfo--deviceID: ", uuid, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, uri);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onTraffic4gInfoResponse(callback, data, id)));
    }

    public final void getDeviceServiceStatusInfo(List<String> deviceList,
                                                 IDeviceServiceStatusInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/valueAdded/list/info";
        RequestParams params = new RequestParams(5);
        // The list is serialized to a JSON string, e.g. ["a","b"]. It is sent as a single
        // parameter value, not as repeated keys.
        String deviceIDList = GsonUtil.toJson(deviceList);
        params.addParam("deviceIDList", deviceIDList);
        Logger.i("UserRequestManager", "--->getDeviceServiceStatusInfo--" + "deviceID: " + deviceIDList);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onDeviceServiceStatusInfoResponse(callback, data, id)));
    }

    /**
     * Fetches enjoy order info; apart from the signed base params and token, no request fields are
     * added.
     */
    public final void getEnjoyOrderInfo(IEnjoyInfoCallback callback, FenrofenUser fenrofenUser) {
        String uri = "/v1/app/enjoy/order/info/get";
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getEnjoyOrderInfo");
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onEnjoyOrderInfoResponse(callback, data, id)));
    }

    /**
     * 创建订单
     *
     * @param serverType    服务类型，2:4G流量套餐
     * @param payMoney      需要支付的金额
     * @param payType       支付类型
     * @param buyTime       购买时长
     * @param packageId     套餐id
     * @param deviceIdList  设备id列表
     * @param symbol        货币符号
     * @param uuid          设备uuid
     * @param useCreditCard 是否使用信用卡支付
     * @param payChannel    yooPayType 支付渠道
     * @param saleId        促销活动信息
     * @param saleCouponId  优惠券信息
     * @param callback      回调
     * @param userInfo      请求标记
     */
    public final void createPaymentOrder(int serverType,
                                         String payMoney,
                                         int payType,
                                         int buyTime,
                                         String packageId,
                                         List<String> deviceIdList,
                                         String symbol,
                                         String uuid,
                                         String useCreditCard,
                                         String payChannel,
                                         String saleId,
                                         String saleCouponId,
                                         IStringResultCallback callback,
                                         FenrofenUser userInfo) {
        RequestParams params = new RequestParams(5);
        // 4G traffic package. A null or empty list sends uuid, one ID sends deviceID, and two or
        // more send deviceIdList as a JSON array, e.g. ["a","b"]. Here buyTime is not sent and
        // quantity is fixed at 1.
        if (serverType == 2) {//4G流量套餐
            if (deviceIdList == null || deviceIdList.isEmpty()) {
                //deviceIdList为空，用uuid
                params.addParam("uuid", uuid);
            } else {
                // Unreachable, since an empty list is handled by the branch above; an empty
                // deviceID is never sent from here.
                if (deviceIdList.size() == 0) {
                    params.addParam("deviceID", "");
                } else if (deviceIdList.size() == 1) {
                    params.addParam("deviceID", deviceIdList.get(0));
                } else {
                    BaseJSONArray jsonArray = new BaseJSONArray();
                    for (int i = 0; i < deviceIdList.size(); i++) {
                        jsonArray.put(deviceIdList.get(i));
                    }
                    params.addParam("deviceIdList", jsonArray.toString());
                }
            }
            params.addParam("packageId", packageId);
            params.addParam("payMoney", payMoney);
            params.addParam("payType", String.valueOf(payType));
            params.addParam("quantity", "1");
        } else {
            params.addParam("payMoney", payMoney);
            params.addParam("payType", String.valueOf(payType));
            params.addParam("serverTime", String.valueOf(buyTime));
            params.addParam("packageId", packageId);
            // A null list sends no device field. An empty list falls through to the array branch
            // and sends deviceIdList as "[]".
            if (deviceIdList != null) {
                if (deviceIdList.size() == 1) {
                    params.addParam("deviceID", deviceIdList.get(0));
                } else {
                    BaseJSONArray jsonArray = new BaseJSONArray();
                    for (int i = 0; i < deviceIdList.size(); i++) {
                        jsonArray.put(deviceIdList.get(i));
                    }
                    params.addParam("deviceIdList", jsonArray.toString());
                }
            }
        }
        // "US$" is sent as "$". Every other symbol, including null, is passed through unchanged.
        if ("US$".equals(symbol)) {
            symbol = "$";
        }
        params.addParam("currencySymbol", symbol);
        if (!TextUtils.isEmpty(payChannel)) {
            params.addParam("yooPayType", payChannel);
        }
        // Optional promotion fields are added only when non-empty, so the server sees no key
        // rather than an empty value.
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }
        if (!TextUtils.isEmpty(saleCouponId)) {
            params.addParam("saleCouponId", saleCouponId);
        }

        // serverType 2 picks the 4G endpoint and 0 picks the PayPal v3 endpoint. Every other
        // value, including 1, goes to the AI purchase endpoint.
        String url;
        if (serverType == 2) {//4G流量套餐
            url = "/v2/app/4g/traffic/package/order/create";
        } else if (serverType == 0) {//paypal创建支付订单
            url = "/v3/app/order/create/paypal";
        } else {
            url = "/v2/app/paypal/ai/order/buy";
        }
        Logger.i("UserRequestManager", "--->createPaymentOrder--url: ",
                LogText.appendPairs(LogText.appendPairs(new StringBuilder().append(url)
                                        .append("; serverType: ").append(serverType)
                                        .append("; payMoney: ").append(payMoney)
                                        .append("; payType: ").append(payType)
                                        .append("; serverTime: ").append(buyTime),
                                "; packageId: ", packageId, "; useCreditCard: ", useCreditCard)
                                .append("; uuid: ").append(uuid)
                                .append("; deviceIdList: ").append(deviceIdList),
                        "; currencySymbol: ", symbol, "; saleId: ", saleId)
                        .append("; yooPayType: ").append(payChannel)
                        .append("; saleCouponId: ").append(saleCouponId).toString());
        // The order is created with GET; all fields travel as signed query parameters.
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, url))
                .headers(SdkUtils.getOKHttpHeader(url))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = userInfo;
        // payType and useCreditCard are forwarded so the response handler can act on how the order
        // is to be paid.
        httpRequest.execute(new ResponseStringCallback((data, id) -> onPaymentOrderResponse(payType, callback, useCreditCard, data, id)));
    }

    public final void closeOrder(int payType, int serverType, FenrofenUser createUser,
                                 IStringResultCallback orderCloseCallback, String transactionId) {
        RequestParams params = new RequestParams(5);
        String url = "";
        // payType and orderId are sent to every close endpoint; serverType only selects the path.
        params.addParam("payType", String.valueOf(payType));
        params.addParam("orderId", transactionId);
        // Only serverType 0, 1 and 2 select a close endpoint; for any other value url stays "".
        if (serverType == 0) {
            url = "/v3/app/order/wechat/close";
        } else if (serverType == 1) {
            url = "/v2/app/ai/order/wechat/close";
        } else if (serverType == 2) {
            url = "/v2/app/4g/order/wechat/close";
        }
        Logger.i("UserRequestManager", "--->closeOrder--payType: ", payType + "; serverType: " + serverType + "; orderId: " + transactionId);
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, url))
                .headers(SdkUtils.getOKHttpHeader(url))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = createUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onCloseOrderResponse(orderCloseCallback, data, id)));
    }

    public final void getOrderDealStatus(List<CameraInfo> deviceList, IOrderStatusCallback callback,
                                         FenrofenUser fenrofenUser) {
        String uri = "/v1/app/order/wait/deal/status";
        RequestParams params = new RequestParams(5);
        BaseJSONArray array = new BaseJSONArray();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (CameraInfo deviceInfo : deviceList) {
                // IDs are added through Long.valueOf, so the array holds numbers, e.g. [101,102],
                // not quoted strings. A null or empty list still sends "[]".
                array.put(Long.valueOf(deviceInfo.getDeviceID()));
            }
        }
        params.addParam("deviceIdList", array.toString());
        Logger.i("UserRequestManager", "--->getOrderDealStatus--deviceIdList: ", array.toString());
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onOrderDealStatusResponse(callback, data, id)));
    }

    public final void createTrafficPackageOrder(List<String> deviceList, String deviceID,
                                                String packageType, String payAmount, String payType, String eac, String jwt,
                                                String orderId, String currencySymbol, IStringResultCallback callback, FenrofenUser user) {

        String uri = "/v2/app/4g/traffic/package/order/create";
        RequestParams params = new RequestParams(5);

        // deviceList must not be null, because isEmpty is called on it directly. An empty list
        // falls back to uuid=deviceID.
        if(!deviceList.isEmpty()) {
            BaseJSONArray array = new BaseJSONArray();
            for (int i = 0; i < deviceList.size(); i++) {
                array.put(deviceList.get(i));
            }
            params.addParam("deviceIdList", array.toString());
        } else {
            params.addParam("uuid", deviceID);
        }

        params.addParam("packageId", packageType);
        params.addParam("payMoney", payAmount);
        params.addParam("payType", payType);
        params.addParam("quantity", "1");

        params.addParam("currencyCode", eac);
        params.addParam("purchaseToken", jwt);
        params.addParam("orderId", orderId);
        params.addParam("currencySymbol", currencySymbol);

        // This is the same 4G endpoint that createPaymentOrder and createOrder reach with GET, but
        // here it is sent as POST. It also carries the purchase token and order ID.
        HttpRequest httpRequest = (PostRequest2) new PostRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = user;
        httpRequest.execute(new ResponseStringCallback((data, id) -> onTrafficPackageOrderResponse(callback, data, id)));
    }

    /**
     * 设置扬声器，requestType 为 2、3 时走设备物模型配置，其余走服务器接口
     *
     * @param requestType 请求方式
     * @param sdkMode     设备sn
     * @param camera      设置值
     * @param createUser  请求标记
     * @param speaker     回调
     */
    public final void setSpeaker(int requestType, String sdkMode, int camera, FenrofenUser createUser,
                                 RecAudioEnableCallback speaker) {
        // requestType 2 returns here without issuing the HTTP request below.
        if (requestType == 2) {
            BaseJSONObject desired = IotJson.wrap(IotProperty.build(camera, "211"), "desired");
            new BaseJSONObject().put("state", desired);
            new ResultCallbackTask(new PlayFailureForwarder(speaker)).execute();
            return;
        }
        // requestType 3 hands the property to FenrofenIotManager for the device sdkMode, and no
        // server request is made.
        if (requestType == 3) {
            BaseJSONObject state = IotProperty.build(camera, "211");
            FenrofenIotManager.getInstance().setDeviceConfig(sdkMode, state, speaker);
            return;
        }
        HashMap hashMap3 = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap3.put("userToken", userInfo.getUserToken());
            UserTokenLog.print(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(userInfo, "countryCode",
                    UserIdParam.printAndPut(userInfo, new StringBuilder("userInfoID:"), System.out, hashMap3, "userID"),
                    "phoneCode", hashMap3);
        }
        hashMap3.put("t", AppInfoParams.put(hashMap3, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject js = IotCommandJson.build(hashMap3, "sourceApp", FenrofenSmartSdk.partnerId, "211", camera);
        String json = js.toString();
        if (json != null) {
            hashMap3.put("", json);
        }
        StringBuilder urlBuilder = JsonLog.print(js, new StringBuilder("--->setSpeaker: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = UrlFormat.append("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sdkMode, getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 oPostRequest = new PostRequest2(url);
        // 请求头参数
        HashMap headerMap = new HashMap<>();
        UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerMap.put("userToken", headerUserInfo.getUserToken());
            UserTokenLog.print(headerUserInfo, new StringBuilder("userInfoToken:"), System.out);
            UserRegionParams.put(headerUserInfo, "countryCode",
                    UserIdParam.printAndPut(headerUserInfo, new StringBuilder("userInfoID:"), System.out, headerMap, "userID"),
                    "phoneCode", headerMap);
        }
        headerMap.put("t", AppInfoParams.put(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParam.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
        HttpRequest headerRequest = (PostRequest2) RequestHeaders.apply(this, headerMap, oPostRequest);
        Logger.i("请求参数:", GsonUtil.toJson(hashMap3));
        HttpRequest httpRequest = (PostRequest2) headerRequest.params(hashMap3);
        httpRequest.tag = createUser;
        httpRequest.execute(new ResponseStringCallback((data, id) -> {
            // Same rule as setPtzSpeedLevel: only 1001 calls onSuccess, and everything else is
            // passed to onError.
            if (ResponseLog.resultCode(data, new StringBuilder("--->setMicroPhone: "), "tag") == 1001) {
                speaker.onSuccess(data.getResult());
                return;
            }
            speaker.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    public final void createOrder(int maxDeviceNum,
                                  List<String> deviceIdList,
                                  String id,
                                  int payType,
                                  String packageId,
                                  String amount,
                                  int quantity,
                                  String productId,
                                  String orderId,
                                  String purchaseToken,
                                  int servicePackageType,
                                  String currencySymbolRaw,
                                  String eac,
                                  String saleId,
                                  String saleCouponId,
                                  IPayCallback payCallback,
                                  FenrofenUser userInfo) {
        RequestParams params = new RequestParams(5);
        params.addParam("payType", String.valueOf(payType));
        params.addParam("payMoney", amount);
        params.addParam("packageId", packageId);
        String symbol = currencySymbolRaw;
        // "US$" is normalised to "$". Unlike createPaymentOrder, the symbol is left out entirely
        // when it is null or empty.
        if ("US$".equals(currencySymbolRaw)) {
            symbol = "$";
        }
        if (!TextUtils.isEmpty(symbol)) {
            params.addParam("currencySymbol", symbol);
        }
        params.addParam("orderId", orderId);
        params.addParam("currencyCode", eac);
        params.addParam("purchaseToken", purchaseToken);

        // deviceID holds the text sent for the devices, either a single ID or the JSON array. It
        // is reused in the log line below and stays "" when no device was sent.
        String deviceID = "";
        // For the 4G package, any non-empty list is always sent as a JSON array, even with a
        // single device. This differs from createPaymentOrder, which sends one ID as deviceID.
        if (servicePackageType == 2) { // 4g流量包
            if (deviceIdList == null || deviceIdList.isEmpty()) {
                params.addParam("uuid", id);
            } else {
                BaseJSONArray array = new BaseJSONArray();
                for (int j = 0; j < deviceIdList.size(); j++) {
                    array.put(deviceIdList.get(j));
                }
                deviceID = array.toString();
                params.addParam("deviceIdList", deviceID);
            }
            // The 4G package always orders a quantity of one.
            params.addParam("quantity", "1");
        } else {
            if (deviceIdList != null && !deviceIdList.isEmpty()) {
                // When maxDeviceNum is 1, only the first ID is sent, as deviceID, and the rest of
                // the list is ignored. Any other value sends the whole list as a JSON array, even
                // when it holds one entry.
                if (maxDeviceNum == 1) {
                    deviceID = deviceIdList.get(0);
                    params.addParam("deviceID", deviceID);
                } else {
                    BaseJSONArray array = new BaseJSONArray();
                    for (int j = 0; j < deviceIdList.size(); j++) {
                        array.put(deviceIdList.get(j));
                    }
                    deviceID = array.toString();
                    params.addParam("deviceIdList", deviceID);
                }
            }
            // serverTime carries the quantity argument, not a separate duration.
            params.addParam("serverTime", String.valueOf(quantity));
            params.addParam("productId", productId);
        }
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }
        if (!TextUtils.isEmpty(saleCouponId)) {
            params.addParam("saleCouponId", saleCouponId);
        }

        // servicePackageType 2 selects the 4G endpoint and 1 selects the AI endpoint. Every other
        // value keeps the generic v3 order endpoint.
        String uri = "/v3/app/order/create";
        if (servicePackageType == 2) { // 4g流量包
            uri = "/v2/app/4g/traffic/package/order/create";
        } else if (servicePackageType == 1) { // ai服务
            uri = "/v2/app/ai/order/buy";
        }
        Logger.i("UserRequestManager", "--->createOrder--id: ",
                LogText.appendPairs(new StringBuilder().append(deviceID)
                                .append("; payType: ").append(payType)
                                .append("; packageId: ").append(packageId)
                                .append("; payMoney: ").append(amount)
                                .append("; serverTime: ").append(quantity),
                        "; productId: ", productId, "; orderId: ", orderId)
                        .append("; purchaseToken: ").append(purchaseToken)
                        .append("; paymentMethodNonce: ; servicePackageType: ").append(servicePackageType)
                        .append("; maxBindDeviceNum: ").append(maxDeviceNum)
                        .append("; currencySymbol: ").append(symbol)
                        .append("; saleId: ").append(saleId)
                        .append("; saleCouponId: ").append(saleCouponId).toString());
        HttpRequest httpRequest = (GetRequest2) new GetRequest2(UrlJoin.join(new StringBuilder(), FenrofenSmartSdk.apiServer, uri))
                .headers(SdkUtils.getOKHttpHeader(uri))
                .params(params.getSignedParamsWithToken());
        httpRequest.tag = userInfo;
        httpRequest.execute(new ResponseStringCallback((data, id2) -> onCreateOrderResponse(payCallback, data, id2)));
    }

    public HttpClient mHttpClient;

    public final void rebindMultiDeviceOrder(final int orderType, final FenrofenUser user, final IStringResultCallback callback, String orderNum, String deviceIDList, String deviceOps) {
        RequestParams requestParams2 = new RequestParams(5);
        // The type is sent as its decimal string, e.g. 1 becomes "1". The ID list and ops strings
        // are passed through unchanged.
        requestParams2.addParam("orderType", "" + orderType);
        requestParams2.addParam("orderNum", orderNum);
        requestParams2.addParam("deviceIDList", deviceIDList);
        requestParams2.addParam("deviceOps", deviceOps);
        Logger.i("UserRequestManager", "--->multiDevicesOrderRebind: ", "orderType-" + orderType + "; orderNum-" + orderNum + "; deviceIDList-" + deviceIDList + "; deviceOps-" + deviceOps);
        String path = "/v3/app/order/multi/device/binding";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleMultiDevicesOrderRebindResult(callback, data, bean)));
    }

    public final void cancelPaypalSubscription(int orderType, String orderNum, String subID, IStringResultCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        // The order type goes to the server under the name packageType, not orderType.
        requestParams2.addParam("packageType", "" + orderType);
        requestParams2.addParam("orderNum", orderNum);
        requestParams2.addParam("subID", subID);
        String path = "/v1/app/paypal/sub/cancel";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> cancelPaypalSubscription(callback, data, bean)));
    }

    public final void getCanBindDeviceInfo(final ICanBindDeviceCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v1/app/cloud/device/bind/info/get";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCanBindDeviceInfoResult(callback, data, bean)));
    }

    public final void getExpiredCloudDeviceList(final IHistoryMessageDeviceCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v3/app/expired/cloud/device/list";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleExpiredCloudDeviceListResult(callback, data, bean)));
    }

    public final void getOrderBindDeviceIds(String orderNum, int orderType, final ICloudDeviceIdListCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        // An empty or null order number is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(orderNum)) {
            requestParams2.addParam("orderNum", orderNum);
        }
        // orderType 0 queries the cloud v3 list. Any other value queries the AI v2 list.
        String path = orderType == 0 ? "/v3/app/order/bind/devices/list" : "/v2/app/ai/order/bind/devices/list";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleOrderBindDeviceIdsResult(callback, data, bean)));
    }

    /**
     * servicePackageType 2 picks the 4G list and 0 picks the cloud v3 list. Any other value picks
     * the AI v2 list.
     */
    public final void getCanBindDeviceList(int servicePackageType, String saleID, int fromSource, String expectServicePackage, int filterMode, final IServiceDeviceListCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path;
        if (servicePackageType == 2) {
            path = "/v1/app/4g/order/bind/devices/list";
        } else if (servicePackageType == 0) {
            requestParams2.addParam("onlyShowSupportCloudV2Device", "true");
            path = "/v3/app/order/bind/devices/list";
        } else {
            // The AI list gets versionFlag v4 only when filterMode is 0. Other filter modes send
            // no version flag.
            if (filterMode == 0) {
                requestParams2.addParam("versionFlag", "v4");
            }
            path = "/v2/app/ai/order/bind/devices/list";
        }

        // fromSource is sent only when positive, so 0 and negative values both mean "not given".
        if (fromSource > 0) {
            requestParams2.addParam("fromSource", "" + fromSource);
        }
        if (!TextUtils.isEmpty(saleID)) {
            requestParams2.addParam("saleId", saleID);
        }
        // packageId is left out for type 1 and for an empty or null value. Other types, including
        // those routed to the AI list, still send it.
        if (!TextUtils.isEmpty(expectServicePackage)) {
            if (servicePackageType != 1) {
                requestParams2.addParam("packageId", expectServicePackage);
            }
        }
        Logger.i("UserRequestManager", "--->getCanBindDeviceList: ", FenrofenSmartSdk.apiServer + path + "; servicePackageType: " + servicePackageType + "; saleId: " + saleID + "; fromSource: " + fromSource + "; packageId: " + expectServicePackage + "; noFilter: " + filterMode);
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCanBindDeviceListResult(callback, data, bean)));
    }

    public final void setRelayEnable(CameraInfo camera, int relayMode, String snNum, int enable, FenrofenUser user, RelayEnableCallback callback) {
        IStringResultCallback relayEnableCallback = callback;
        IStringResultCallback resultCallback = relayEnableCallback;
        // Mode 2 sends no request. It always answers through CallbackAsyncTask with
        // RelayEnableErrorCallback. Mode 3 goes through FenrofenIotManager. Every other mode posts to
        // the IoT model endpoint.
        if (relayMode == 2) {
            BaseJSONObject state = JsonArrayUtil.wrap(JsonObjectFactory.buildSingleEntryJson(enable, "194"), "desired");
            new BaseJSONObject().put("state", state);
            new CallbackAsyncTask(new RelayEnableErrorCallback(callback)).execute(new Void[0]);
            return;
        } else if (relayMode == 3) {
            BaseJSONObject reported = JsonObjectFactory.buildSingleEntryJson(enable, "194");
            FenrofenIotManager.getInstance().setDeviceConfig(camera, snNum, reported, callback);
            return;
        } else {
            // This map is the body that is actually sent (see request.params below). params2 is
            // built only to feed OkHttpRequestFactory.buildRequest, so a new field must go into
            // this map to reach the server.
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // The token and user IDs are added only when logged in. When logged out, the request
            // carries just the common params and the setting.
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            String json = LogUtil.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "194", enable);
            // The serialized setting is stored under the empty key, and only when serialization
            // returned non-null.
            if (json != null) {
                params.put("", json);
            }
            StringBuilder sb = IotSetLogger.logSet("--->setRelayEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            // The positional placeholders take the serial number first and the country code
            // second.
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo2, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t",
                    CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId,
                    params2, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params2, postRequest2);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(params);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            // Only the first map becomes the request params. Anything put only into params2 is not
            // sent.
            HttpRequest temp = (PostRequest2) request.params(params);
            temp.tag = user;
            temp.execute(new ResponseStringCallback((data, bean) -> handleRelayEnableResult(resultCallback, data, bean)));
        }
    }

    public final void getCloudPackageInfo(final ICloudServicePackageCallback callback, FenrofenUser user) {
        RequestParams requestParams2 = new RequestParams(5);
        String path = "/v3/app/cloud/package/info";
        String url = ApiUrlHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(requestParams2.getSignedParamsWithToken());
        temp.tag = user;
        temp.execute(new ResponseStringCallback((data, bean) -> handleCloudPackageInfoResult(callback, data, bean)));
    }

    public static void getEmailVerificationCode(String email, String countryCode, String phoneCode, String imageVerifyCode, final IValidateCallback callback, Object user) {
        RequestParams requestParams2 = new RequestParams(6);
        // One timestamp feeds both encodeParam and localTime. The encoded account and the
        // localTime sent with it must come from the same value.
        long time = System.currentTimeMillis();
        requestParams2.addParam("userAccount", SdkUtils.encodeParam(email, "/v1/app/email/verification/get", time));
        requestParams2.addParam("localTime", String.valueOf(time));
        requestParams2.addParam("countryCode", countryCode);
        requestParams2.addParam("phoneCode", phoneCode);
        // This is a second clock reading, separate from time. It and the nonce are the values
        // handed to getPartnerSignedParams below, so they must match what was added as
        // signatureNonce and timestamp.
        long currentTimemillis = System.currentTimeMillis();
        String randomString = SdkUtils.createRandom(true, 8);
        requestParams2.addParam("signatureNonce", randomString);
        requestParams2.addParam("timestamp", String.valueOf(currentTimemillis));
        // An empty or null image code is left out entirely. When encryption is on, the code is
        // encoded with the same time and path as the account, and localTime is set again to the
        // same value.
        if (!TextUtils.isEmpty(imageVerifyCode)) {
            if (SdkUtils.isEncrypt) {
                requestParams2.addParam("localTime", String.valueOf(time));
                requestParams2.addParam("imageVerifyCode", SdkUtils.encodeParam(imageVerifyCode, "/v1/app/email/verification/get", time));
            } else {
                requestParams2.addParam("imageVerifyCode", imageVerifyCode);
            }
            PrefixLogger.logWithPrefix("--->postValidateCodeNew:", imageVerifyCode, "tag");
        }
        String url = ApiUrlHelper.buildUrl(UrlLogHelper.logUrl(new StringBuilder("--->postValidateCodeNew:"),
                FenrofenSmartSdk.apiServer, "/v1/app/email/verification/get", "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/email/verification/get");
        // This request is signed with the partner nonce and timestamp, not with
        // getSignedParamsWithToken like the other requests here.
        HttpRequest temp = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/email/verification/get")))
                .params(requestParams2.getPartnerSignedParams(randomString, String.valueOf(currentTimemillis)));
        temp.tag = user;
        ResponseStringCallback respond = new ResponseStringCallback((data, bean) -> {
            // Both 1001 and 1004 are reported as success with the time left read from the JSON
            // result. Every other code goes to onError.
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->postValidateCodeNew:"), "tag") == 1001) {
                callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
            } else if (data.getResultCode() == 1004) {
                callback.onSuccess(JsonUtil.getTimeLeft(data.getJsonResult()));
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        });
        temp.execute(respond);
    }

    /**
     * Any result code other than 1001 emits FALSE rather than an error. The stream therefore never
     * ends on a failed result, and subscribers must check the value.
     */
    public final void handleSetCamerasIotsResult(ObservableEmitter emitter, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setCamerasIots--Ali: "), "UserRequestManager") == 1001) {
            emitter.onNext(Boolean.TRUE);
        } else {
            emitter.onNext(Boolean.FALSE);
        }
    }

    public final void setRelayStatus(CameraInfo camera, int relayMode, String snNum, int status, FenrofenUser user, RelayStatusCallback callback) {
        IStringResultCallback bCallback = callback;
        IStringResultCallback resultCallback = bCallback;
        // Mode 2 sends no request. It always answers through CallbackAsyncTask with
        // RelayStatusErrorCallback. Mode 3 goes through FenrofenIotManager. Every other mode posts to
        // the IoT model endpoint.
        if (relayMode == 2) {
            BaseJSONObject state = JsonArrayUtil.wrap(JsonObjectFactory.buildSingleEntryJson(status, "824"), "desired");
            new BaseJSONObject().put("state", state);
            new CallbackAsyncTask(new RelayStatusErrorCallback(callback)).execute(new Void[0]);
            return;
        } else if (relayMode == 3) {
            BaseJSONObject reported = JsonObjectFactory.buildSingleEntryJson(status, "824");
            FenrofenIotManager.getInstance().setDeviceConfig(camera, snNum, reported, callback);
            return;
        } else {
            // This map is the body that is actually sent (see request.params below). params2 only
            // feeds OkHttpRequestFactory.buildRequest.
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            String json = LogUtil.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId, "824", status);
            // The serialized setting is stored under the empty key, and only when serialization
            // returned non-null.
            if (json != null) {
                params.put("", json);
            }
            StringBuilder sb = IotSetLogger.logSet("--->setRelayStatus--IOT: snNum: ", snNum, status, "; status: ",
                    "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2 = new PostRequest2(url);
            HashMap params2 = new HashMap<>();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params2.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo2, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, params2, "userID"),
                        "phoneCode", params2);
            }
            params2.put("t",
                    CommonRequestParams.putCommonParams(params2, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params2, "sourceApp", FenrofenSmartSdk.partnerId, params2, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params2, postRequest2);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(params);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            HttpRequest temp = (PostRequest2) request.params(params);

            temp.tag = user;
            ResponseStringCallback responseCallback = new ResponseStringCallback((data, bean) -> handleRelayStatusResult(resultCallback, data, bean));
            temp.execute(responseCallback);
        }
    }

    public final void setRemainGrainDetect(int remainGrainMode, String snNum, int mainSwitch, int sensitive, FenrofenUser user, RemainGrainDetectCallback2 callback) {
        IStringResultCallback bCallback = callback;
        IStringResultCallback resultCallback = bCallback;
        // childInfo is built once and shared by all three modes. Each mode stores it as a JSON
        // string, not as a nested object, under the same key.
        BaseJSONObject childInfo = DeviceParamsBuilder.buildDeviceParamsJson("enable", mainSwitch, sensitive, "mode");
        if (remainGrainMode == 2) {
            BaseJSONObject appStateJson = new BaseJSONObject();
            appStateJson.put("387", childInfo.toString());
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", appStateJson);
            new BaseJSONObject().put("state", desiredJson);
            new CallbackAsyncTask(new ErrorForwardCallback(callback)).execute(new Void[0]);
            return;
        } else if (remainGrainMode == 3) {
            BaseJSONObject httpParamsJson = new BaseJSONObject();
            httpParamsJson.put("387", childInfo.toString());
            setNvrOrBaseConfig((CameraInfo) null, snNum, httpParamsJson, (IStringResultCallback) callback);
            return;
        } else {
            // sortedParams is the map that is sent. The second map, params, is built only for
            // OkHttpRequestFactory.buildRequest.
            HashMap sortedParams = new HashMap<>();
            UserInfo userInfo3 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                sortedParams.put("userToken", userInfo3.getUserToken());
                UserTokenPrinter.printUserToken(userInfo3, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo3, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo3, new StringBuilder("userInfoID:"), System.out, sortedParams, "userID"),
                        "phoneCode", sortedParams);
            }
            sortedParams.put("t", CommonRequestParams.putCommonParams(sortedParams, "phoneType", "appVer", "appVerCode", "lngType"));

            BaseJSONObject httpParamsJson = SourceAppParams.putParam(sortedParams, "sourceApp", FenrofenSmartSdk.partnerId);
            httpParamsJson.put("387", childInfo.toString());
            String jsonParamsString = httpParamsJson.toString();
            String json = jsonParamsString;
            // jsonParamsString comes from toString on an existing object, so this branch always
            // stores it under the empty key.
            if (json != null) {
                sortedParams.put("", json);
            }
            StringBuilder sb = JsonLogHelper.logJson(httpParamsJson, new StringBuilder("--->setRemainGrainDetect: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String url = TextFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{snNum, getUserInfo2().getCountryCode()}, sb);
            PostRequest2 postRequest2_3 = new PostRequest2(url);
            HashMap params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsPutter.putUserParams(userInfo, "countryCode",
                        UserIdAppender.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t",
                    CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamLogPutter.putAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, params, postRequest2_3);
            // The user token is kept out of the log output.
            HashMap loggedParams = new HashMap<>(sortedParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            HttpRequest temp = (PostRequest2) request.params(sortedParams);
            temp.tag = user;
            // Only 1001 counts as success, and then the raw result string is passed on. Every
            // other code goes to onError with the server's code and message.
            ResponseStringCallback callback2 = new ResponseStringCallback((data, bean) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setRemainGrainDetect: "), "tag") == 1001) {
                    resultCallback.onSuccess(data.getResult());
                } else {
                    resultCallback.onError(data.getResultCode(), data.getErrorMessage());
                }
            });
            temp.execute(callback2);
        }
    }
}
