/*
 * Fetches the current user's cart item count from the mall service with a signed GET. The
 * constructor captures the user id once; each request() call refreshes the session id, timestamp
 * and random nonce and then recomputes the signature from them, so the sign always matches the
 * values sent with it. The outcome goes to getYouZanShopCardCountResult, which does nothing here,
 * so a caller sees the count only by overriding it.
 */
package com.zenlavex.homemate.youzan;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;

import java.util.UUID;

import crypto.HmacUtil;

@HttpMethod("GET")
@RestMethodUrl("https://mall.example/youzan/")
@RestMethodExtUrlParam("cart/count")
public class YouZanGetShopCartCountRequest extends HMHttpRequest<Integer> {
    /**
     * Each annotated field is sent as the request parameter named in its annotation; the
     * constructor and refreshParams fill them.
     */
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("sessionId")
    private String sessionId;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("random")
    private String random;
    @RequiredParam("sign")
    private String sign;

    /**
     * The user id is read only here, so an instance built before an account switch keeps sending
     * and signing the earlier user's id.
     */
    public YouZanGetShopCartCountRequest(Context context) {
        userId = UserAccountPreferences.getCurrentUserId(context);
    }

    /**
     * Joins "name=value" pairs in alphabetical field order, skipping empty strings and a
     * non-positive timestamp. It appends the session key and signs the text with HMAC-SHA256 under
     * that same key. Example: random=ab, sessionId=s1, timestamp=5, userId=u1, key=k gives
     * "random=ab&sessionId=s1&timestamp=5&userId=u1&key=k".
     */
    private String initSign(Context context) {
        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(random)) {
            sb.append("random");
            sb.append("=");
            sb.append(random);
        }

        if (!TextUtils.isEmpty(sessionId)) {
            sb.append("&");
            sb.append("sessionId");
            sb.append("=");
            sb.append(sessionId);
        }

        if (timestamp > 0) {
            sb.append("&");
            sb.append("timestamp");
            sb.append("=");
            sb.append(timestamp);
        }

        if (!TextUtils.isEmpty(userId)) {
            sb.append("&");
            sb.append("userId");
            sb.append("=");
            sb.append(userId);
        }

        // The key is looked up by the session id that refreshParams has just set, so sessionId
        // must be assigned before this method runs.
        String keySessionId = SessionKeyStore.getKeyBySessionId(context, sessionId);
        if (!TextUtils.isEmpty(keySessionId)) {
            sb.append("&");
            sb.append("key");
            sb.append("=");
            sb.append(keySessionId);
        }

        String signText = sb.toString();
        // If hashing throws, the empty string is returned and sent as the sign; the error is only
        // logged.
        String sign = "";
        try {
            sign = HmacUtil.hmacSha256Hex(signText, keySessionId);
        } catch (Exception e) {
            MyLogger.wlog().e("获取HmacSHA256加密值出错");
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * 更新请求参数
     */
    private void refreshParams() {
        // Order matters: sessionId, timestamp and random must all be set before initSign reads
        // them to build the signed text.
        sessionId = SessionPrefs.getServerSessionId(ViHomeProApp.getAppContext());
        // Milliseconds since the epoch are always positive, so the timestamp pair is always part
        // of the signed text.
        timestamp = System.currentTimeMillis();
        // A UUID without its four hyphens leaves 32 hex characters, giving each request a
        // different nonce and signature.
        random = UUID.randomUUID().toString().replace("-", "");

        sign = initSign(ViHomeProApp.getAppContext());
    }

    public void request() {
        // Refreshing here rather than in the constructor means a reused instance gets a new
        // timestamp, nonce and signature on every call.
        refreshParams();
        super.request(new HttpCallBack<Integer>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Failure reports a count of -1, with the error code and message passed through.
                getYouZanShopCardCountResult(errorCode, errorMessage, -1);
            }

            @Override
            public void onSuccess(HttpResult<Integer> result) {
                // Status and message come straight from the server reply; no status check is made
                // here.
                getYouZanShopCardCountResult(result.getStatus(), result.getMessage(), result.getData());
            }
        });
    }

    /**
     * Empty hook; override it to receive the status, message and count, which is -1 on failure.
     */
    public void getYouZanShopCardCountResult(int result, String message, int count) {
    }
}
