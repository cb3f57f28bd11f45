/*
 * Requests per-user family member statistics. queryFamilyMemberStatisticsInfo first obtains an
 * access token through ChannelTokenRequest, using the last logged-in user name and its stored MD5
 * value. With a non-empty token, sendRequest fills in and signs the request, and
 * MemberStatisticsCallBack delivers the parsed result. Every outcome ends in
 * queryFamilyMemberCallBack, which does nothing here, so a caller gets results by overriding it.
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
import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 家庭成员数据统计V2
 */
@HttpMethod("POST")
@ContentType("application/json")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("/v2/family/statistics/users")
public class QueryFamilyMemberStatisticsInfo extends BaseSignHMHttpRequest {

    /**
     * Unlike the family config request, requestId is left unset until sendRequest, which gives
     * every send a new UUID.
     */
    @RequiredParam("requestId")
    private String requestId;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("random")
    private String random;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("sign")
    private String sign;
    private Context mContext;

    public QueryFamilyMemberStatisticsInfo(String userId) {
        this.userId = userId;
        mContext = ViHomeApplication.getAppContext();
    }


    private void sendRequest() {
        // requestId, timestamp and random are all part of getSignMap, so they must be set before
        // createSign runs.
        requestId = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.generateRandom();
        sign = createSign();
        request(new MemberStatisticsCallBack(this));
    }


    @Override
    public SortedMap<String, String> getSignMap() {
        // accessToken is only filled in after the token call succeeds, and sendRequest is only
        // reached at that point.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("requestId", requestId);
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        map.put("random", random);
        map.put("timestamp", timestamp + "");
        return map;
    }

    /**
     * On success the list is never null, though it may be empty. On token or request failure it is
     * null.
     */
    public void queryFamilyMemberCallBack(int errorCode,List<FamilyMemberStatisticsBean> familyMemberStatisticsBeans){

    }

    public void queryFamilyMemberStatisticsInfo() {
        String username = UserAccountPreferences.getLastLoginUserName(mContext);
        String md5EnPhoneOrUserName = UserAccountPreferences.getMd5Password(mContext, username);
        new ChannelTokenRequest(username, md5EnPhoneOrUserName).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Null data or an empty token both report code 1 with a null list, and the
                // statistics request is not sent.
                accessToken = result.getData() != null ? result.getData().getAccess_token() : null;
                if (!TextUtils.isEmpty(accessToken)) {
                    sendRequest();
                } else {
                    queryFamilyMemberCallBack(1,null);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("查询首页数据前请求accessToken失败，errorCode= " + errorCode + "; msg = " + msg);
                queryFamilyMemberCallBack(errorCode,null);
            }
        });
    }
}
