/*
 * Singleton client that builds signed open-API requests for device configuration, device wake-up,
 * user configuration, device history and customer messaging, then turns each reply into callback
 * results. Each request method fills a query map with the access id, an expiry and a signature
 * computed from its own path and action, and encodes its JSON payload into a "params" field. It
 * then sends the map through GetRequest2, or PostRequest2 for history, to baseUrl plus the path.
 * Every reply is first screened by dataIsNull. A reply with errid 401 and reason "Timeout" is
 * handed to UserRequestManager.getIotInfoV2 along with a callback object holding the original
 * arguments, while other errids go to the failure callback. The cached iot info and baseUrl are
 * shared state set by init, and successful config writes can chain into a wake request for
 * low-power cameras.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.network.ResponseStringCallback;

import com.fenrofen.sdk.bean.BatteryManagerInfoBean;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CustomerAckMsg;
import com.fenrofen.sdk.bean.CustomerPubMsg;
import com.fenrofen.sdk.bean.CustomerPullMsg;
import com.fenrofen.sdk.bean.CustomerPullMsgDetail;
import com.fenrofen.sdk.bean.CustomerPullMsgDetailResponse;
import com.fenrofen.sdk.bean.CustomerPullMsgResponse;
import com.fenrofen.sdk.bean.CustomerPullResponse;
import com.fenrofen.sdk.bean.CustomerStatusBean;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IGetUserConfigCallback;
import com.fenrofen.sdk.callback.ISetUserConfigCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.RequestUtils;
import com.fenrofen.sdk.utils.SdkUtils;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * One process-wide instance holds the cached iot info, the base URL and the error-report throttle
 * time, so every caller shares them.
 */
public class FenrofenIotManager {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread never sees a
     * reference to a half-constructed manager.
     */
    private static volatile FenrofenIotManager instance;
    /**
     * Cached iot info; null means init will fetch it again from FenrofenUser on the next
     * getFenrofenIotInfo or init call.
     */
    private MqttIotInfo mqttIotInfo;
    /**
     * Prefix for every request URL; it stays empty until init copies a non-empty server address
     * into it.
     */
    private String baseUrl = "";

    /**
     * Each path is used twice per request: as the URL suffix and as input to the signature, so
     * both must stay the same string.
     */
    private String deviceConfigPath = "/openapi/device/config";
    private String deviceWakePath = "/openapi/device/awaken";
    private String userConfigPath = "/openapi/client/config";
    private String deviceHistoryPath = "/openapi/device/info/history";

    /**
     * Customer messaging paths; pull is shared by pullMsg and pullMsgByIds, which differ only in
     * payload and reply type.
     */
    public final static String CUSTOMER_PULL_MSG = "/openapi/iot/client/pull";
    public final static String CUSTOMER_ACK_CONFIRM = "/openapi/iot/client/ack";
    public final static String CUSTOMER_SEND_MSG = "/openapi/iot/client/pub";

    public final static String CUSTOMER_STATUS_MSG = "/openapi/client/status";

    private FenrofenIotManager() {
    }

