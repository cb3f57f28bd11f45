/*
 * Fetches the user's push-message settings for a set of type codes and stores them locally. Each
 * query first asks ChannelTokenRequest for an access token, using the stored user name and its MD5
 * password. Only after a non-empty token arrives does sendRequest stamp requestId, timestamp,
 * random and sign and post the query. On success the returned MessagePush list is saved through
 * MessagePushDao. Every outcome, success or failure, ends in queryUserMessagePushCallback with a
 * status or error code, which does nothing in this class, so callers see results only by
 * overriding it.
 */
package com.zenlavex.homemate.model;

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
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 获取用户消息推送设置信息
 */
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("/userSetting/getPushSetting")
@HttpMethod("POST")
@ContentType("application/json")
public class QueryUserMessagePush extends BaseSignHMHttpRequest<List<MessagePush>> {
    /**
     * Comma-joined type codes, filled by queryUserMessagePush(Set) before the token request
     * starts.
     */
    @RequiredParam("types")
    private String types;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("accessToken")
    private String accessToken;

    /**
     * Application context, used to read the stored user name and password from
     * UserAccountPreferences.
     */
    private Context mContext;
    @RequiredParam("requestId")
    private String requestId;
    @RequiredParam("random")
    private String random;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("sign")
    private String sign;

    public QueryUserMessagePush(String userId) {
        mContext = ViHomeApplication.getAppContext();
        this.userId = userId;
    }


    /**
     * getSignMap reads requestId, timestamp and random, so these are set before createSign runs,
     * and a fresh set is stamped on every send.
     */
    private void sendRequest() {
        requestId = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.getRandomString();
        sign = this.createSign();

        request(new HttpCallBack<List<MessagePush>>() {
            @Override
            public void onSuccess(HttpResult<List<MessagePush>> result) {
                // The list is passed to saveMessagePushes as returned, even if the server sent no
                // data.
                final List<MessagePush> messagePushes = result.getData();
                MessagePushDao messagePushDao = new MessagePushDao();
                messagePushDao.saveMessagePushes(messagePushes);
                // The server status is reported only after saving has returned.
                queryUserMessagePushCallback(result.getStatus());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                queryUserMessagePushCallback(errorCode);
            }
        });
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        // TreeMap orders the keys alphabetically: accessToken, random, requestId, timestamp,
        // types, userId. sign itself is left out because it is the value being produced.
        TreeMap<String, String> medTreeMap = new TreeMap<>();
        medTreeMap.put("requestId", requestId);
        medTreeMap.put("userId", userId);
        medTreeMap.put("accessToken", accessToken);
        medTreeMap.put("types", types);
        medTreeMap.put("random", random);
        medTreeMap.put("timestamp", timestamp + "");
        return medTreeMap;
    }

    /**
     * Each int becomes its decimal string, and duplicates collapse in the set, so (3, 3, 5)
     * becomes {"3", "5"}. A null array returns without any callback. An empty array reaches the
     * Set overload, which reports error 1.
     */
    public void queryUserMessagePush(int... types) {
        if (types != null) {
            Set<String> typeSet = new HashSet<String>();
            for (int type : types) {
                typeSet.add(type + "");
            }
            queryUserMessagePush(typeSet);
        }
    }

    public void queryUserMessagePush(Set<String> types) {
        if (types != null && !types.isEmpty()) {
            // HashSet order is unspecified, so {"3", "5"} may be sent as "3,5" or "5,3".
            this.types = String.join(",", types);
            String userName = UserAccountPreferences.getUserName(mContext);
            String userPwd = UserAccountPreferences.getMd5Password(mContext, userName);
            // The token request is asynchronous, and sendRequest runs only from inside its success
            // handler, so accessToken is already set when the request is signed.
            new ChannelTokenRequest(userName, userPwd).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    // Missing token data is treated the same as an empty token: code 1, and no
                    // query is sent.
                    accessToken = result.getData() != null ? result.getData().getAccess_token() : null;
                    if (!TextUtils.isEmpty(accessToken)) {
                        sendRequest();
                    } else {
                        queryUserMessagePushCallback(1);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    MyLogger.wlog().e("查询MessagePush数据时获取accessToken失败，errorCode= " + errorCode + "; msg = " + errorMsg);
                    queryUserMessagePushCallback(errorCode);
                }
            });
        } else {
            MyLogger.wlog().e("查询的MessagePush 类型为空");
            queryUserMessagePushCallback(1);
        }
    }

    /**
     * Empty hook that receives every outcome: the server status, an HTTP error code, or 1 for
     * empty types or a missing token.
     */
    public void queryUserMessagePushCallback(int errorCode) {
    }
}
