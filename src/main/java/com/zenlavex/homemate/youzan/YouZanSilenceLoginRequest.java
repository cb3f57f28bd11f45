/*
 * Asks the mall server to log the current user in silently and return login info, using the same
 * signed parameters as the cart-count request. The user id is captured at construction; the
 * session id, millisecond timestamp, random nonce and HMAC signature are rebuilt on every
 * request() call so the sign matches the values sent. The result goes to
 * getSilenceLoginInfoResult, an empty hook that a caller overrides, with null info on failure.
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

@HttpMethod("POST")
@RestMethodUrl("https://mall.example/youzan/")
@RestMethodExtUrlParam("account/login")
public class YouZanSilenceLoginRequest extends HMHttpRequest<YouZanLoginInfo> {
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
     * The user id is read only here, so an instance built before an account switch keeps the
     * earlier user's id.
     */
    public YouZanSilenceLoginRequest(Context context) {
        userId = UserAccountPreferences.getCurrentUserId(context);
    }

    /**
     * Pairs are joined in alphabetical field order: random, sessionId, timestamp, userId, key.
     * Empty strings and a non-positive timestamp are left out. The session key is both appended to
     * the text and used as the HMAC-SHA256 key, so it must be the one stored for this sessionId.
     * Example: random=ab, sessionId=s1, timestamp=5, userId=u1, key=k gives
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

        // The key depends on the sessionId refreshParams has just set; a different key here would
        // make the server-side check of the sign fail.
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
        // Order matters: all three values must be set before initSign reads them.
        sessionId = SessionPrefs.getServerSessionId(ViHomeProApp.getAppContext());
        timestamp = System.currentTimeMillis();
        // A UUID without hyphens gives 32 hex characters, a fresh nonce per request.
        random = UUID.randomUUID().toString().replace("-", "");

        sign = initSign(ViHomeProApp.getAppContext());
    }

    public void request() {
        // Refreshing on each call gives a reused instance a new timestamp, nonce and signature.
        refreshParams();
        super.request(new HttpCallBack<YouZanLoginInfo>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Failure passes the code and message through with null login info.
                getSilenceLoginInfoResult(errorCode, errorMessage, null);
            }

            @Override
            public void onSuccess(HttpResult<YouZanLoginInfo> httpResult) {
                YouZanLoginInfo loginInfo = httpResult.getData();
                // No status check is made here, so the hook must check result before trusting
                // loginInfo.
                getSilenceLoginInfoResult(httpResult.getStatus(), httpResult.getMessage(), loginInfo);
            }
        });
    }

    /**
     * Empty hook; override it to receive the status, message and login info.
     */
    public void getSilenceLoginInfoResult(int result, String message, YouZanLoginInfo loginInfo) {
    }
}
