/*
 * Fetches an access token using the stored account name and MD5 password, then posts a signed
 * request for the user's pending order count and reports (status, count) through a single
 * callback. startQueryPendingOrders is the entry point, and sendOrder runs only after a non-empty
 * token arrives. Token, random and timestamp are written into fields before the sign is created,
 * so the signature and getSignMap see the same values. Each failure path reports a count of 0.
 */
package com.zenlavex.homemate.youzan;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.BaseSignHMHttpRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

@HttpMethod("POST")
@ContentType("application/json")
@RestMethodUrl("https://api.vendor.example/")
@RestMethodExtUrlParam("/v2/mall/queryPendingOrders")
public class QueryPendingOrders extends BaseSignHMHttpRequest {
    private Context mContext = ViHomeApplication.getAppContext();

    /**
     * Receives the HTTP status or error code first and the parsed order count second; the caller
     * in this package treats code 0 as success.
     */
    public interface QueryPendingOrdersCallBack {
        void callBack(int errorCode, int orderContInt);
    }

    /**
     * accessToken is filled only by the token callback and random only by sendOrder, so both stay
     * null until startQueryPendingOrders has run.
     */
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("random")
    private String random;
    /**
     * Set in milliseconds by sendOrder just before the sign is created.
     */
    @SuppressWarnings("unused")
    @RequiredParam("timestamp")
    private long timestamp;
    @SuppressWarnings("unused")
    @RequiredParam("sign")
    private String sign;

    private QueryPendingOrdersCallBack queryPendingOrdersCallBack;

    public QueryPendingOrders(String userId, QueryPendingOrdersCallBack queryPendingOrdersCallBack) {
        this.userId = userId;
        this.queryPendingOrdersCallBack = queryPendingOrdersCallBack;
    }


    /**
     * Tolerates a null callback, so a request built without one simply drops its result.
     */
    private void requestResult(int errorCode, int orderContInt) {
        if (queryPendingOrdersCallBack != null) {
            queryPendingOrdersCallBack.callBack(errorCode, orderContInt);
        }
    }

    private void sendOrder() {
        // A fresh timestamp and random are assigned before createSign, so each send signs new
        // values rather than stale or null ones.
        this.timestamp = System.currentTimeMillis();
        this.random = ResourceUtil.randomString();
        this.sign = createSign();

        request(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                int orderContInt = 0;
                Object object = result.getData();
                // The payload may arrive as a JSONObject or as a Map; optInt yields 0 when
                // orderCount is absent.
                if (object instanceof JSONObject) {
                    MyLogger.wlog().i("object instanceof JSONObject");
                    final JSONObject obj = (JSONObject) object;
                    orderContInt = obj.optInt("orderCount");
                } else if (object instanceof Map) {
                    Map<String, Object> obj = (Map<String, Object>) object;
                    Object orderCount = obj.get("orderCount");
                    // Numbers parsed into a Map can be Integer, Long or Double, and each is
                    // narrowed to int (2.0 becomes 2); any other type leaves the count at 0.
                    if (orderCount instanceof Integer) {
                        orderContInt = (Integer) orderCount;
                    } else if (orderCount instanceof Long) {
                        orderContInt = ((Long) orderCount).intValue();
                    } else if (orderCount instanceof Double) {
                        orderContInt = ((Double) orderCount).intValue();
                    }
                }
                MyLogger.wlog().i("暖通订单数量：orderContInt=" + orderContInt);
                // The response status is passed on as is, so a non-zero status still carries
                // whatever count was parsed.
                requestResult(result.getStatus(), orderContInt);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                requestResult(errorCode, 0);
            }
        });
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        map.put("random", random);
        // TreeMap orders the keys as accessToken, random, timestamp, userId.
        map.put("timestamp", timestamp + "");
        return map;
    }

    public void startQueryPendingOrders() {
        // 登录Magic平台，获取 access_token;
        final String account = UserAccountPreferences.getLastLoginUserName(mContext);
        final String md5Password = UserAccountPreferences.getMd5Password(mContext, account);
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(account, md5Password);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> mResultResponse) {
                accessToken = mResultResponse.getData().getAccess_token();
                // A null or empty token ends the flow with code 1 and count 0, and the order query
                // is never sent.
                if (!TextUtils.isEmpty(accessToken)) {
                    sendOrder();
                } else {
                    requestResult(1, 0);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("查询暖通订单前请求accessToken失败，errorCode= " + errorCode + "; msg = " + msg);
                requestResult(errorCode, 0);
            }
        });
    }
}
