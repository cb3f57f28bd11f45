/*
 * Builds and sends signed HTTP requests for device, pet, home and account endpoints, and turns
 * each reply into a call on the caller's callback. A request method puts its form fields into
 * RequestParams and builds the URL from FenrofenSmartSdk.apiServer plus a path while logging it.
 * Headers come either from a hand-built map of the logged-in user's fields and common app fields,
 * or from SdkUtils.getOKHttpHeader. The request is tagged and executed, and the reply is checked
 * against ResponseData.RESULT_OK. Some replies are parsed here; others are forwarded to the
 * UserRequestManager singleton. The user fields are read from the FenrofenUser singleton on every
 * call, so a login or logout between calls changes the headers of later requests.
 */
package com.fenrofen.sdk;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.Announcement;
import com.fenrofen.sdk.bean.CustomerMessage;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;
import com.fenrofen.sdk.bean.ServicePackageInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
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

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestDelegate implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public static UserRequestDelegate instance;
    public Disposable disposable;
    public Disposable disposable1;
    public Disposable disposable2;
    public Disposable disposable3;
    public HttpClient httpClient;

    /**
     * Sends deviceID, startDay and endDay as signed GET params. The headers are built by hand: the
     * token and user fields are added only when FenrofenUser reports a login, then the common
     * fields and sourceApp are always added. Passing this to HttpRequestFactory2 gives the factory
     * this class as its UserInfoProvider. The reply goes to onPetEatPeriodResponse, which hands it
     * to UserRequestManager.
     */
    public final void getPetEatPeriod(String deviceId, String startDay, String endDay, Object tag, IStringResultCallback iStringResultCallback) {
        RequestParams buildForm = FormBuilders.buildForm("deviceID", deviceId, 5, "startDay", startDay);
        buildForm.addParam("endDay", endDay);
        // appendAndGet logs the finished message under the "UserRequestManager" tag and returns
        // apiServer joined with the endpoint path as the request URL.
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.flush(StringBuilderAppender.appendAll(new StringBuilder("--->getPetEatPeriod: "), FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/period-day---", deviceId, ";startDay---"), startDay, ";endDay---", endDay, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/period-day");
        GetRequest2 getRequest2 = new GetRequest2(appendAndGet);
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user is read before the login check, but its fields are only used inside this
        // branch, so a logged-out call sends headers without userToken, userID, countryCode or
        // phoneCode.
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, hashMap, "userID"), "phoneCode", hashMap);
        }
        // The value putCommonParams returns is stored under "t" after it has added the phone and
        // app fields to the same map.
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");
        HttpRequest httpRequest = ((GetRequest2) HttpRequestFactory2.buildRequest(this, hashMap, getRequest2)).params(buildForm.getSignedParamsWithToken());
        // The tag is whatever object the caller passed, so any request grouping by tag depends on
        // the caller.
        httpRequest.tag = tag;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onPetEatPeriodResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * Reply handler for hunt-sign deletion. When the logged result code equals RESULT_OK,
     * JsonResultExtractor takes the "result" value and delivers it to the callback. Any other code
     * reaches onError with the server's code and message.
     */
    public final void onDeleteHuntSignResponse(IStringResultCallback iStringResultCallback, ResponseData responseData, int requestCode) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->deleteHuntSign: url--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            JsonResultExtractor.extractValue(responseData, "result", iStringResultCallback);
        } else {
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Like onDeleteHuntSignResponse, but on success it passes the whole result string, not one
     * extracted field.
     */
    public final void onDeleteAiSearchResponse(IStringResultCallback iStringResultCallback, ResponseData responseData, int requestCode) {
        if (ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder().append("--->deleteAiSearch: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            iStringResultCallback.onSuccess(responseData.getResult());
        } else {
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Shared by enableAlexaSkill. Success needs three things: the code equals RESULT_OK, the JSON
     * body is non-null, and result.status is exactly "ENABLED". For example, status "PENDING" with
     * error "denied" gives onError(1002, "denied").
     */
    public final void onLinkAlexaResponse(IResultCallback iResultCallback, ResponseData responseData, int requestCode) {
        if (ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder().append("--->linkAlexa: "), "---"), "UserRequestManager") == ResponseData.RESULT_OK) {
            BaseJSONObject jsonResult = responseData.getJsonResult();
            // An OK code with no JSON body skips this block and ends in onError with the
            // response's own code and message.
            if (jsonResult != null) {
                BaseJSONObject optBaseJSONObject = jsonResult.optBaseJSONObject("result");
                String optString = optBaseJSONObject.optString("status");
                String optString2 = optBaseJSONObject.optString("error");
                // TextUtils.equals also treats a missing status (null) as not equal, so that case
                // takes the 1002 branch.
                if (TextUtils.equals(optString, "ENABLED")) {
                    iResultCallback.onSuccess();
                    return;
                } else {
                    iResultCallback.onError(1002, optString2);
                    return;
                }
            }
        }
        iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * Same header pattern as getPetEatPeriod, with deviceID as the only form field. The request is
     * tagged with the fenrofenUser argument, and the reply is forwarded through
     * onDeviceSignatureResponse.
     */
    public final void getDeviceSignature(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String deviceId) {
        RequestParams createRequest = RequestFactory.createRequest(5, "deviceID", deviceId);
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.flush(new StringBuilder("--->getDeviceSignature: "), FenrofenSmartSdk.apiServer, "/v1/app/device/signature/get---", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/device/signature/get");
        GetRequest2 getRequest2 = new GetRequest2(appendAndGet);
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, hashMap, "userID"), "phoneCode", hashMap);
        }
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");
        HttpRequest httpRequest = ((GetRequest2) HttpRequestFactory2.buildRequest(this, hashMap, getRequest2)).params(createRequest.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onDeviceSignatureResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * Chooses how to send the "264" setting from iotType. Type 2 finishes through a
     * ResultCallbackTask, type 3 goes to FenrofenIotManager, and every other value posts to the
     * IoT model endpoint. On the HTTP path, the reply string goes unchanged to petAlarmCallback
     * through UserRequestManager.onPlainStringResult.
     */
    public final void setFlightLinkSirenEnable(int iotType, String sn, int enable, FenrofenUser fenrofenUser, IStringResultCallback petAlarmCallback) {
        // iotType 2 and 3 are handled locally, every other type goes through the HTTP API
        if (iotType == 2) {
            BaseJSONObject wrapJsonObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "264"), "desired");
            new BaseJSONObject().put("state", wrapJsonObject);
            // For type 2 the callback is reached only through ErrorCodeCallbackAdapter, run by the
            // task with no arguments. No request is made on this branch.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(petAlarmCallback)).execute(new Void[0]);
            return;
        }
        if (iotType == 3) {
            // Type 3 sends the single "264" entry with value enable through FenrofenIotManager. Its
            // result reaches the callback from there, not through the HTTP handler.
            BaseJSONObject buildSingleEntryJson = JsonObjectFactory.buildSingleEntryJson(enable, "264");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, buildSingleEntryJson, petAlarmCallback);
            return;
        }
        // For the HTTP path this first map becomes the POST body, not the headers. It gets the
        // same user and common fields as a header map, and then the "264" value from
        // ParamSerializer.
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, hashMap, "userID"), "phoneCode", hashMap);
        }
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        // putAndSerialize also receives sourceApp, "264" and enable. Its result is added to the
        // body only when it is non-null.
        String putAndSerialize = ParamSerializer.putAndSerialize(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, "264", enable);
        if (putAndSerialize != null) {
            hashMap.put("", putAndSerialize);
        }
        StringBuilder builder = LogMessageBuilder.log("--->setFlightLinkSirenEnable--IOT: snNum: ", sn, enable, "; enable: ", "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The query always says iotType=4, whatever iotType was passed. countryCode is read from
        // the body map, so it is only set if the login branch added it. For example, sn "A1" and
        // countryCode "US" give ".../fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US".
        String appendAndGet = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, hashMap.get("countryCode")}, builder);
        PostRequest2 postRequest2 = new PostRequest2(appendAndGet);
        // The headers are rebuilt in their own map from a fresh read of the user, so they do not
        // share entries with the body.
        HashMap headerParams = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", userInfo2.getUserToken());
            PrintStream printStream3 = System.out;
            UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), printStream3);
            PrintStream printStream4 = System.out;
            UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), printStream4, headerParams, "userID"), "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        HttpRequest httpRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest2);
        // The body map is logged as JSON only after UserRequestManager.withoutToken has processed
        // it, and it is then attached as the POST params.
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(hashMap)));
        HttpRequest httpRequest2 = (PostRequest2) httpRequest.params(hashMap);
        httpRequest2.tag = fenrofenUser;
        httpRequest2.execute(new ResponseStringCallback((responseData, requestCode) -> UserRequestManager.onPlainStringResult(petAlarmCallback, responseData, requestCode)));
    }

    /**
     * Sends deviceID and day as signed GET params, with the same hand-built headers as
     * getPetEatPeriod. The reply is forwarded through onDrinkHistoryResponse.
     */
    public final void getDrinkHistory(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String deviceId, String day) {
        RequestParams buildForm = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.flush(new StringBuilder("--->getDrinkHistory: "), FenrofenSmartSdk.apiServer, "/v1/app/petWater/drinkHistory---", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/petWater/drinkHistory");
        GetRequest2 getRequest2 = new GetRequest2(appendAndGet);
        HashMap hashMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), printStream2, hashMap, "userID"), "phoneCode", hashMap);
        }
        hashMap.put("t", CommonRequestParams.putCommonParams(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamPutLogger.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "请求参数:");
        HttpRequest httpRequest = ((GetRequest2) HttpRequestFactory2.buildRequest(this, hashMap, getRequest2)).params(buildForm.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onDrinkHistoryResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * Sends all tag IDs in one "tagIdList" param that holds the list serialized by Gson. For
     * example, a list of 3 and 7 is sent as the string "[3,7]". The headers come from
     * SdkUtils.getOKHttpHeader for the path, not from a hand-built map.
     */
    public final void removeCustomAiTag(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String deviceId, List list) {
        RequestParams createRequest = RequestFactory.createRequest(5, "deviceID", deviceId);
        String json = GsonUtil.toJson(list);
        createRequest.addParam("tagIdList", json);
        String appendAndGet = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->removeCustomAiTag--deviceID: ").append(deviceId), "; tagIdList: ", json, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/custom/tags/remove");
        HttpRequest httpRequest = new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/remove")).params(createRequest.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onRemoveCustomAiTagResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * POSTs the authorization code under "awsAuthorizationCode". The reply is judged by
     * onLinkAlexaResponse, so success means both an OK code and the "ENABLED" status. The log
     * builder is empty, so the call to appendAndGet only serves to build the URL.
     */
    public final void enableAlexaSkill(FenrofenUser fenrofenUser, IResultCallback iResultCallback, String authorizationCode) {
        RequestParams createRequest = RequestFactory.createRequest(5, "awsAuthorizationCode", authorizationCode);
        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/api/thirdDevice/apptoapp/enableAlexaSkill");
        HttpRequest httpRequest = new PostRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/api/thirdDevice/apptoapp/enableAlexaSkill")).params(createRequest.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onLinkAlexaResponse(iResultCallback, responseData, i)));
    }

    /**
     * On an OK code, the "device" array of the JSON body is deserialized into an ArrayList of
     * DevicesWithNewestMsg. The anonymous TypeToken subclass keeps the element type so Gson can
     * build typed items. Any other code reaches onFailed, not onError.
     */
    public final void onAllDeviceAlarmListResponse(IBaseModelCallback iBaseModelCallback, ResponseData responseData, int requestCode) {
        if (ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder().append("--->getAllDeviceAlarmListWithNewestMsg: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            iBaseModelCallback.onSuccess(GsonUtil.fromJson(responseData.getJsonResult().optBaseJSONArray("device").toString(), new TypeToken<ArrayList<DevicesWithNewestMsg>>() {
            }));
            return;
        }
        iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * When the reply holds any discount packages, they replace the regular package list before the
     * info is delivered, so callers read them through getPackageList. For example, 2 discount and
     * 5 regular packages leave packageList holding the 2. An empty discount list keeps the regular
     * list.
     */
    public final void onSwitchingPackageResponse(IServicePackageCallback iServicePackageCallback, ResponseData responseData, int requestCode) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->switchingPackage: ") == ResponseData.RESULT_OK) {
            ServicePackageInfo servicePackageInfo = JsonUtil.getServicePackageInfo(responseData.getJsonResult());
            if (servicePackageInfo.getDiscountsPackageList().size() > 0) {
                servicePackageInfo.setPackageList(servicePackageInfo.getDiscountsPackageList());
            }
            iServicePackageCallback.onSuccess(servicePackageInfo);
            return;
        }
        iServicePackageCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    /**
     * Static reply handler that logs under the simple class name of caller, so caller must be
     * non-null. Only a RESULT_OK code calls onSuccess; anything else passes the server's code and
     * message to onError.
     */
    public static void shareDevice(Object caller, IResultCallback iResultCallback, ResponseData responseData, int requestCode) {
        String simpleName = caller.getClass().getSimpleName();
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->shareDevice:"), simpleName) == ResponseData.RESULT_OK) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Static, so there is no instance and no request factory. The headers come from
     * getOKHttpHeader for the leave path, and the reply is handled inline under the log tag "tag",
     * with no forwarding method.
     */
    public static void leaveFamily(FenrofenUser fenrofenUser, IResultCallback iResultCallback, String homeId) {
        RequestParams createRequest = RequestFactory.createRequest(5, "homeID", homeId);
        String appendAndGet = LogMessageHelper.appendAndGet(BabyVoiceLogMessage.flush(new StringBuilder("--->leaveFamily--start:"), FenrofenSmartSdk.apiServer, "/v1/app/home/member/leave; familyId-", homeId, "tag"), FenrofenSmartSdk.apiServer, "/v1/app/home/member/leave");
        HttpRequest httpRequest = new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/leave")).params(createRequest.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->leaveFamily:"), "tag") == ResponseData.RESULT_OK) {
                iResultCallback.onSuccess();
            } else {
                iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Sends deviceID as the only signed param and logs it through LogStringBuilder. The reply is
     * forwarded through onHuntListResponse.
     */
    public final void getHuntList(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String deviceId) {
        RequestParams createRequest = RequestFactory.createRequest(5, "deviceID", deviceId);
        String appendAndGet = LogMessageHelper.appendAndGet(LogStringBuilder.appendLog("--->getHuntList:--", deviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/hunting/point/list");
        HttpRequest httpRequest = new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/hunting/point/list")).params(createRequest.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onHuntListResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * Builds the params by hand, not through a form helper. userID is read from the cached user
     * without a login check, and lngType comes from the SDK context. String.valueOf turns a null
     * sourceApp into the text "null" instead of dropping the param.
     */
    public final void getAdvertInfo(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String sourceApp) {
        RequestParams requestParams2 = new RequestParams(5);
        requestParams2.addParam("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        requestParams2.addParam("sourceApp", String.valueOf(sourceApp));
        requestParams2.addParam("lngType", SdkUtils.getLangType(FenrofenSdk.getInstance().getContext()));
        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/app/customer/advert/info");
        HttpRequest httpRequest = new PostRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/advert/info")).params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onAdvertInfoResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * On an OK code, the "result" array is deserialized into a List of CustomerMessage. Otherwise
     * the failure goes to onFailed with the server's code and message.
     */
    public final void onCustomerMsgListResponse(IBaseModelCallback iBaseModelCallback, ResponseData responseData, int requestCode) {
        if (ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder().append("--->getCustomerMsgList: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            iBaseModelCallback.onSuccess(GsonUtil.fromJson(responseData.getJsonResult().optBaseJSONArray("result").toString(), new TypeToken<List<CustomerMessage>>() {
            }));
            return;
        }
        iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public static void dealShareMessage(Object caller, IResultCallback iResultCallback, ResponseData responseData, int requestCode) {
        // As in shareDevice, the log tag comes from caller's class name and only 1001 succeeds.
        String simpleName = caller.getClass().getSimpleName();
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->dealShareMessage:"), simpleName) == ResponseData.RESULT_OK) {
            iResultCallback.onSuccess();
        } else {
            iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Unlike the other handlers, this one compares the code directly without logging the response.
     * On success the "result" object is parsed into a single Announcement.
     */
    public static void getAnnouncement(IBaseModelCallback iBaseModelCallback, ResponseData responseData, int requestCode) {
        if (responseData.getResultCode() != ResponseData.RESULT_OK) {
            iBaseModelCallback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
            return;
        }
        BaseJSONObject optBaseJSONObject = responseData.getJsonResult().optBaseJSONObject("result");
        iBaseModelCallback.onSuccess(GsonUtil.fromJson(optBaseJSONObject.toString(), Announcement.class));
    }

    /**
     * Latitude and longitude are sent as strings exactly as given, so their format is the caller's
     * responsibility. The log line carries the coordinates but not deviceID.
     */
    public final void updateDeviceGeog(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String deviceId, String latitude, String longitude) {
        RequestParams buildForm = FormBuilders.buildForm("deviceID", deviceId, 5, "latitude", latitude);
        buildForm.addParam("longitude", longitude);
        String appendAndGet = LogMessageHelper.appendAndGet(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->updateGeog:--").append(latitude), "---", longitude, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/device/geog/update");
        HttpRequest httpRequest = new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/device/geog/update")).params(buildForm.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> onUpdateGeogResponse(iStringResultCallback, responseData, i)));
    }

    /**
     * Static; logs its start line directly before building a URL from an empty builder. On an OK
     * reply, JsonUtil.getRoomId extracts the new room's ID from the JSON body and passes it to
     * onSuccess as the result string.
     */
    public static void addRoom(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String homeId, String roomName) {
        RequestParams buildForm = FormBuilders.buildForm("homeID", homeId, 5, "roomName", roomName);
        Logger.i("tag", StringBuilderAppender.appendAll(new StringBuilder("--->addRoom--start:"), FenrofenSmartSdk.apiServer, "/v1/app/home/room/add; familyId-", homeId, "; roomName-").append(roomName).toString());
        String appendAndGet = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/room/add");
        HttpRequest httpRequest = new GetRequest2(appendAndGet).headers(SdkUtils.getOKHttpHeader("/v1/app/home/room/add")).params(buildForm.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.execute(new ResponseStringCallback((responseData, i) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->addRoom:"), "tag") == ResponseData.RESULT_OK) {
                iStringResultCallback.onSuccess(JsonUtil.getRoomId(responseData.getJsonResult()));
            } else {
                iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Each of the on...Response forwarders below adds no logic. They pass callback, response and
     * request code unchanged to the matching handler on the UserRequestManager singleton, which
     * decides success and parsing.
     */
    public final void onPetEatPeriodResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handlePetEatPeriod(callback, responseData, requestCode);
    }

    /**
     * Forwards the device-signature reply to UserRequestManager.handleGetDeviceSignature.
     */
    public final void onDeviceSignatureResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleGetDeviceSignature(callback, responseData, requestCode);
    }

    /**
     * Forwards the drink-history reply to UserRequestManager.handleDrinkHistoryResponse.
     */
    public final void onDrinkHistoryResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleDrinkHistoryResponse(callback, responseData, requestCode);
    }

    /**
     * Forwards the tag-removal reply to UserRequestManager.handleRemoveCustomAiTag.
     */
    public final void onRemoveCustomAiTagResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleRemoveCustomAiTag(callback, responseData, requestCode);
    }

    /**
     * Forwards the hunt-list reply to UserRequestManager.handleGetHuntList.
     */
    public final void onHuntListResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleGetHuntList(callback, responseData, requestCode);
    }

    /**
     * Forwards the location-update reply to UserRequestManager.handleUpdateGeog.
     */
    public final void onUpdateGeogResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleUpdateGeog(callback, responseData, requestCode);
    }

    /**
     * Only 1001 is success and hands on the whole result string; any other code goes to onError.
     */
    public final void onAdvertInfoResponse(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        // Uses the same plain-string handler as the HTTP branch of setFlightLinkSirenEnable.
        UserRequestManager.onPlainStringResult(callback, responseData, requestCode);
    }
}
