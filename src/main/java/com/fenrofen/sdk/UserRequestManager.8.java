package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.IoTDeviceBindingInfo;
import com.fenrofen.sdk.bean.MqttInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import io.reactivex.disposables.b_2;
import io.reactivex.z_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Builds the SDK's HTTP requests and handles their responses.
public final class UserRequestManager {

    public static UserRequestManager instance;

    public HttpClient httpClient;

    public b_2 firstDisposable;
    public b_2 secondDisposable;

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
    public final z_2 getCamerasIots(final ArrayList arrayList) {
        // The pending count starts at the list size and sits in a one-element array, so the lambda
        // and every CamerasIotsCallback share one mutable counter. Lambdas can only capture
        // effectively final locals, which is why it is not a plain int.
        final int[] iArr = {arrayList.size()};
        // This is the shared result flag in a one-element array for the same reason. All cameras
        // in one call share a single flag and a single emitter, so the callbacks together decide
        // what the emitter receives.
        final boolean[] zArr = {true};

        return z_2.o1(emitter -> {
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
}
