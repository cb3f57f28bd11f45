package com.fenrofen.sdk;
import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import com.fenrofen.sdk.http.HttpClient;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;

import app.network.ResponseStringCallback;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends single IoT model properties for one device serial. Each setter takes a mode. Mode 2
 * answers the listener through ResultCallbackTask without a network call. Mode 3 hands the
 * property to the device config managers. Any other mode posts it to /fenrofen/app/iot/model/set with
 * iotType 4. On that path, only server result code 1001 reaches onSuccess; every other code
 * reaches onError with the server's code and message.
 */
public final class UserRequestManager {

    public Disposable disposable;
    public HttpClient httpClient;

    public final void setStuckFeedRepair(int i, final String str, final int i2, FenrofenUser fenrofenUser, StuckFeedRepairListener stuckFeedRepairListener) {
        final FenrofenUser fenrofenUser2 = fenrofenUser;
        final IStringResultCallback iStringResultCallback = stuckFeedRepairListener;
        // The fix value is wrapped in its own JSON object, and every path below stores that
        // object's text, not the object itself, under property 875. If buildSingleEntryJson(1,
        // "fix") yields {"fix":1}, the payload reads {"875":"{\"fix\":1}"}, so the receiver has to
        // parse the inner string a second time.
        BaseJSONObject fixJson = JsonObjectFactory.buildSingleEntryJson(i2, "fix");
        if (i == 2) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("875", fixJson.toString());
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("desired", baseJSONObject);
            new BaseJSONObject().put("state", baseJSONObject2);
            // Mode 2 performs no request; the listener is answered through ResultCallbackTask via
            // FailureForwarder2.
            new ResultCallbackTask(new FailureForwarder2(stuckFeedRepairListener)).execute(new Void[0]);
            return;
        } else if (i == 3) {
            BaseJSONObject baseJSONObject3 = new BaseJSONObject();
            baseJSONObject3.put("875", fixJson.toString());
            // Mode 3 sends the bare {"875": text} object for serial str, without the state/desired
            // wrapper, and the listener gets its result from setDeviceConfig.
            FenrofenIotManager.getInstance().setDeviceConfig(str, baseJSONObject3, stuckFeedRepairListener);
            return;
        } else {
            HashMap objectParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // Token, user id and phone code are added only for a logged-in user. A logged-out call
            // still posts, carrying only app fields and the payload.
            if (FenrofenUser.getInstance().isLogin()) {
                objectParams.put("userToken", userInfo.getUserToken());
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo, stringBuilder, printStream);
                printStream = System.out;
                stringBuilder = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, stringBuilder, printStream, objectParams, "userID"), "phoneCode", objectParams);
            }
            // App fields are added to the same map, and the call's return value is stored under t.
            objectParams.put("t", CommonRequestParams.putCommonParams(objectParams, "phoneType", "appVer", "appVerCode", "lngType"));
            // putParam stores sourceApp in objectParams and returns the payload object, which then
            // receives only property 875. sourceApp therefore travels as a separate param, not
            // inside the JSON text.
            BaseJSONObject requestJson = JsonParams.putParam(objectParams, "sourceApp", FenrofenSmartSdk.partnerId);
            requestJson.put("875", fixJson.toString());
            String str2 = requestJson.toString();
            if (str2 != null) {
                // The property JSON text goes into the body params under the blank key. Every
                // setter in this class uses that same key, so changing it for one setter means
                // changing it for all.
                objectParams.put("", str2);
            }
            StringBuilder stringBuilder2 = LogMessageBuilder.build("--->setStuckFeedRepair--IOT: snNum: ", str, i2, "; fix: ", "UserRequestManager");
            stringBuilder2.append(FenrofenSmartSdk.apiServer);
            // The positional placeholders put the serial first and the country code second. With
            // sn "ABC" and country "US" the path reads
            // /fenrofen/app/iot/model/set?sn=ABC&iotType=4&countryCode=US. The country code is read
            // through getUserInfo2(), not through the userInfo used for the params.
            PostRequest2 fenrofenPostRequest = new PostRequest2(LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, stringBuilder2));
            // commonParams is a second map, filled on its own with the same login and app fields
            // plus sourceApp. It feeds buildRequest, while objectParams is attached afterwards as
            // the request params. A field added to one map is not seen by the other.
            HashMap commonParams = new HashMap<>();
            final UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                PrintStream printStream2 = System.out;
                StringBuilder stringBuilder3 = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo2, stringBuilder3, printStream2);
                printStream2 = System.out;
                stringBuilder3 = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, stringBuilder3, printStream2, commonParams, "userID"), "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamsLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, fenrofenPostRequest);
            // the user token stays out of the log
            HashMap loggedParams = new HashMap<>(objectParams);
            // Only the copy loses the token; objectParams still carries userToken into the request
            // body.
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            request = request.params(objectParams);
            // The tag is the FenrofenUser passed by the caller, not FenrofenUser.getInstance().
            request.tag = fenrofenUser2;
            // Result handling is delegated so this path applies the same success rule as the other
            // setters.
            request.execute(new ResponseStringCallback((responseData, code) -> handleStuckFeedRepairResponse(iStringResultCallback, responseData, code)));
        }
    }

    /**
     * Sends tease plan property 294 with str2 as given. The string is neither parsed nor checked
     * here. Mode handling matches the other setters.
     */
    public final void setTeasePlan(int i, final String str, String str2, FenrofenUser fenrofenUser, TeasePlanRequestCallback teasePlanRequestCallback) {
        final FenrofenUser fenrofenUser2 = fenrofenUser;
        final IStringResultCallback iStringResultCallback = teasePlanRequestCallback;
        if (i == 2) {
            BaseJSONObject baseJSONObject = JsonObjectUtil.createJsonObject("294", str2);
            new BaseJSONObject().put("state", JsonObjectWrapper.wrapJsonObject(baseJSONObject, "desired"));
            new ResultCallbackTask(new ControllerFailureRelay2(teasePlanRequestCallback)).execute(new Void[0]);
            return;
        }
        BaseJSONObject jSONObject;
        if (i == 3) {
            jSONObject = JsonObjectUtil.createJsonObject("294", str2);
            FenrofenIotManager.getInstance().setDeviceConfig(str, jSONObject, teasePlanRequestCallback);
            return;
        }
        HashMap objectParams = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            objectParams.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            StringBuilder stringBuilder = new StringBuilder("userInfoToken:");
            UserTokenPrinter.printUserToken(userInfo, stringBuilder, printStream);
            printStream = System.out;
            stringBuilder = new StringBuilder("userInfoID:");
            UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, stringBuilder, printStream, objectParams, "userID"), "phoneCode", objectParams);
        }
        objectParams.put("t", CommonRequestParams.putCommonParams(objectParams, "phoneType", "appVer", "appVerCode", "lngType"));
        objectParams.put("sourceApp", FenrofenSmartSdk.partnerId);
        jSONObject = new BaseJSONObject();
        // str2 is stored as a string value, so the plan text is sent exactly as the caller built
        // it and also appears in the log line below.
        jSONObject.put("294", str2);
        String str3 = jSONObject.toString();
        if (str3 != null) {
            objectParams.put("", str3);
        }
        StringBuilder stringBuilder2 = JsonLogHelper.appendAndLog(jSONObject, new StringBuilder("--->setTeasePlan: "), "tag");
        stringBuilder2.append(FenrofenSmartSdk.apiServer);
        PostRequest2 fenrofenPostRequest = new PostRequest2(LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, stringBuilder2));
        HashMap commonParams = new HashMap<>();
        final UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo2.getUserToken());
            PrintStream printStream2 = System.out;
            StringBuilder stringBuilder3 = new StringBuilder("userInfoToken:");
            UserTokenPrinter.printUserToken(userInfo2, stringBuilder3, printStream2);
            printStream2 = System.out;
            stringBuilder3 = new StringBuilder("userInfoID:");
            UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, stringBuilder3, printStream2, commonParams, "userID"), "phoneCode", commonParams);
        }
        commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
        ParamsLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, fenrofenPostRequest);
        // the user token stays out of the log
        HashMap loggedParams = new HashMap<>(objectParams);
        loggedParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
        request = request.params(objectParams);
        request.tag = fenrofenUser2;
        request.execute(new ResponseStringCallback((responseData, code) -> {
            // Only 1001 is success; any other code, including other 1xxx codes, goes to onError.
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setTeasePlan: "), "tag") == 1001) {
                iStringResultCallback.onSuccess(responseData.getResult());
                return;
            }
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    /**
     * Sends property 310 with pValue. Unlike the sibling setters, mode 3 is routed through
     * setNvrOrBaseConfig.
     */
    public final void setTimeBgSwitch(int i, final String str, int pValue, FenrofenUser fenrofenUser, TimeBgSwitchListener timeBgSwitchListener) {
        final FenrofenUser fenrofenUser2 = fenrofenUser;
        final IStringResultCallback iStringResultCallback = timeBgSwitchListener;
        BaseJSONObject baseJSONObject;
        if (i == 2) {
            baseJSONObject = JsonObjectFactory.buildSingleEntryJson(pValue, "310");
            new BaseJSONObject().put("state", JsonObjectWrapper.wrapJsonObject(baseJSONObject, "desired"));
            new ResultCallbackTask(new FailureForwarder1(timeBgSwitchListener)).execute(new Void[0]);
        } else if (i == 3) {
            BaseJSONObject jSONObject = new BaseJSONObject();
            jSONObject.put("310", pValue);
            // Unlike the other setters, mode 3 here goes through setNvrOrBaseConfig with no
            // CameraInfo instead of FenrofenIotManager. The value is put as a plain int under 310.
            setNvrOrBaseConfig((CameraInfo) null, str, jSONObject, (IStringResultCallback) timeBgSwitchListener);
        } else {
            HashMap objectParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                objectParams.put("userToken", userInfo.getUserToken());
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo, stringBuilder, printStream);
                printStream = System.out;
                stringBuilder = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, stringBuilder, printStream, objectParams, "userID"), "phoneCode", objectParams);
            }
            objectParams.put("t", CommonRequestParams.putCommonParams(objectParams, "phoneType", "appVer", "appVerCode", "lngType"));
            // Besides putting sourceApp into objectParams, this returns the payload object holding
            // 310 mapped to pValue. That object is both logged and sent as text.
            baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(objectParams, "sourceApp", FenrofenSmartSdk.partnerId, "310", pValue);
            String str2 = baseJSONObject.toString();
            if (str2 != null) {
                objectParams.put("", str2);
            }
            StringBuilder stringBuilder2 = JsonLogHelper.appendAndLog(baseJSONObject, new StringBuilder("--->setTimeBgSwitch: "), "tag");
            stringBuilder2.append(FenrofenSmartSdk.apiServer);
            PostRequest2 fenrofenPostRequest = new PostRequest2(LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, stringBuilder2));
            HashMap commonParams = new HashMap<>();
            final UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                PrintStream printStream2 = System.out;
                StringBuilder stringBuilder3 = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo2, stringBuilder3, printStream2);
                printStream2 = System.out;
                StringBuilder stringBuilder4 = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, stringBuilder4, printStream2, commonParams, "userID"), "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            // sourceApp goes into commonParams here. The log call receives that same map as its
            // source.
            ParamsLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, fenrofenPostRequest);
            // the user token stays out of the log
            HashMap loggedParams = new HashMap<>(objectParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            request = request.params(objectParams);
            request.tag = fenrofenUser2;
            request.execute(new ResponseStringCallback((responseData, code) -> {
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setTimeBgSwitch: "), "tag") == 1001) {
                    iStringResultCallback.onSuccess(responseData.getResult());
                    return;
                }
                iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }));
        }
    }

    /**
     * Sends property 203 with pValue through the same three modes as the other setters.
     */
    public final void setUpdate(int i, final String str, int pValue, FenrofenUser fenrofenUser, UpdateListener updateListener) {
        final FenrofenUser fenrofenUser2 = fenrofenUser;
        final IStringResultCallback iStringResultCallback = updateListener;
        BaseJSONObject baseJSONObject;
        if (i == 2) {
            baseJSONObject = JsonObjectFactory.buildSingleEntryJson(pValue, "203");
            new BaseJSONObject().put("state", JsonObjectWrapper.wrapJsonObject(baseJSONObject, "desired"));
            new ResultCallbackTask(new FailureForwarder(updateListener)).execute(new Void[0]);
            return;
        } else if (i == 3) {
            // Mode 3 sends the single-entry object directly, without the state/desired wrapper.
            baseJSONObject = JsonObjectFactory.buildSingleEntryJson(pValue, "203");
            FenrofenIotManager.getInstance().setDeviceConfig(str, baseJSONObject, updateListener);
            return;
        } else {
            HashMap objectParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                objectParams.put("userToken", userInfo.getUserToken());
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo, stringBuilder, printStream);
                printStream = System.out;
                stringBuilder = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, stringBuilder, printStream, objectParams, "userID"), "phoneCode", objectParams);
            }
            objectParams.put("t", CommonRequestParams.putCommonParams(objectParams, "phoneType", "appVer", "appVerCode", "lngType"));
            baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(objectParams, "sourceApp", FenrofenSmartSdk.partnerId, "203", pValue);
            String str2 = baseJSONObject.toString();
            if (str2 != null) {
                objectParams.put("", str2);
            }
            StringBuilder stringBuilder2 = JsonLogHelper.appendAndLog(baseJSONObject, new StringBuilder("--->setUpdate: "), "tag");
            stringBuilder2.append(FenrofenSmartSdk.apiServer);
            PostRequest2 fenrofenPostRequest = new PostRequest2(LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, stringBuilder2));
            HashMap commonParams = new HashMap<>();
            final UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                PrintStream printStream2 = System.out;
                StringBuilder stringBuilder3 = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo2, stringBuilder3, printStream2);
                printStream2 = System.out;
                StringBuilder stringBuilder4 = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, stringBuilder4, printStream2, commonParams, "userID"), "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamsLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, fenrofenPostRequest);
            // the user token stays out of the log
            HashMap loggedParams = new HashMap<>(objectParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            request = request.params(objectParams);
            request.tag = fenrofenUser2;
            request.execute(new ResponseStringCallback((responseData, code) -> {
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setUpdate: "), "tag") == 1001) {
                    iStringResultCallback.onSuccess(responseData.getResult());
                    return;
                }
                iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }));
        }
    }

    /**
     * Sends property 378 with pValue. The first parameter is the mode, despite its name: 2 and 3
     * take the short paths and any other value posts over HTTP.
     */
    public final void setWakeDetEnable(int wakeDetEnable, final String str, int pValue, FenrofenUser fenrofenUser, WakeRemindSettingCallback wakeRemindSettingCallback) {
        final FenrofenUser fenrofenUser2 = fenrofenUser;
        final IStringResultCallback iStringResultCallback = wakeRemindSettingCallback;
        BaseJSONObject baseJSONObject;
        if (wakeDetEnable == 2) {
            baseJSONObject = JsonObjectFactory.buildSingleEntryJson(pValue, "378");
            new BaseJSONObject().put("state", JsonObjectWrapper.wrapJsonObject(baseJSONObject, "desired"));
            new ResultCallbackTask(new ErrorRelayB(wakeRemindSettingCallback)).execute(new Void[0]);
        } else if (wakeDetEnable == 3) {
            baseJSONObject = JsonObjectFactory.buildSingleEntryJson(pValue, "378");
            FenrofenIotManager.getInstance().setDeviceConfig(str, baseJSONObject, wakeRemindSettingCallback);
        } else {
            HashMap objectParams = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                objectParams.put("userToken", userInfo.getUserToken());
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo, stringBuilder, printStream);
                printStream = System.out;
                stringBuilder = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, stringBuilder, printStream, objectParams, "userID"), "phoneCode", objectParams);
            }
            objectParams.put("t", CommonRequestParams.putCommonParams(objectParams, "phoneType", "appVer", "appVerCode", "lngType"));
            baseJSONObject = MapParamsJsonBuilder.buildMapParamsJson(objectParams, "sourceApp", FenrofenSmartSdk.partnerId, "378", pValue);
            String str2 = baseJSONObject.toString();
            if (str2 != null) {
                objectParams.put("", str2);
            }
            StringBuilder stringBuilder2 = JsonLogHelper.appendAndLog(baseJSONObject, new StringBuilder("--->setWakeDetEnable: "), "tag");
            stringBuilder2.append(FenrofenSmartSdk.apiServer);
            PostRequest2 fenrofenPostRequest = new PostRequest2(LogFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{str, getUserInfo2().getCountryCode()}, stringBuilder2));
            HashMap commonParams = new HashMap<>();
            final UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                PrintStream printStream2 = System.out;
                StringBuilder stringBuilder3 = new StringBuilder("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo2, stringBuilder3, printStream2);
                printStream2 = System.out;
                StringBuilder stringBuilder4 = new StringBuilder("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, stringBuilder4, printStream2, commonParams, "userID"), "phoneCode", commonParams);
            }
            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamsLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
            HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, fenrofenPostRequest);
            // the user token stays out of the log
            HashMap loggedParams = new HashMap<>(objectParams);
            loggedParams.remove("userToken");
            Logger.i("请求参数:", GsonUtil.toJson(loggedParams));
            request = request.params(objectParams);
            request.tag = fenrofenUser2;
            // Response handling is delegated, as in setStuckFeedRepair, rather than inlined like
            // setTeasePlan.
            request.execute(new ResponseStringCallback((responseData, code) -> handleWakeDetEnableResponse(iStringResultCallback, responseData, code)));
        }
    }

    /**
     * Only result code 1001 counts as success. Types 7 and 8 get the raw result string. Other
     * types get approveUrl when result is null or empty (TextUtils.isEmpty covers both), and
     * thirdOrderId otherwise.
     */
    public final void handleCreatePaymentResult(int type, IStringResultCallback callback, String result, ResponseData responseData, int reason) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->createPaymentOrder: ") == 1001) {
            String approveUrl = "";
            String tradeId = "";
            // The JSON result may be absent. In that case, and when either field is missing, the
            // fallback empty string is delivered, so types other than 7 and 8 receive a string
            // rather than null.
            if (responseData.getJsonResult() != null) {
                approveUrl = responseData.getJsonResult().optString("approveUrl", "");
                tradeId = responseData.getJsonResult().optString("thirdOrderId", "");
            }
            if (type == 7 || type == 8) {
                callback.onSuccess(responseData.getResult());
            } else if (TextUtils.isEmpty(result)) {
                callback.onSuccess(approveUrl);
            } else {
                callback.onSuccess(tradeId);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
