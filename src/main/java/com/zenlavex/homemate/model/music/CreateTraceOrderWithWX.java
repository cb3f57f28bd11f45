/*
 * Builds a signed POST that creates an order from item, user, token, trace type, discount and
 * session fields. Each constructor stores its arguments, then stamps the current time and a random
 * 32-character hex string taken from a UUID. Only after that does it compute an HMAC-SHA256 sign,
 * because the sign covers those two values. The first constructor identifies the order by uid and
 * the second by familyId. The signing key is looked up from the session id, and with no key the
 * sign is empty text. request() passes results to the callback set with setHttpCallBack, treating
 * status 0 as success.
 */
package com.zenlavex.homemate.model.music;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.util.StringUtil2;
import crypto.HmacUtil;

import java.util.UUID;

/**
 * 创建订单（微信，带签名）
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("order/createTraceOrderWithWXWithSign")
@HttpMethod("POST")
public class CreateTraceOrderWithWX extends HMHttpRequest<HttpResult> {
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("familyId")
    private String familyId;
    @OptionalParam("itemId")
    private String itemId;
    @OptionalParam("traceType")
    private int traceType;
    @OptionalParam("timestamp")
    private long timestamp;
    @OptionalParam("random")
    private String random;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("token")
    private String token;
    @OptionalParam("discountId")
    private String discountId;
    @OptionalParam("sign")
    private String sign;
    @OptionalParam("sessionId")
    private String sessionId;

    public CreateTraceOrderWithWX(String itemId, String uid, String userId, String token, int traceType, String discountId, String sessionId) {
        this.itemId = itemId;
        this.uid = uid;
        this.userId = userId;
        this.token = token;
        this.traceType = traceType;
        this.discountId = discountId;
        this.sessionId = sessionId;
        this.timestamp = System.currentTimeMillis();
        this.random = getCode();
        // Must run last, because createSign reads timestamp, random and sessionId; called earlier,
        // it would sign 0 and null values.
        this.sign = createSign();
    }

    public CreateTraceOrderWithWX(String itemId, String userId, String token, int traceType, String discountId, String sessionId, String familyId) {
        this.itemId = itemId;
        this.familyId = familyId;
        this.userId = userId;
        this.token = token;
        this.traceType = traceType;
        this.discountId = discountId;
        this.sessionId = sessionId;
        this.timestamp = System.currentTimeMillis();
        this.random = getCode();
        this.sign = createSign();
    }

    private String createSign() {
        StringBuilder sb = new StringBuilder();

        // The key stored for this session id is both appended to the signed text and used as the
        // HMAC key.
        String key = SessionKeyStore.getKeyBySessionId(ViHomeApplication.getAppContext(), sessionId);
        if (!StringUtil2.isEmptyString(key)) {
            // 参数按键名排序拼接，末尾附上 key，再用 key 计算签名；有 familyId 时不带 uid
            if (!TextUtils.isEmpty(familyId)) {
                sb.append("familyId=").append(familyId).append("&");
            }
            // Values are appended as they are, without URL encoding, and a null field appears as
            // the text null.
            sb.append("itemId=").append(itemId).append("&")
                    .append("random=").append(random).append("&")
                    .append("sessionId=").append(sessionId).append("&")
                    .append("timestamp=").append(timestamp).append("&")
                    .append("token=").append(token).append("&")
                    .append("traceType=").append(traceType);
            // uid sorts between traceType and userId, so it is inserted here to keep the keys
            // alphabetical; for example, uid u1 with no familyId gives
            // ...&traceType=1&uid=u1&userId=....
            if (TextUtils.isEmpty(familyId)) {
                sb.append("&uid=").append(uid);
            }
            // key is appended last, after userId, outside the alphabetical order of the other
            // keys.
            sb.append("&userId=").append(userId).append("&key=").append(key);
            return HmacUtil.hmacSha256(key, sb.toString());
        }
        // With no stored key, the sign field is set to empty text instead of an HMAC value.
        return "";
    }

    /**
     * Removes the four hyphens from a random UUID, which turns its 36 characters into 32 hex
     * characters.
     */
    public String getCode() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        uuidStr = uuidStr.replace("-", "");
        return uuidStr;
    }

    private HttpCallBack<HttpResult> httpCallBack;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    @Override
    protected void onCallbackResponse(HttpResult<HttpResult> response) {
        super.onCallbackResponse(response);
        // Logs the whole response at verbose level after the base class handles it.
        MyLogger.hlog().v("the token response is:" + response);
    }

    public void request() {
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String error) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, error);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> response) {
                int status = 1;
                // res is never assigned, so onFail always receives an empty message here, not the
                // server's message.
                String res = "";

                if (response != null) {
                    status = response.getStatus();
                }
                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(response);
                    } else {
                        // The server status is passed on as the error code; a null response gives
                        // code 1.
                        httpCallBack.onFail(status, res);
                    }
                }
            }
        });
    }

    /**
     * Returns void, so unlike the other requests in this package it cannot be chained with
     * request().
     */
    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }
}
