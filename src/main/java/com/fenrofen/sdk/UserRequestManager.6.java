package com.fenrofen.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.fenrofen.sdk.bean.FenrofenIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

/**
 * Builds signed requests to the SDK's API server and turns the responses into callback calls.
 * Result code 1001 is treated as success throughout.
 */
public final class UserRequestManager {
    public b_2 disposable;
    public b_2 wifiFenceDisposable;
    public static UserRequestManager instance;
    public HttpClient httpClient;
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
}
