package com.fenrofen.sdk;
import android.text.TextUtils;
import com.fenrofen.sdk.bean.PetInfoBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IDiscountCouponCallback;
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.ISearchUserCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IUploadAudioCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import media.MediaTypes;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Builds and sends device, share, order, pet and log web requests and handles their responses.
public final class UserRequestManager {
    public Disposable disposable;
    /**
     * Supplies the product key, device name and IoT secret for the iothub headers in
     * setDeviceShadowDesired.
     */
    public HttpClient httpClient;

    // ---------------------------------------------------------------------------
    // API: /v4/app/cloud/package/info/get (serverType 0) or /v3/app/ai/order/package/info/get
    // Get service package details.
    // ---------------------------------------------------------------------------
    public final void getServicePackage(int cloudVersion, String packageId, int billingCycle, String countryCode, IServicePackageCallback callback, FenrofenUser log) {
        RequestParams params = ParamsFactory.createRequest(5, "packageId", packageId);
        params.addParam("payType", String.valueOf(billingCycle));
        params.addParam("supportDiscounts", "1");
        // A null or empty country code leaves the parameter out rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(countryCode)) {
            params.addParam("countryCode", countryCode);
        }
        String servicePackageGetPackage;
        // Only cloudVersion 0 takes the v4 path and adds versionFlag=v3; every other value goes to
        // the AI order path, not just 1.
        if (cloudVersion == 0) {
            params.addParam("versionFlag", "v3");
            servicePackageGetPackage = "/v4/app/cloud/package/info/get";
        } else {
            servicePackageGetPackage = "/v3/app/ai/order/package/info/get";
        }
        Logger.i("UserRequestManager", "--->switchingPackage--serverType: ",
                cloudVersion + "; packageId: " + packageId + "; payType: " + billingCycle + "; countryCode: " + countryCode);
        // The same path string feeds both the URL and getOKHttpHeader, so change them together.
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, servicePackageGetPackage);
        HttpRequest builder = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(servicePackageGetPackage))).params(params.getSignedParamsWithToken());
        // The request is tagged with the caller's FenrofenUser, not with this manager.
        builder.tag = log;
        builder.execute(new ResponseStringCallback((responseData, errorCode) ->
                handleServicePackageResponse(callback, responseData, errorCode)));
    }

    // ---------------------------------------------------------------------------
    // API: /v1/app/order/promotion/trial
    // Get trial discount for a promotion, device and object.
    // ---------------------------------------------------------------------------
    public final void getTrialDiscounts(String promotionId, int fromSource, String objId, List deviceIds, final IStringResultCallback callback) {
        RequestParams params = ParamsFactory.createRequest(5, "promotionId", promotionId);

        // Stays empty when no device is given; it is then only logged and never sent as deviceID.
        String firstDeviceId = "";
        params.addParam("fromSource", String.valueOf(fromSource));

        // Only the first device of the list is sent
        if (deviceIds != null && !deviceIds.isEmpty()) {
            // The cast assumes the list holds Strings; any other element type throws
            // ClassCastException here.
            firstDeviceId = (String) deviceIds.get(0);
            params.addParam("deviceID", firstDeviceId);
        }

        if (!TextUtils.isEmpty(objId)) {
            params.addParam("objId", objId);
        }

        String rawApi = "/v1/app/order/promotion/trial";
        String url = UrlJoiner.join(LogAppender.appendAndLog(new StringBuilder("--->trialDiscounts:  promotionId: ")
                .append(promotionId).append("; fromSource: ").append(fromSource).append("; objId: "), objId, "; deviceID: ",
                firstDeviceId, "UserRequestManager"), FenrofenSmartSdk.apiServer, rawApi);
        HttpRequest builder = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(rawApi))).params(params.getSignedParamsWithToken());
        // Unlike most requests here, this one is tagged with the manager itself.
        builder.tag = this;
        builder.execute(new ResponseStringCallback((responseData, errorCode) ->
                handleTrialDiscountsResponse(callback, responseData, errorCode)));
    }

    /**
     * Dispatches on type. Types 2 and 3 reply through the delegate without an HTTP call from this
     * method. Any other value, including 0 or negative, posts to the IoT model-set endpoint.
     */
    public final void setDeviceShadowOrConfig(int type, String snNum, FenrofenUser user, final SetParamsDelegate softApCallbackDelegate) {
        if (type == 2) {
            // MQTT shadow-based unlock; the desired state is built, but only the task reports back
            BaseJSONObject stateObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(1, "813"), "desired");
            new BaseJSONObject().put("state", stateObject);
            new ResultCallbackTask(new DelegateResultAdapter(softApCallbackDelegate)).execute(new Void[0]);
            return;
        } else if (type == 3) {
            // AP-mode config unlock
            BaseJSONObject params2 = JsonObjectFactory.buildSingleEntryJson(1, "813");
            // In AP mode the config and the delegate are handed to FenrofenIotManager, so the reply
            // comes from there.
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, params2, softApCallbackDelegate);
            return;
        } else {
            // HTTP unlock
            HashMap bodyParamMap = new HashMap();

            // The user info is read before the login check. When not logged in it goes unused, and
            // the body carries no token or user fields.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String userInfoToken = userInfo.getUserToken();
                String tag1 = "userToken";
                bodyParamMap.put(tag1, userInfoToken);
                StringBuilder tokenLog = new StringBuilder();
                tokenLog.append("userInfoToken:");
                UserTokenPrinter.printUserToken(userInfo, tokenLog, System.out);

                StringBuilder nameLog = new StringBuilder();
                nameLog.append("userInfoID:");
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(userInfo, nameLog, System.out, bodyParamMap, "userID"),
                        "phoneCode", bodyParamMap);
            }

            bodyParamMap.put("t", CommonRequestParams.putCommonParams(bodyParamMap, "phoneType", "appVer", "appVerCode", "lngType"));

            String keyValue = SourceAppSigner.putAndSerialize(bodyParamMap, "sourceApp", FenrofenSmartSdk.partnerId, "813", 1);
            if (keyValue != null) {
                String tag1 = "";
                bodyParamMap.put(tag1, keyValue);
            }

            StringBuilder sb3 = LogLineBuilder.logAndCreate("--->unlockBattery: snNum-", snNum, "UserRequestManager")
                    .append(FenrofenSmartSdk.apiServer);
            String rawApi = "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s";
            // The serial number and the user's country code fill %1$s and %2$s; e.g. sn ABC and
            // country US give ...?sn=ABC&iotType=4&countryCode=US.
            String finalUrl = FormatAppender.appendFormatted(rawApi, new Object[]{snNum, getUserInfo2().getCountryCode()}, sb3);

            PostRequest2 builder2 = new PostRequest2(finalUrl);

            // Signing uses its own map, built the same way as bodyParamMap. bodyParamMap is still
            // what is attached as the request params below.
            HashMap signParamMap = new HashMap();
            UserInfo signInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                String userInfoToken2 = signInfo.getUserToken();
                String tag2 = "userToken";
                signParamMap.put(tag2, userInfoToken2);
                StringBuilder sb5 = new StringBuilder();
                sb5.append("userInfoToken:");
                UserTokenPrinter.printUserToken(signInfo, sb5, System.out);

                StringBuilder sb6 = new StringBuilder();
                sb6.append("userInfoID:");
                UserParamsHelper2.putUserParams(signInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(signInfo, sb6, System.out, signParamMap, "userID"),
                        "phoneCode", signParamMap);
            }

            signParamMap.put("t", CommonRequestParams.putCommonParams(signParamMap, "phoneType", "appVer", "appVerCode", "lngType"));

            ParamsLogger.putAndLog(signParamMap, "sourceApp", FenrofenSmartSdk.partnerId, signParamMap, "\u8bf7\u6c42\u53c2\u6570:");

            HttpRequest postBuilder = (PostRequest2) OkHttpRequestFactory.buildRequest(this, signParamMap, builder2);
            // The user token is left out of the logged parameters
            HashMap loggedParamMap = new HashMap(bodyParamMap);
            loggedParamMap.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParamMap));
            // The body map, not the signing map, becomes the request params; the two must carry
            // the same user and common fields.
            HttpRequest postBuilder2 = (PostRequest2) postBuilder.params(bodyParamMap);

            // Tagged with the user passed in, not the global FenrofenUser instance read above.
            postBuilder2.tag = user;
            postBuilder2.execute(new ResponseStringCallback((responseData, errorCode) ->
                    handleParamsResponse(softApCallbackDelegate, responseData, errorCode)));
        }
    }

    /**
     * Only non-empty strings and positive numbers are sent. Empty strings and zero or negative
     * values are left out, so they cannot be sent through this call.
     */
    public final void setPetInfo(String uid, String enid, PetInfoBean petInfo, Object tag, final IStringResultCallback resultCallback) {
        RequestParams builder = FormBuilders.buildForm("deviceID", uid, 5, "snNum", enid);
        // A null petInfo sends only deviceID and snNum.
        if (petInfo != null) {
            if (!TextUtils.isEmpty(petInfo.getN())) {
                builder.addParam("n", petInfo.getN());
            }
            if (!TextUtils.isEmpty(petInfo.getGender())) {
                builder.addParam("gender", petInfo.getGender());
            }
            if (!TextUtils.isEmpty(petInfo.getBirthday())) {
                builder.addParam("birthday", petInfo.getBirthday());
            }
            // Weight is sent in its Java string form; e.g. 4.5 gives "4.5" and 5.0 gives "5.0".
            if (petInfo.getWeight() > 0.0) {
                StringBuilder apiPetInfoUpdateLatest = new StringBuilder("");
                apiPetInfoUpdateLatest.append(petInfo.getWeight());
                builder.addParam("weight", apiPetInfoUpdateLatest.toString());
            }
            if (!TextUtils.isEmpty(petInfo.getCategory())) {
                builder.addParam("category", petInfo.getCategory());
            }
            if (!TextUtils.isEmpty(petInfo.getVariety())) {
                builder.addParam("variety", petInfo.getVariety());
            }
            StringBuilder user2 = new StringBuilder("");
            // Sterilization is sent on every call, unlike the other fields, whatever the bean
            // holds.
            user2.append(petInfo.isSterilization());
            builder.addParam("sterilization", user2.toString());
            // lon and lat go only with a non-empty addr; coordinates without an address are
            // dropped.
            if (!TextUtils.isEmpty(petInfo.getAddr())) {
                builder.addParam("addr", petInfo.getAddr());
                StringBuilder apiVoiceMailList2 = new StringBuilder("");
                apiVoiceMailList2.append(petInfo.getLon());
                builder.addParam("lon", apiVoiceMailList2.toString());
                StringBuilder apiVoiceMailListDel = new StringBuilder("");
                apiVoiceMailListDel.append(petInfo.getLat());
                builder.addParam("lat", apiVoiceMailListDel.toString());
            }
            if (!TextUtils.isEmpty(petInfo.getPhone())) {
                builder.addParam("phone", petInfo.getPhone());
            }
            if (!TextUtils.isEmpty(petInfo.getIntroduce())) {
                builder.addParam("introduce", petInfo.getIntroduce());
            }
            if (petInfo.getSleepDuration() > 0x0) {
                StringBuilder apiPetMessageDel = new StringBuilder("");
                apiPetMessageDel.append(petInfo.getSleepDuration());
                builder.addParam("sleepDuration", apiPetMessageDel.toString());
            }
            if (petInfo.getStepCount() > 0x0) {
                StringBuilder apiPetTotalCalories = new StringBuilder("");
                apiPetTotalCalories.append(petInfo.getStepCount());
                builder.addParam("stepCount", apiPetTotalCalories.toString());
            }
            if (petInfo.getMotionDuration() > 0x0) {
                StringBuilder apiGreetWordsUseList = new StringBuilder("");
                apiGreetWordsUseList.append(petInfo.getMotionDuration());
                builder.addParam("motionDuration", apiGreetWordsUseList.toString());
            }
            if (!TextUtils.isEmpty(petInfo.getContent())) {
                builder.addParam("content", petInfo.getContent());
            }
        }
        String path = "/v1/app/pet/locator/pet/update";
        String fullUrlStr = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->updateLatestPetInfo: url--"),
                FenrofenSmartSdk.apiServer, path, "UserRequestManager"), FenrofenSmartSdk.apiServer, path);

        // The update is sent as a GET, with the fields as signed query params.
        HttpRequest getBuilder = (GetRequest2) ((GetRequest2) new GetRequest2(fullUrlStr)
                .headers(SdkUtils.getOKHttpHeader(path))).params(builder.getSignedParamsWithToken());
        getBuilder.tag = tag;
        getBuilder.execute(new ResponseStringCallback((response, code) ->
                handlePetInfoResponse(resultCallback, response, code)));
    }

    public final void handleVoiceMailListResponse(IGetVoiceMailListCallback callback, ResponseData response, int code) {
        // 1001 is the success code in every handler here. Any other code goes to onError with the
        // server's code and message.
        if (ResponseLogger.logResultCode(response, new StringBuilder("--->getLeaveMessageList: "), "UserRequestManager")
                == 1001) {
            BaseJSONObject data = response.getJsonResult().optBaseJSONObject("result");
            callback.onSuccess(JsonUtil.getVoiceMailList(data));
            return;
        }
        int errorCode2 = response.getResultCode();
        String errMsg = response.getErrorMessage();
        callback.onError(errorCode2, errMsg);
    }

    public final void setDeviceShadowDesired(final String productId, String deviceId, BaseJSONObject desired, final IStringResultCallback callback, FenrofenUser user) {
        String apiServer = FenrofenSmartSdk.apiServer;
        // productId and deviceId are concatenated into the path as given; e.g. p1 and d9 give
        // /iothub/device/shadow/desired/p1/d9.
        final String url2 = "/iothub/device/shadow/desired/" + productId + "/" + deviceId;
        String desiredUrl2 = apiServer + url2;
        HttpRequest postRequest = new PostRequest2(desiredUrl2);
        HttpClient httpClient = this.httpClient;
        // Headers are signed with the device identity from httpClient, not the user token, so
        // httpClient must be set before this call.
        String pk = (httpClient != null ? httpClient.getDeviceInfo() : null).getProductKey();
        HttpClient httpClient2 = this.httpClient;
        String dk = (httpClient2 != null ? httpClient2.getDeviceInfo() : null).getDeviceName();
        HttpClient httpClient3 = this.httpClient;
        String deviceSecret = (httpClient3 != null ? httpClient3.getDeviceInfo() : null).getIotSecret();
        PostRequest2 postBuilder = (PostRequest2) postRequest.headers(SdkUtils.getIothubHeads(pk, dk, deviceSecret));

        // The desired object is sent as a raw JSON body, not as form params, and without the user
        // signing.
        String jsonBody = desired.toString();
        postBuilder.content = jsonBody;
        postBuilder.mediaType = MediaTypes.JSON;

        postBuilder.tag = user;
        postBuilder.execute(new ResponseStringCallback((response, code) -> {
            if (response.getResultCode() == 1001) {
                callback.onSuccess(response.getResult());
                return;
            }
            int errorCode = response.getResultCode();
            String errMsg = response.getErrorMessage();
            callback.onError(errorCode, errMsg);
        }));
    }

    public final void getOrderList(String uid, IOrderInfoCallback callback, FenrofenUser log) {
        final RequestParams user = new RequestParams(5);
        // With no uid, no deviceID parameter is sent at all.
        if (!TextUtils.isEmpty(uid)) {
            user.addParam("deviceID", uid);
        }
        String apiOrderList = "/v2/app/ai/order/list";
        String finalUrl = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, apiOrderList);

        HttpRequest builder = (GetRequest2) ((GetRequest2) new GetRequest2(finalUrl)
                .headers(SdkUtils.getOKHttpHeader(apiOrderList))).params(user.getSignedParamsWithToken());
        builder.tag = log;
        builder.execute(new ResponseStringCallback((response, code) ->
                handleOrderListResponse(callback, response, code)));
    }

    public static void cancelShare(final FenrofenUser log, final IResultCallback callback, String shareAccount, String deviceId, String phoneCode) {
        final String apiRemoveShareDeviceUser = "/v1/app/share/cancel";
        RequestParams builder = ParamsFactory.createRequest(5, "deviceID", deviceId);

        // When encryption is on, the account is encoded with the path and the same localTime that
        // is sent. Both must come from this one timestamp.
        if (SdkUtils.isEncrypt) {
            long localTime = System.currentTimeMillis();
            builder.addParam("localTime", String.valueOf(localTime));
            // The path literal is an input to the encoding, so it must stay equal to the endpoint
            // path.
            String encodedToken = SdkUtils.encodeParam(shareAccount, "/v1/app/share/cancel", localTime);
            builder.addParam("shareAccount", encodedToken);
        } else {
            builder.addParam("shareAccount", shareAccount);
        }

        if (!TextUtils.isEmpty(phoneCode)) {
            builder.addParam("phoneCode", phoneCode);
        }

        String finalUrl = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, apiRemoveShareDeviceUser);

        HttpRequest postBuilder = (PostRequest2) ((PostRequest2) new PostRequest2(finalUrl)
                .headers(SdkUtils.getOKHttpHeader(apiRemoveShareDeviceUser))).params(builder.getSignedParamsWithToken());
        postBuilder.tag = log;
        postBuilder.execute(new ResponseStringCallback((response, code) -> {
            // The log tag is the caller's class name, read when the response arrives.
            String tag = log.getClass().getSimpleName();
            if (ResponseLogger.logResultCode(response, new StringBuilder("--->cancelShare:"), tag) == 1001) {
                callback.onSuccess();
                return;
            }
            int errorCode = response.getResultCode();
            String errMsg = response.getErrorMessage();
            callback.onError(errorCode, errMsg);
        }));
    }

    public static void searchShareContact(final FenrofenUser log, String contact, final String nsnNum, final ISearchUserCallback callback) {
        final String apiShareUser = "/v1/app/share/user";
        final RequestParams builder = new RequestParams(5);

        // Same encoding rule as cancelShare: the localTime sent and the one used to encode must
        // match.
        if (SdkUtils.isEncrypt) {
            long localTime = System.currentTimeMillis();
            builder.addParam("localTime", String.valueOf(localTime));
            String encodedContact = SdkUtils.encodeParam(contact, apiShareUser, localTime);
            builder.addParam("shareAccount", encodedContact);
        } else {
            builder.addParam("shareAccount", contact);
        }

        builder.addParam("deviceID", nsnNum);

        String className = log.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("--->searchShareContactInfo: deviceID: ");
        sb.append(nsnNum);
        sb.append("; account: ");
        sb.append(contact);
        Logger.i(className, sb.toString());

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, apiShareUser);

        HttpRequest postBuilder = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(apiShareUser))).params(builder.getSignedParamsWithToken());
        postBuilder.tag = log;
        postBuilder.execute(new ResponseStringCallback((response, code) -> {
            String shareContactInfo = log.getClass().getSimpleName();
            if (ResponseLogger.logResultCode(response, new StringBuilder("--->searchShareContactInfo:"), shareContactInfo) == 1001) {
                BaseJSONObject json = response.getJsonResult();
                BaseJSONObject resultObj = json.optBaseJSONObject("result");
                // The callback receives whatever getShareContactInfo builds from the result
                // object.
                callback.onSuccess(JsonUtil.getShareContactInfo(resultObj, ""));
                return;
            }
            int errorCode = response.getResultCode();
            String errMsg = response.getErrorMessage();
            callback.onError(errorCode, errMsg);
        }));
    }

    public final void bindDevice(final FenrofenUser log, final IStringResultCallback callback, String nsnId, String bindDeviceId) {
        // Pairs bindDeviceId with nsnId through a signed GET; on success the raw result string
        // goes to the callback.
        RequestParams builder = FormBuilders.buildForm("deviceID", nsnId, 5, "bindDeviceID", bindDeviceId);

        String apiIoTDeviceBindDevice = "/v1/app/iot/device/bind";
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, apiIoTDeviceBindDevice);

        HttpRequest getBuilder = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(apiIoTDeviceBindDevice))).params(builder.getSignedParamsWithToken());
        getBuilder.tag = log;

        getBuilder.execute(new ResponseStringCallback((response, code) ->
                handleBindDeviceResponse(callback, response, code)));
    }

    public final void handleBindDeviceResponse(IStringResultCallback callback, ResponseData response, int code) {
        if (ResponseLogger.logResultCode(response,
                ResponseFormatter.appendResultCode(response, new StringBuilder("--->IoTDeviceBindDevice: "), "--"),
                "UserRequestManager") == 1001) {
            callback.onSuccess(response.getResult());
            return;
        }
        int errorCode = response.getResultCode();
        String errMsg = response.getErrorMessage();
        callback.onError(errorCode, errMsg);
    }

    public final void uploadAppLog(final String logParamsJson, final IStringResultCallback callback) {
        final String configUrl;
        // Without a log server the call only logs and returns, and the callback is never invoked,
        // so callers must not wait on it.
        if (!TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            configUrl = "/v3/app/clicks/logs";

            RequestParams builder = ParamsFactory.createRequest(5, "params", logParamsJson);

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("--->uploadAppLog: url--");
            urlBuilder.append(FenrofenSmartSdk.logServerNew);
            String message = urlBuilder.toString();
            Logger.i("UserRequestManager", message + configUrl);
            Logger.i("UserRequestManager", "--->uploadAppLog--params: ", logParamsJson);

            // Log uploads go to the log server, not the API server.
            String fullUrl = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.logServerNew, configUrl);

            HttpRequest postBuilder = (PostRequest2) ((PostRequest2) new PostRequest2(fullUrl)
                    .headers(SdkUtils.getOKHttpHeader(configUrl))).params(builder.getSignedParamsWithToken());
            postBuilder.tag = this;
            postBuilder.execute(new ResponseStringCallback((response, code) ->
                    handleAppLog(callback, response, code)));
        } else {
            Logger.i("UserRequestManager", "--->uploadAppLog: url--isNull");
        }
    }

    public final void handleDiscountCouponListResponse(IDiscountCouponCallback callback, ResponseData response, int code) {
        String tag = "UserRequestManager";
        if (ResponseLogger.logResultCode(response,
                ResponseFormatter.appendResultCode(response, new StringBuilder("--->getDiscountsCouponList: "), "---"),
                tag) == 1001) {
            List discountCouponList = new ArrayList();
            // A success without data gives an empty list rather than null. With data, the array is
            // parsed by Gson using UserRequestManager$241.
            callback.onSuccess(response.getJsonResult().has("data")
                    ? GsonUtil.fromJson(response.getJsonResult().optBaseJSONArray("data").toString(),
                    new UserRequestManager$241()) : discountCouponList);
            return;
        }
        int errorCode = response.getResultCode();
        String errMsg = response.getErrorMessage();
        callback.onError(errorCode, errMsg);
    }

    public final void logStoreClick(boolean isNew, final IStringResultCallback callback) {
        final String appStoreLogClick;
        // Same rule as uploadAppLog: with no log server set, nothing is sent and the callback
        // never fires.
        if (!TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            appStoreLogClick = "/v3/app/shop/mall/click/logs";

            RequestParams builder = new RequestParams(5);
            // logClickMallNew is sent only when true; false sends no flag at all.
            if (isNew) {
                String key = "logClickMallNew";
                builder.addParam(key, "true");
            }

            String finalUrl = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->logStoreClick: url--"),
                    FenrofenSmartSdk.logServerNew, appStoreLogClick, "UserRequestManager"),
                    FenrofenSmartSdk.logServerNew, appStoreLogClick);

            HttpRequest getBuilder = (GetRequest2) ((GetRequest2) new GetRequest2(finalUrl)
                    .headers(SdkUtils.getOKHttpHeader(appStoreLogClick))).params(builder.getSignedParamsWithToken());
            getBuilder.tag = this;
            // Tagged with the manager itself, like the other log-server requests.
            getBuilder.execute(new ResponseStringCallback((response, code) ->
                    handleStoreClickResponse(callback, response, code)));
        } else {
            Logger.i("UserRequestManager", "--->logStoreClick: url--isNull");
        }
    }

    public final void handleAudioUploadResponse(IUploadAudioCallback callback, ResponseData response, int code) {
        String tag = "UserRequestManager";

        if (ResponseLogger.logResultCode(response, new StringBuilder("--->uploadAudioWord: "), tag) == 1001) {
            BaseJSONObject json = response.getJsonResult();
            // voiceUrl is read from the top level of the response, not from a result object.
            String voiceUrl = json.getString("voiceUrl");
            callback.onSuccess(voiceUrl);
            return;
        }
        int errorCode = response.getResultCode();
        String errMessage = response.getErrorMessage();
        callback.onError(errorCode, errMessage);
    }
}