    /**
     * The unlocked first check keeps the common path lock-free; the second check inside the lock
     * stops two threads that both saw null from creating two managers.
     */
    public static FenrofenIotManager getInstance() {
        if (instance == null) {
            synchronized (FenrofenIotManager.class) {
                if (instance == null) {
                    instance = new FenrofenIotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the iot info. baseUrl is kept, and the info is fetched again on the next
     * getFenrofenIotInfo.
     */
    public void clearMqttIotInfo(){
        mqttIotInfo = null;
    }

    /**
     * init also refreshes baseUrl from the SDK settings, but only when the cached info is missing
     * at this point.
     */
    public MqttIotInfo getFenrofenIotInfo() {
        if (mqttIotInfo == null) {
            init();
        }
        return mqttIotInfo;
    }

    /**
     * Both credentials are read from static SDK fields on every call, so a value changed there is
     * used by the next request without resetting this manager.
     */
    public String getAccessId() {
        return FenrofenSmartSdk.fenrofenPlatAccessId;
    }

    public String getAccessKey() {
        return FenrofenSmartSdk.fenrofenPlatAccessKey;
    }

    /**
     * The iot info is fetched only while unset. baseUrl is set only here and keeps its last value,
     * initially empty, unless fenrofenPlatOpenApiServer is non-empty. Until then, requests go to the
     * bare path.
     */
    public void init() {
        // If FenrofenUser has no iot info yet, the field stays null and the next
        // getFenrofenIotInfo will call init again.
        if (mqttIotInfo == null) {
            mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
        }
        if (!TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer)) {
            baseUrl = FenrofenSmartSdk.fenrofenPlatOpenApiServer;
        }
    }

    /**
     * Sends a wake request only when needWake agrees; the wake result is not reported back to any
     * caller.
     */
    private void dealWake(CameraInfo cameraInfo, String uuid) {
        if (needWake(cameraInfo, uuid)) {
            wakeDevice(cameraInfo, uuid);
        }
    }

    /**
     * Checks against FenrofenUser's current camera; with no current camera the answer is false.
     */
    public boolean needWake(String uuid) {
        return needWake(FenrofenUser.getInstance().getCameraInfo(), uuid);
    }

    /**
     * All of these must hold: a camera is given, uuid equals its serial, it is a low-power device,
     * and the status map has a non-null entry other than 1. Example: an entry of 0 gives true, an
     * entry of 1 or no entry gives false.
     */
    public boolean needWake(CameraInfo camera, String uuid) {
        if (camera != null && uuid.equals(camera.getSnNum()) && FenrofenDeviceUtil.isLowPowerDevice(camera)) {
            // The status map from FenrofenIotController is keyed by the formatted serial, so the
            // raw uuid is formatted before the lookup.
            String newID = SdkUtils.formatSn(uuid);
            Map<String, Integer> statusMap = FenrofenIotController.getInstance().queryDeviceStatus();
            Logger.i(TAG, "fenrofenIot--dealWake--status:" + statusMap.get(newID));
            if (statusMap.containsKey(newID)&& statusMap.get(newID) != null && statusMap.get(newID) != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries a customer's status with action "query". The LinkedHashMap keeps the parameters in
     * the order they are put, and the whole map is copied into the request's own params.
     */
    public void getCustomerStatus(String clientId,String brand,IBaseModelCallback<CustomerStatusBean> callback){
        final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("action", "query");
        params.put("clientid", clientId);
        params.put("brand", brand);
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        // The signature covers this path and the action string, so both must match the URL and the
        // "action" field sent with it.
        params.put("signature", SdkUtils.getSignature(CUSTOMER_STATUS_MSG, "query", getAccessKey()));
        HttpRequest mHttpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), baseUrl, CUSTOMER_STATUS_MSG));
        mHttpRequest.params.putAll(params);
        mHttpRequest.execute(new ResponseStringCallback((responseData, tag) -> {
            // An unusable reply is reported as code 0 with a fixed message and never reaches the
            // errid checks below.
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getCustomerStatus--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getCustomerStatus--data:" + responseData.getResult());
            // Any reply that contains errid, whatever its value, is treated as a failure; only
            // replies without errid reach the success branch.
            if (responseData.getJsonResult().has("errid")) {
                // Example: {"errid":401,"reason":"Timeout"} with a signed-in user goes to
                // getIotInfoV2 with a CustomerStatusCallback holding clientId, brand, callback and
                // this reply. {"errid":401,"reason":"STError"} goes straight to onFailed.
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new CustomerStatusCallback(FenrofenIotManager.this,clientId,brand,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // On success the whole reply object is deserialized into CustomerStatusBean.
                callback.onSuccess(GsonUtil.fromJson(responseData.getJsonResult().toString(), CustomerStatusBean.class));
            }
        }));
    }

    /**
     * Pulls customer messages. The CustomerPullMsg is serialized to JSON, then its bytes are
     * passed through BaseUtils.encode into "params".
     */
    public void pullMsg(String clientId,String brand,CustomerPullMsg customerPull, IBaseModelCallback<CustomerPullMsgResponse> callback){
        final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("action", "pull");
        params.put("clientid", clientId);
        params.put("brand", brand);
        params.put("params", BaseUtils.encode(GsonUtil.toJson(customerPull).getBytes()));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(CUSTOMER_PULL_MSG, "pull", getAccessKey()));
        HttpRequest mHttpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), baseUrl, CUSTOMER_PULL_MSG));
        mHttpRequest.params.putAll(params);
        mHttpRequest.execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--pullMsg--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--pullMsg--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                // The follow-up object receives the same clientId, brand and request body, so the
                // arguments of the first attempt are kept together with the failed reply.
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new PullMsgAfterResultCallback(FenrofenIotManager.this,clientId,brand,customerPull,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // In this reply shape the message list sits under params.data; pullMsgByIds reads
                // a list directly under params.
                CustomerPullMsgResponse customerPullMsgResponse = GsonUtil.fromJson(responseData.getJsonResult().toString(), CustomerPullMsgResponse.class);
                for (CustomerPullResponse customerPullResponse:customerPullMsgResponse.params.data) {
                    // Each message content arrives encoded. A null or empty content is left
                    // untouched.
                    if (customerPullResponse.content != null && !customerPullResponse.content.isEmpty()){
                        byte[] decodeContent = BaseUtils.decode(customerPullResponse.content);
                        // When decoding yields null or no bytes, the content keeps its encoded
                        // form instead of becoming an empty string.
                        if (decodeContent != null && decodeContent.length > 0){
                            // Decoded bytes are read as UTF-8, and the decoded text replaces the
                            // field in place before the whole response is handed to onSuccess.
                            customerPullResponse.content = new String(decodeContent, Charset.forName("UTF-8"));
                        }
                    }
                }
                callback.onSuccess(customerPullMsgResponse);
            }
        }));
    }

    /**
     * Same endpoint, signature and action as pullMsg. Only the request body type and the reply
     * type differ, so the signature must not be changed separately for either one.
     */
    public void pullMsgByIds(String clientId,String brand,CustomerPullMsgDetail customerPull, IBaseModelCallback<CustomerPullMsgDetailResponse> callback){
        final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("action", "pull");
        params.put("clientid", clientId);
        params.put("brand", brand);
        params.put("params", BaseUtils.encode(GsonUtil.toJson(customerPull).getBytes()));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(CUSTOMER_PULL_MSG, "pull", getAccessKey()));
        HttpRequest mHttpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), baseUrl, CUSTOMER_PULL_MSG));
        mHttpRequest.params.putAll(params);
        mHttpRequest.execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--pullMsgByIds--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--pullMsgByIds--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new PullMsgCallback(FenrofenIotManager.this,clientId,brand,customerPull,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                CustomerPullMsgDetailResponse customerPullMsgResponse = GsonUtil.fromJson(responseData.getJsonResult().toString(), CustomerPullMsgDetailResponse.class);
                // Here params is itself the list of messages; each content is decoded with the
                // same null, empty and UTF-8 rules as in pullMsg.
                for (CustomerPullResponse customerPullResponse:customerPullMsgResponse.params) {
                    if (customerPullResponse.content != null && !customerPullResponse.content.isEmpty()){
                        byte[] decodeContent = BaseUtils.decode(customerPullResponse.content);
                        if (decodeContent != null && decodeContent.length > 0){
                            customerPullResponse.content = new String(decodeContent, Charset.forName("UTF-8"));
                        }
                    }
                }
                callback.onSuccess(customerPullMsgResponse);
            }
        }));
    }

    /**
     * Acknowledges messages with action "ack". The CustomerAckMsg travels as encoded JSON in
     * "params", like the pull requests.
     */
    public void sendAck(String clientId,String brand,CustomerAckMsg customerAckMsg,IBaseModelCallback<String> callback){
        final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("action", "ack");
        params.put("clientid", clientId);
        params.put("brand", brand);
        params.put("params", BaseUtils.encode(GsonUtil.toJson(customerAckMsg).getBytes()));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(CUSTOMER_ACK_CONFIRM, "ack", getAccessKey()));
        HttpRequest mHttpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), baseUrl, CUSTOMER_ACK_CONFIRM));
        mHttpRequest.params.putAll(params);
        mHttpRequest.execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--sendAck--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--sendAck--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new SendAckCallback(FenrofenIotManager.this,clientId,brand,customerAckMsg,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // A successful ack carries no data, so the callback receives an empty string.
                callback.onSuccess("");
            }
        }));
    }

    /**
     * Publishes a message with action "pub". Only the first entry of customerPubMsg.params is used
     * and it must exist, because get(0) is called without a size check.
     */
    public void sendMsgToCustomer(String clientId,String brand,CustomerPubMsg customerPubMsg, IBaseModelCallback<String> callback){
        final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        String content = customerPubMsg.params.get(0).content;
        // The first entry's content is encoded in place, so the caller's CustomerPubMsg object
        // holds the encoded text after this call.
        customerPubMsg.params.get(0).content = BaseUtils.encode(content.getBytes());
        params.put("action", "pub");
        params.put("clientid", clientId);
        params.put("brand", brand);
        // The whole message, with its already-encoded content, is serialized and encoded again
        // into "params", so content is encoded twice on the wire.
        params.put("params", BaseUtils.encode(GsonUtil.toJson(customerPubMsg,true).getBytes()));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(CUSTOMER_SEND_MSG, "pub", getAccessKey()));
        HttpRequest mHttpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), baseUrl, CUSTOMER_SEND_MSG));
        mHttpRequest.params.putAll(params);
        mHttpRequest.execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--sendMsgToCustomer--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--sendMsgToCustomer--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new CustomerMsgSendCallback(FenrofenIotManager.this,clientId,brand,customerPubMsg,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // A successful publish carries no data, so the callback receives an empty string.
                callback.onSuccess("");
            }
        }));
    }

    /**
     * Fetches device history with a JSON POST instead of a signed query string; signing moves into
     * the Authorization header.
     */
    public void getDeviceHistory(BaseJSONObject dps, IBaseModelCallback<BatteryManagerInfoBean> callback) {
        java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("name", "dps");
        params.put("dps", dps.toString());
        // This JSON string is both the request body and the input to the Authorization and
        // Content-MD5 headers, so all three must come from the same string.
        String paramsJson = SdkUtils.setParamsJsonDp(dps);
        Logger.i(TAG, "fenrofenIot--getDeviceHistory--paramsJson:" + paramsJson);
        Map<String, String> headers = new HashMap<>();
        // The Authorization value is computed from the body, the access id, the history path, the
        // action "query" and the access key. Changing any of these without changing the others
        // makes the header no longer match the request.
        headers.put("Authorization", SdkUtils.getPostAuthorization(paramsJson, getAccessId(), deviceHistoryPath, "query", getAccessKey()));
        headers.put("Date", SdkUtils.getGmtTime());
        headers.put("Content-Type", "application/json");
        // Content-MD5 is the digest of the exact body string set on the request below.
        headers.put("Content-MD5", Md5.getInstance().encrypt(paramsJson));
        // The action travels in the URL as "?action=query" because the body holds only the dp
        // JSON.
        PostRequest2 mHttpRequest = new PostRequest2(LogMessageHelper.appendAndGet(new StringBuilder().append(baseUrl), deviceHistoryPath, "?action=query"));
        // Body and media type are set directly on the request before execute; the headers above
        // describe this exact content.
        mHttpRequest.content = paramsJson;
        mHttpRequest.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        mHttpRequest.headers(headers).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getDeviceHistory--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getDeviceHistory--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new DeviceHistoryResultCallback(FenrofenIotManager.this,dps,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                String name = responseData.getJsonResult().optString("name");
                // A reply without errid still fails unless its "name" is "dps"; in that case
                // onFailed gets whatever code and message responseData already holds.
                if (name.equals("dps")) {
                    callback.onSuccess(GsonUtil.fromJson(responseData.getJsonResult().optBaseJSONObject("dps").toString(), BatteryManagerInfoBean.class));
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }
        }));
    }

    /**
     * Defaults paramType to 0.
     */
    public void getAddDeviceConfig(final String uuid, final List<String> dps, final String token, long timestamp, boolean isTargetServer,
                                   final IStringResultCallback callback) {
        getAddDeviceConfig(uuid, dps, token, timestamp, isTargetServer, 0, callback);
    }

    /**
     * Unlike getDeviceConfig, token and t come from the arguments, not from a CameraInfo. "target"
     * is either "server" or absent.
     */
    public void getAddDeviceConfig(final String uuid, final List<String> dps, final String token, long timestamp, boolean isTargetServer,
                                   int paramType, final IStringResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "get", getAccessKey()));
        params.put("action", "get");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        if (isTargetServer) {
            params.put("target", "server");
        }

        // With no signed-in user the callback gets onError(0, "UserInfo is null") and nothing is
        // sent; the map built so far is discarded.
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            callback.onError(0, "UserInfo is null");
            return;
        }

        // The signed-in user's numeric id becomes the "clientid" field.
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();

        params.put("token", token);
        params.put("t", String.valueOf(timestamp));

        params.put("clientid", String.valueOf(clientId));

        // The dp list and paramType are turned into the JSON payload by SdkUtils; the raw JSON is
        // logged before it is encoded.
        String paramsJson = SdkUtils.getParamsJson(dps, paramType);
        PrefixLogger.logWithPrefix("fenrofenIot--getDeviceConfig--paramsJson:", paramsJson, TAG);
        Logger.i(TAG, "fenrofenIot--getDeviceConfig--params:" + params.toString());
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));

        // The URL is baseUrl followed directly by the config path.
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onError(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    // The follow-up object keeps uuid, dps, isTargetServer, paramType and
                    // callback, but not the token or timestamp passed to this call.
                    UserRequestManager.getInstance().getIotInfoV2(new GetDeviceConfigCallback(FenrofenIotManager.this,uuid,dps,isTargetServer,paramType,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // On success JsonResponseUtils hands the "iot" part of the reply to the string
                // callback.
                JsonResponseUtils.deliverJsonString(responseData, "iot", callback);
            }
        }));
    }

    /**
     * Uses FenrofenUser's current camera, with paramType 0 unless given.
     */
    public void getDeviceAllConfig(String uuid, boolean isTargetServer, IGetDeviceParamsCallback callback) {
        getDeviceAllConfig(uuid, isTargetServer, 0, callback);
    }

    /**
     * Looks up FenrofenUser's current camera and passes null logCallback and target 0 to the full
     * method.
     */
    public void getDeviceAllConfig(String uuid, boolean isTargetServer, int paramType, IGetDeviceParamsCallback callback) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        getDeviceAllConfig(cameraInfo, uuid, isTargetServer, paramType, callback, null, 0);
    }

    /**
     * Defaults paramType to 0, with no log callback and target 0.
     */
    public void getDeviceAllConfig(CameraInfo cameraInfo, String uuid, boolean isTargetServer, IGetDeviceParamsCallback callback) {
        getDeviceAllConfig(cameraInfo, uuid, isTargetServer, 0, callback, null, 0);
    }

    public void getDeviceAllConfig(CameraInfo cameraInfo,String uuid, boolean isTargetServer, int paramType, IGetDeviceParamsCallback callback) {
        getDeviceAllConfig(cameraInfo, uuid, isTargetServer, paramType, callback, null, 0);
    }

    /**
     * Takes uuid from the camera's own serial, so the camera must not be null.
     */
    public void getDeviceAllConfig(CameraInfo cameraInfo, boolean isTargetServer, int paramType, IGetDeviceParamsCallback callback, IStringResultCallback logCallback, int target) {
        getDeviceAllConfig(cameraInfo, cameraInfo.getSnNum(), isTargetServer, paramType, callback, logCallback, target);
    }

    /**
     * Requests the device's full configuration by sending an empty dp list. A camera is required,
     * because its nhc flag, signature and timestamp are read without a null check.
     */
    public void getDeviceAllConfig(CameraInfo cameraInfo, String uuid, boolean isTargetServer, int paramType, IGetDeviceParamsCallback callback, IStringResultCallback logCallback, int target) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "get", getAccessKey()));
        params.put("action", "get");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        // The target is chosen as follows. With isTargetServer and target 0, it is "dormserv" when
        // nhc is 1, else "server". Target 1 gives "dormserv", target 2 gives "dormancy", and any
        // other target sends no "target" field.
        if (isTargetServer) {
            if (target == 0){
                if (cameraInfo.getNhc() == 1){
                    params.put("target", "dormserv");
                } else {
                    params.put("target", "server");
                }
            } else {
                if (target == 1){
                    params.put("target", "dormserv");
                } else if (target == 2){
                    params.put("target", "dormancy");
                }
            }

        } else {
            // Without isTargetServer, only a camera with nhc 1 is pointed at "dormancy"; otherwise
            // no target is sent.
            if (cameraInfo.getNhc() == 1){
                params.put("target", "dormancy");
            }
        }

        // A signed-in user is assumed here, since getUserID is called on the user info without a
        // null check.
        String token = cameraInfo.getDeviceSignature();
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        String t = String.valueOf(cameraInfo.getT());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        } else {
            // With an empty device signature the request is still sent without "token", and code
            // "002" is reported through the ten-minute throttle.
            reportError("002");
        }
        // t comes from String.valueOf, so it is never empty for a numeric value, and this check
        // lets it through in practice.
        if (!TextUtils.isEmpty(t)) {
            params.put("t", t);
        }
        params.put("clientid", String.valueOf(clientId));

        // A new empty list makes SdkUtils build the payload for all dps at the given paramType.
        String paramsJson = SdkUtils.getParamsJson(new ArrayList<>(), paramType);
        Logger.i(TAG, "fenrofenIot--getDeviceAllConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getDeviceAllConfig--URL:", responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getDeviceAllConfig--data:", responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                // The follow-up object carries every argument, including logCallback and target,
                // so it can act on exactly the same request.
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new DeviceAllConfigCallback(FenrofenIotManager.this,cameraInfo,uuid,isTargetServer,paramType,callback,logCallback,target,responseData), 1, FenrofenUser.getInstance());
                } else if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("STError")) {
                    reportError("003");
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                } else if (logCallback != null) {
                    logCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // On success logCallback gets the raw "iot" JSON text; otherwise the main callback
                // gets it parsed by JsonUtil.getDeviceParamsIot.
                BaseJSONObject iotJson = responseData.getJsonResult().optBaseJSONObject("iot");
                if (logCallback != null) {
                    logCallback.onSuccess(iotJson.toString());
                } else {
                    callback.onSuccess(JsonUtil.getDeviceParamsIot(iotJson));
                }
            }
        }));
    }

    /**
     * Uses FenrofenUser's current camera, with paramType and target 0.
     */
    public void getDeviceConfig(String uuid, List<String> dps, boolean isTargetServer, IStringResultCallback callback) {
        getDeviceConfig(uuid, dps, isTargetServer, 0, callback, 0);
    }

    public void getDeviceConfig(CameraInfo cameraInfo, String uuid, List<String> dps, boolean isTargetServer, IStringResultCallback callback) {
        getDeviceConfig(cameraInfo, uuid, dps, isTargetServer, 0, callback, 0);
    }

    /**
     * Uses FenrofenUser's current camera with target 0.
     */
    public void getDeviceConfig(String uuid, List<String> dps, boolean isTargetServer, int paramType, IStringResultCallback callback) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        getDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, callback, 0);
    }

    public void getDeviceConfig(CameraInfo cameraInfo, String uuid, List<String> dps, boolean isTargetServer, int paramType, IStringResultCallback callback) {
        getDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, callback,0);
    }

    /**
     * Uses FenrofenUser's current camera but keeps the caller's target.
     */
    public void getDeviceConfig(String uuid, List<String> dps, boolean isTargetServer, int paramType, IStringResultCallback callback, int target) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        getDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, callback, target);
    }

    /**
     * Reads chosen dps of a device. Target selection matches getDeviceAllConfig, and the camera is
     * required because its nhc flag is read before any null check.
     */
    public void getDeviceConfig(CameraInfo cameraInfo, String uuid, List<String> dps, boolean isTargetServer, int paramType, IStringResultCallback callback, int target) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "get", getAccessKey()));
        params.put("action", "get");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        if (isTargetServer) {
            if (target == 0){
                if (cameraInfo.getNhc() == 1){
                    params.put("target", "dormserv");
                } else {
                    params.put("target", "server");
                }
            } else {
                if (target == 1){
                    params.put("target", "dormserv");
                } else if (target == 2){
                    params.put("target", "dormancy");
                }
            }

        } else {
            if (cameraInfo.getNhc() == 1){
                params.put("target", "dormancy");
            }
        }

        String token = cameraInfo.getDeviceSignature();
        // With no signed-in user the method returns before sending, and the callback is not
        // invoked.
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            return;
        }
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        // devices with a relay license are queried without the token, t and clientid fields
        if (TextUtils.isEmpty(cameraInfo.getRelayLicenseID())) {
            String t = String.valueOf(cameraInfo.getT());
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            } else {
                reportError("002");
            }
            if (!TextUtils.isEmpty(t)) {
                params.put("t", t);
            }
            params.put("clientid", String.valueOf(clientId));
        }

        // The dp list and paramType become the JSON payload, which is logged, encoded into
        // "params", and logged again as part of the full query map.
        String paramsJson = SdkUtils.getParamsJson(dps, paramType);
        Logger.i(TAG, "fenrofenIot--getDeviceConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        Logger.i(TAG, "fenrofenIot--getDeviceConfig--httpParams:" + params.toString());
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onError(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    // The follow-up object keeps uuid, dps, isTargetServer, paramType and
                    // callback; cameraInfo and target are not passed to it.
                    UserRequestManager.getInstance().getIotInfoV2(new GetDeviceConfigCallback(FenrofenIotManager.this,uuid,dps,isTargetServer,paramType,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    // "STError" only adds a throttled "003" report; the caller still gets onError
                    // with the reply's code and message.
                    if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("STError")) {
                        reportError("003");
                    }
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                JsonResponseUtils.deliverJsonString(responseData, "iot", callback);
            }
        }));
    }

    /**
     * Passes an empty JSON object as the dps filter.
     */
    public void getUserConfig(String clientId, IGetUserConfigCallback callback) {
        getUserConfig(clientId, new BaseJSONObject(), callback);
    }

    public void getUserConfig(String clientId, BaseJSONObject dps, IGetUserConfigCallback callback) {
        // getFenrofenIotInfo fetches the iot info on first use. If none is available, or there is no
        // access key, -1 is reported before any request.
        if (getFenrofenIotInfo() == null || TextUtils.isEmpty(getAccessKey())) {
            callback.onFailed(-1, "data is null");
            return;
        }
        // User config is keyed by clientid and brand (the SDK partner id), not by device; no token
        // or t is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(userConfigPath, "get", getAccessKey()));
        params.put("action", "get");
        params.put("clientid", clientId);
        // The brand is read from the SDK's static partnerId when the request is built.
        params.put("brand", FenrofenSmartSdk.partnerId);

        String paramsJson = SdkUtils.getUserParamsJson(dps);
        Logger.i(TAG, "fenrofenIot--getUserConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + userConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--getUserConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getUserConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    // The follow-up object keeps clientId, the same dps object and the callback.
                    UserRequestManager.getInstance().getIotInfoV2(new UserConfigCallback(FenrofenIotManager.this,clientId,dps,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // The success value is the "iot" object rendered back to a JSON string.
                BaseJSONObject jsonObject = responseData.getJsonResult().optBaseJSONObject("iot");
                callback.onSuccess(jsonObject.toString());
            }
        }));
    }

    /**
     * Copies each map entry into a JSON object. A null or empty map yields an empty object, which
     * is still sent as a sync.
     */
    public void setUserConfig(String clientId, Map<String, Object> dps, ISetUserConfigCallback callback) {
        BaseJSONObject jsonObject = new BaseJSONObject();
        if (dps != null && dps.keySet().size() > 0) {
            for (String k : dps.keySet()) {
                jsonObject.put(k, dps.get(k));
            }
        }
        setUserConfig(clientId, jsonObject, callback);
    }

    /**
     * Parses dps as JSON. If parsing throws, the stack trace is printed and null is passed on to
     * the BaseJSONObject overload.
     */
    public void setUserConfig(String clientId, String dps, ISetUserConfigCallback callback) {
        BaseJSONObject jsonObject = null;
        try {
            jsonObject = new BaseJSONObject(dps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setUserConfig(clientId, jsonObject, callback);
    }

    /**
     * Pushes user config with action "sync". The signature, action field and path must agree, as
     * in getUserConfig.
     */
    public void setUserConfig(String clientId, BaseJSONObject dps, ISetUserConfigCallback callback) {
        // With no iot info or an empty access key, the method returns before sending, and the
        // callback is not invoked.
        if (getFenrofenIotInfo() == null || TextUtils.isEmpty(getAccessKey())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(userConfigPath, "sync", getAccessKey()));
        params.put("action", "sync");
        params.put("clientid", clientId);
        params.put("brand", FenrofenSmartSdk.partnerId);

        String paramsJson = SdkUtils.setUserParamsJson(dps);
        Logger.i(TAG, "fenrofenIot--setUserConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + userConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onFailed(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--setUserConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--setUserConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new SetUserConfigRelay(FenrofenIotManager.this,clientId,dps,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                callback.onSuccess();
            }
        }));
    }

    /**
     * Uses FenrofenUser's current camera, which must not be null because its signature is read
     * without a check.
     */
    public void wakeDevice(String uuid) {
        wakeDevice(FenrofenUser.getInstance().getCameraInfo(), uuid);
    }

    /**
     * Sends a wake ("set") request to the awaken path. There is no caller callback: results are
     * only logged, with error reports for a missing token or an "STError" reply.
     */
    public void wakeDevice(CameraInfo cameraInfo,String uuid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceWakePath, "set", getAccessKey()));
        params.put("action", "set");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        // sid is the formatted serial followed by the current time in milliseconds, giving each
        // wake request a distinct id.
        String sid = SdkUtils.formatSn(uuid) + System.currentTimeMillis();
        // sid is capped at 30 characters. Example: a 20-character serial plus a 13-digit time is
        // 33 characters, so the last 3 digits of the time are dropped.
        params.put("sid", sid.length() > 30 ? sid.substring(0, 30) : sid);

        // A signed-in user is assumed here, since getUserID is called without a null check.
        String token = cameraInfo.getDeviceSignature();
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        String t = String.valueOf(cameraInfo.getT());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        } else {
            reportError("002");
        }
        if (!TextUtils.isEmpty(t)) {
            params.put("t", t);
        }
        params.put("clientid", String.valueOf(clientId));

        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceWakePath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            // An unusable reply is dropped silently, because this method has no callback to report
            // it to.
            if(dataIsNull(responseData)){
                return;
            }
            Logger.i(TAG, "fenrofenIot--wakeDevice--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--wakeDevice--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    // The follow-up object gets only the camera and uuid, as the wake request has
                    // no other input.
                    UserRequestManager.getInstance().getIotInfoV2(new WakeDeviceCallback(FenrofenIotManager.this,cameraInfo,uuid), 1, FenrofenUser.getInstance());
                } else {
                    if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("STError")) {
                        reportError("003");
                    }
                }
            }
        }));
    }

    /**
     * Time of the last error report in milliseconds. Starting at 0 lets the first report through,
     * since the current time is far beyond 600000.
     */
    private long lastReportError = 0;

    /**
     * One throttle is shared by all error codes. Example: after a "002" report, a "003" within the
     * next ten minutes is dropped too.
     */
    private void reportError(String error) {
        // 600000 ms is ten minutes. Example: with a report at time T, a call at T+300000 is
        // skipped and a call at T+600001 is sent.
        if (System.currentTimeMillis() - lastReportError > 600000) {
            lastReportError = System.currentTimeMillis();
            UserRequestManager.getInstance().reportError(FenrofenIotManager.this, error, new EmptyResultCallback2());
        }
    }

    /**
     * Sends a dp list and no JSON dps.
     */
    public void getLowPowerDeviceConfig(String uuid,List<String> dps, IStringResultCallback callback){
        getLowPowerDeviceConfig(uuid, dps, null, callback);
    }

    /**
     * Sends JSON dps and no dp list.
     */
    public void getLowPowerDeviceConfig(String uuid, BaseJSONObject dps, IStringResultCallback callback){
        getLowPowerDeviceConfig(uuid, null, dps, callback);
    }

    /**
     * Uses FenrofenUser's current camera, which must exist because the next overload reads it
     * without a check.
     */
    public void getLowPowerDeviceConfig(String uuid, @Nullable List<String> dps, @Nullable BaseJSONObject baseJSONDps,IStringResultCallback callback){
        getLowPowerDeviceConfig(FenrofenUser.getInstance().getCameraInfo(), uuid, dps, baseJSONDps, callback);
    }

    /**
     * Reads config from the "dormancy" target regardless of the camera's nhc flag. The camera and
     * a signed-in user are both required, as their fields are read without checks.
     */
    public void getLowPowerDeviceConfig(CameraInfo cameraInfo, String uuid, @Nullable List<String> dps, @Nullable BaseJSONObject baseJSONDps,IStringResultCallback callback){
        String token = cameraInfo.getDeviceSignature();
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        String t = String.valueOf(cameraInfo.getT());

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get");
        params.put("target", "dormancy");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "get", getAccessKey()));
        // token and t are put without the emptiness checks used elsewhere, so an empty signature
        // is sent as is and no "002" report is made.
        params.put("token", token);
        params.put("t", t);
        params.put("clientid", String.valueOf(clientId));
        // When both dps and baseJSONDps are given, the JSON version below overwrites "params".
        // With neither, no "params" field is sent.
        if (dps != null){
            String paramsJson = SdkUtils.getParamsJson(dps);
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--paramsJson:" + paramsJson);
            params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        }
        if (baseJSONDps != null){
            String paramsJson = SdkUtils.getParamsJson(baseJSONDps);
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--paramsJson:" + paramsJson);
            params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        }
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)) {
                // Failure messages here come from RequestUtils.getRequestDesc with the app
                // context, not from fixed text. An unusable reply uses code 0.
                callback.onError(0, RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), 0));
                return;
            }
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--getDeviceConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                // This retry path does not check for a signed-in user, unlike most other methods.
                if (responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new LowPowerConfigCallback(FenrofenIotManager.this,cameraInfo,uuid, dps, baseJSONDps, callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    // The reply's errid replaces the result code, and the message is looked up
                    // from that code before the callback runs.
                    int errorCode = responseData.getJsonResult().optInt("errid");
                    responseData.setResultCode(errorCode);
                    responseData.setErrorMessage(RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), errorCode));
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                JsonResponseUtils.deliverJsonString(responseData, "iot", callback);
            }
        }));
    }

    /**
     * deviceid is built from deviceCode, while uuid only names the per-device entry in the "iot"
     * reply. token, t and clientid come from FenrofenUser's current camera and user.
     */
    public void setLowPowerDeviceConfig(String deviceCode, String uuid, BaseJSONObject dps, IStringResultCallback callback) {
        String token = FenrofenUser.getInstance().getCameraInfo().getDeviceSignature();
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        String t = String.valueOf(FenrofenUser.getInstance().getCameraInfo().getT());

        // Writes config to the "dormancy" target with action "set"; FenrofenUser must hold a
        // current camera and user.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "set");
        params.put("target", "dormancy");
        params.put("deviceid", SdkUtils.formatSn(deviceCode));
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "set", getAccessKey()));
        params.put("token", token);
        params.put("t", t);
        params.put("clientid", String.valueOf(clientId));

        String paramsJson = SdkUtils.setParamsJson(dps);
        Logger.i(TAG, "fenrofenIot--setDeviceConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));

        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)) {
                callback.onError(0, RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), 0));
                return;
            }
            Logger.i(TAG, "fenrofenIot--setDeviceConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--setDeviceConfig--data:" + responseData.getResult());
            // A per-device error nested under iot.<uuid>.errid is checked first. Example:
            // {"iot":{"A":{"errid":5}}} with uuid "A" gives onError(5, description of 5), even
            // without a top-level errid.
            if (responseData.getJsonResult().has("iot") && responseData.getJsonResult().optBaseJSONObject("iot").has(uuid) && responseData.getJsonResult().optBaseJSONObject("iot").optBaseJSONObject(uuid).has("errid")) {
                int errorCode = responseData.getJsonResult().optBaseJSONObject("iot").optBaseJSONObject(uuid).optInt("errid");
                responseData.setResultCode(errorCode);
                responseData.setErrorMessage(RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), errorCode));
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            } else if (responseData.getJsonResult().has("errid")) {
                int errorCode = responseData.getJsonResult().optInt("errid");
                responseData.setResultCode(errorCode);
                if (errorCode == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    UserRequestManager.getInstance().getIotInfoV2(new SetLowPowerConfigCallback(FenrofenIotManager.this,deviceCode, uuid, dps, callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    responseData.setResultCode(errorCode);
                    responseData.setErrorMessage(RequestUtils.getRequestDesc(FenrofenSmartSdk.getContext(), errorCode));
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // On success the caller gets the whole raw reply text, not just the "iot" part.
                callback.onSuccess(responseData.getResult());
            }
        }));
    }

    /**
     * Uses FenrofenUser's current camera.
     */
    public void setDeviceConfig(String uuid, BaseJSONObject dps, IStringResultCallback callback) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        setDeviceConfig(uuid, cameraInfo, dps, callback);
    }

    /**
     * Reorders arguments into the (uuid, cameraInfo, ...) form that decides the sync flag.
     */
    public void setDeviceConfig(CameraInfo cameraInfo, String uuid, BaseJSONObject dps, IStringResultCallback callback) {
        setDeviceConfig(uuid, cameraInfo, dps, callback);
    }

    public void setDeviceConfig(String uuid, CameraInfo cameraInfo, BaseJSONObject dps, IStringResultCallback callback) {
        // not synced to the server only when every dp lies in 800..899 (except 825)
        boolean isSync = true;
        try {
            // dps must not be null: keys() would throw, and the catch below would leave isSync
            // true.
            Iterator it = dps.keys();
            while (it.hasNext()) {
                // Keys are parsed as integers. A non-numeric key throws, and the catch keeps
                // whatever isSync held at that point.
                int dp = Integer.parseInt(it.next().toString());
                // Example: keys {"801","802"} end with isSync false, while {"801","100"} stop at
                // 100 with isSync true. An empty dps skips the loop and stays true.
                if (dp < 800 || dp >= 900 || dp == 825) {
                    isSync = true;
                    break;
                }
                // Reached only for a key in 800..899 other than 825, so isSync is false only if
                // every key so far was such a key.
                isSync = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NVRs and bases are never synced to the server, whatever their dps.
        if (FenrofenDeviceUtil.isNvrOrBase(cameraInfo)){
            isSync = false;
        }
        // A camera is used directly only when its serial equals uuid. An NVR or base channel then
        // sends its channel id in the paramType slot. Otherwise the call falls back to FenrofenUser's
        // current camera with paramType 0.
        if (cameraInfo != null && cameraInfo.getSnNum().equals(uuid)){
            if (FenrofenDeviceUtil.isNvrOrBaseChannel(cameraInfo)){
                // Target stays 0, so the target is chosen from the channel camera's nhc flag when
                // isSync is true.
                setDeviceConfig(cameraInfo, uuid, dps, isSync,cameraInfo.getNvrChannelId(), 0, callback);
            } else {
                // Passes paramType 0; the six-argument overload then fills in target 0.
                setDeviceConfig(cameraInfo, uuid, dps, isSync, 0, callback);
            }
        } else {
            // The given camera is not used here; the String overload replaces it with
            // FenrofenUser's current camera.
            setDeviceConfig(uuid, dps, isSync, 0, callback);
        }
    }

    /**
     * Writes directly to the device (isTargetServer false) with the given paramType.
     */
    public void setDeviceConfig(String uuid, BaseJSONObject dps, int paramType, IStringResultCallback callback) {
        setDeviceConfig(uuid, dps, false, paramType, callback);
    }

    /**
     * Defaults target to 0.
     */
    public void setDeviceConfig(CameraInfo cameraInfo, String uuid, BaseJSONObject dps, boolean isTargetServer, int paramType, IStringResultCallback callback) {
        setDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, 0, callback);
    }

    /**
     * Uses FenrofenUser's current camera with target 0.
     */
    public void setDeviceConfig(String uuid, BaseJSONObject dps, boolean isTargetServer, int paramType, IStringResultCallback callback) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        setDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, 0, callback);
    }

    /**
     * Uses FenrofenUser's current camera but keeps the caller's target.
     */
    public void setDeviceConfig(String uuid, BaseJSONObject dps, boolean isTargetServer, int paramType, int target, IStringResultCallback callback) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        setDeviceConfig(cameraInfo, uuid, dps, isTargetServer, paramType, target, callback);
    }

    /**
     * Writes config with action "set". Target selection matches getDeviceConfig. A camera and a
     * signed-in user are required, as both are read without null checks.
     */
    public void setDeviceConfig(CameraInfo cameraInfo, String uuid, BaseJSONObject dps, boolean isTargetServer, int paramType, int target, IStringResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessid", getAccessId());
        params.put("expires", SdkUtils.getTimeOut());
        params.put("signature", SdkUtils.getSignature(deviceConfigPath, "set", getAccessKey()));
        params.put("action", "set");
        params.put("deviceid", SdkUtils.formatSn(uuid));
        if (isTargetServer) {
            if (target == 0){
                if (cameraInfo.getNhc() == 1){
                    params.put("target", "dormserv");
                } else {
                    params.put("target", "server");
                }
            } else {
                if (target == 1){
                    params.put("target", "dormserv");
                } else if (target == 2){
                    params.put("target", "dormancy");
                }
            }

        } else {
            if (cameraInfo.getNhc() == 1){
                params.put("target", "dormancy");
            }
        }

        String token = cameraInfo.getDeviceSignature();
        long clientId = FenrofenUser.getInstance().getUserInfo().getUserID();
        String t = String.valueOf(cameraInfo.getT());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        } else {
            reportError("002");
        }
        if (!TextUtils.isEmpty(t)) {
            params.put("t", t);
        }
        params.put("clientid", String.valueOf(clientId));

        // dps and paramType are turned into the write payload by SdkUtils.setParamsJson, which is
        // separate from the read payload builder.
        String paramsJson = SdkUtils.setParamsJson(dps, paramType);
        Logger.i(TAG, "fenrofenIot--setDeviceConfig--paramsJson:" + paramsJson);
        params.put("params", BaseUtils.encode(paramsJson.getBytes()));
        GetRequest2 mHttpRequest = new GetRequest2(baseUrl + deviceConfigPath);
        mHttpRequest.setParams(params).execute(new ResponseStringCallback((responseData, tag) -> {
            if(dataIsNull(responseData)){
                callback.onError(0, "Return data exception");
                return;
            }
            Logger.i(TAG, "fenrofenIot--setDeviceConfig--URL:" + responseData.getUrl());
            Logger.i(TAG, "fenrofenIot--setDeviceConfig--data:" + responseData.getResult());
            if (responseData.getJsonResult().has("errid")) {
                if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("Timeout")) {
                    // The follow-up object keeps camera, uuid, dps, isTargetServer, paramType and
                    // callback; target is not passed to it.
                    UserRequestManager.getInstance().getIotInfoV2(new DeviceConfigRetryCallback(FenrofenIotManager.this,cameraInfo,uuid,dps,isTargetServer,paramType,callback,responseData), 1, FenrofenUser.getInstance());
                } else {
                    if (FenrofenUser.getInstance().getUserInfo() != null && responseData.getJsonResult().optInt("errid") == 401 && responseData.getJsonResult().optString("reason","").equals("STError")) {
                        reportError("003");
                    }
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            } else {
                // The caller is told of success before any wake request, and the wake result never
                // reaches this callback.
                callback.onSuccess(responseData.getResult());
                // A camera with wuc above 0 goes to the wake check after every successful write.
                // Example: wuc 1 with a server-only write still calls dealWake.
                if (cameraInfo != null && cameraInfo.getWuc() > 0){
                    dealWake(cameraInfo,uuid);
                    Logger.d("wake---","2");
                } else {
                    // Otherwise a direct write always goes to the wake check, while a server write
                    // does so only if it touches a listed sensor dp. Example: {"112":1} checks,
                    // {"500":1} does not.
                    if (!isTargetServer || isWalkDp(dps)){
                        dealWake(cameraInfo,uuid);
                        Logger.d("wake---","2");
                    } else {
                        Logger.d("wake---","1");
                    }
                }
            }
        }));
    }

    /**
     * Returns true if any key of iotDps, read as a number, matches one of the fixed dp ids listed
     * here.
     */
    public boolean isWalkDp(BaseJSONObject iotDps) {
        // The list of 28 ids is rebuilt on every call and compared as decimal strings.
        List<String> sensorDps = new ArrayList<>();
        sensorDps.add("112");
        sensorDps.add("118");
        sensorDps.add("119");
        sensorDps.add("120");
        sensorDps.add("275");
        sensorDps.add("201");
        sensorDps.add("113");
        sensorDps.add("209");
        sensorDps.add("283");
        sensorDps.add("108");
        sensorDps.add("117");
        sensorDps.add("174");
        sensorDps.add("173");
        sensorDps.add("125");
        sensorDps.add("141");
        sensorDps.add("150");
        sensorDps.add("151");
        sensorDps.add("166");
        sensorDps.add("177");
        sensorDps.add("232");
        sensorDps.add("247");
        sensorDps.add("303");
        sensorDps.add("381");
        sensorDps.add("233");
        sensorDps.add("318");
        sensorDps.add("369");
        sensorDps.add("390");
        sensorDps.add("412");
        Logger.d("wake---","3");
        try {
            Iterator iterator = iotDps.keys();
            while (iterator.hasNext()){
                // Each key is parsed and turned back into a string before comparing, so "0112"
                // matches "112". A non-numeric key throws instead.
                int dp = Integer.parseInt(iterator.next().toString());
                Logger.d("wake---","dp----->"+dp);
                for (int i = 0;i<sensorDps.size();i++){
                    // Returns on the first match, so later keys are not checked.
                    if (sensorDps.get(i).equals(""+dp)){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A reply counts as unusable when it is null, has an empty body, or has no parsed JSON. Every
     * response handler above checks this before reading errid.
     */
    private boolean dataIsNull(ResponseData responseData) {
        return responseData == null || TextUtils.isEmpty(responseData.getResult()) || responseData.getJsonResult() == null;
    }

}
