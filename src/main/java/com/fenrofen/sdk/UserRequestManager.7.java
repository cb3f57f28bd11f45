package com.fenrofen.sdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.CustomerMessage;
import com.fenrofen.sdk.bean.DeviceJingleMsg;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds and sends the app's user and device HTTP requests, and maps each response onto the
 * caller's callback. Every handler here treats only result code 1001 as success; any other code
 * goes to the error callback with the server's own code and message.
 */
public final class UserRequestManager {

    public b_2 disposable;
    public b_2 disposable1;
    public b_2 disposable2;
    public HttpClient httpClient;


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

    public final void checkTransferVerification(FenrofenUser fenrofenUser, final IStringResultCallback baseResultCallback, String verificationCode) {

        RequestParams params = RequestParamsFactory.createRequest(5, "verificationCode", verificationCode);

        String url = LogMessageHelper.appendAndGet(TaggedLogBuilder.build("--->transferVerificationStatus: verificationCode--", verificationCode, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/device/transfer/email/auth");
        GetRequest2 getRequest2 = new GetRequest2(url);
        getRequest2.headers(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/email/auth"));
        getRequest2.tag = fenrofenUser;
        getRequest2.params(params.build())
                .execute(new ResponseStringCallback((result, statusCode) -> {
                int rcFlag = ResultCodeLogger.logResultCode(result,
                        ResponseLogAppender.appendResponse(result, new StringBuilder("--->transferVerificationStatus: "), "--"),
                        "UserRequestManager");
                // The local user record is marked email-authenticated and saved before the caller
                // is told of success, so anything the caller reads from it afterwards already sees
                // the flag.
                if (rcFlag == 1001) {
                    UserInfo userInfo = getUserInfo2();
                    userInfo.setEmailAuthFlag(1);
                    // This lambda needs an instance with httpClient set; it is an instance method
                    // for that reason.
                    this.httpClient.saveUserInfo(userInfo);
                    baseResultCallback.onSuccess(result.getResult());
                } else {
                    baseResultCallback.onError(result.getResultCode(), result.getErrorMessage());
                }

            }));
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
}
