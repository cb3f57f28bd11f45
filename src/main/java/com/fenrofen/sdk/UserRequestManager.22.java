package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.ProductKinds;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IProduct2Callback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareForDevCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;
import app.network.RequestParams;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.GetRequest2;

/**
 * Most requests share one parameter pattern. User fields are added only when logged in, then "t"
 * and the common phone and app fields, then sourceApp from the SDK partner id.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public Disposable disposable1;
    public Disposable disposable2;
    public HttpClient httpClient;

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
}
