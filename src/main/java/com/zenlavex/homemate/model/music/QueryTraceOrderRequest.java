/*
 * POSTs a signed query for an order's status by trace number. The constructor fixes every
 * parameter, including a millisecond timestamp and a random nonce, and then signs them. createSign
 * reads those fields, so they must be assigned before it runs. request() wraps the caller's
 * httpCallBack and treats only a response status of 0 as success.
 */
package com.zenlavex.homemate.model.music;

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
import crypto.HmacUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.UUID;

@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("order/queryOrderStatusWithSign")
public class QueryTraceOrderRequest extends HMHttpRequest<HttpResult> {
    @OptionalParam("traceNo")
    private String traceNo;
    @OptionalParam("token")
    private String token;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("sessionId")
    private String sessionId;
    /**
     * Milliseconds since the epoch, taken once at construction.
     */
    @OptionalParam("timestamp")
    private long timestamp;
    @OptionalParam("random")
    private String random;
    @OptionalParam("sign")
    private String sign;
    private HttpCallBack<HttpResult> httpCallBack;

    public QueryTraceOrderRequest(String traceNo, String userId, String token, String sessionId) {
        this.traceNo = traceNo;
        this.userId = userId;
        this.token = token;
        this.sessionId = sessionId;
        this.timestamp = System.currentTimeMillis();
        this.random = getCode();
        this.sign = createSign();
    }

    /**
     * Joins the six parameters in alphabetical order of name, appends the session's stored key as
     * key=, and signs the whole string with HmacUtil.hmacSha256 using that key. For example:
     * random=ab&sessionId=s&timestamp=1&token=t&traceNo=n&userId=u&key=K. A null field appears as
     * the text null. With no stored key, sign is an empty string.
     */
    private String createSign() {
        StringBuilder sb = new StringBuilder();
        sb.append("random=").append(random)
                .append("&sessionId=").append(sessionId)
                .append("&timestamp=").append(timestamp)
                .append("&token=").append(token)
                .append("&traceNo=").append(traceNo)
                .append("&userId=").append(userId);
        String key = SessionKeyStore.getKeyBySessionId(ViHomeApplication.getAppContext(), sessionId);
        if (!StringUtil2.isEmpty(key)) {
            sb.append("&key=").append(key);
            return HmacUtil.hmacSha256(key, sb.toString());
        }
        return "";
    }

    /**
     * A random java.util.UUID with its hyphens removed, giving 32 lowercase hex characters.
     */
    public String getCode() {
        //生成一个32位的UUID全球唯一标识
        return UUID.randomUUID().toString().replace("-", "");
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {

        request(new HttpCallBack<HttpResult>() {

            @Override
            public void onFail(int errorCode, String entity) {
                // Transport failures pass through unchanged.
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, entity);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                // A null result or a nonzero status becomes onFail(1, ""), and no server message
                // is carried along.
                int status = 1;
                if (result != null) {
                    status = result.getStatus();
                }
                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(result);
                    } else {
                        httpCallBack.onFail(1, "");
                    }
                }
            }
        });
    }

    @Override
    protected void onCallbackResponse(HttpResult<HttpResult> result) {
        super.onCallbackResponse(result);
        // Logs each response after the base handling.
        MyLogger.hlog().v("the token response is:" + result);
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }
}
