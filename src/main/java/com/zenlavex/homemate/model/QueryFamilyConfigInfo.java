/*
 * Fetches the family's home page sort configuration newer than the latest stored update time, one
 * page at a time. queryFamilyConfigInfo first gets an access token; with a token,
 * sendConfigRequest signs and sends a page. QueryFamilyConfigInfoCallBack saves each page through
 * the DAO and appends it to totalHomePageSortBeanList. It then either moves start forward and
 * calls sendConfigRequest again, or finishes. Every outcome goes through
 * queryFamilyConfigCallBack, which posts a HomePageSortEvent only when isNeedSendEvent was set.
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
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.event.HomePageSortEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ResourceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

@HttpMethod("POST")
@ContentType("application/json")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("/v2/family/config/queryByTime")
public class QueryFamilyConfigInfo extends BasePageHMHttpRequest{
    private boolean isNeedSendEvent=false;
    @RequiredParam("requestId")
    private String requestId = UUID.randomUUID().toString();
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("queryUserId")
    private String queryUserId;
    /**
     * Package-private so the callback can save each page through the same DAO.
     */
    HomePageSortDao homePageSortBeanDao;
    @RequiredParam("lastUpdateTime")
    private long lastUpdateTime;

    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("random")
    private String random;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("sign")
    private String sign;
    /**
     * start and limit are package-private because the callback reads limit and rewrites start
     * between pages.
     */
    @RequiredParam("start")
    int start;
    @RequiredParam("limit")
    int limit;
    /**
     * Collects the items of every page; the callback appends to it and passes it on once the last
     * page arrives.
     */
    List<HomePageSortBean> totalHomePageSortBeanList;
    private Context mContext;


    public QueryFamilyConfigInfo(String userId, String familyId, boolean isNeedSendEvent) {
        this.userId = userId;
        this.familyId = familyId;
        this.queryUserId = userId;
        homePageSortBeanDao = new HomePageSortDao();
        lastUpdateTime = homePageSortBeanDao.getLatestUpdateTime(userId, familyId);
        // A stored time is sent one higher, so 1000 goes out as 1001. A result of 0 stays 0.
        if (lastUpdateTime > 0) {
            lastUpdateTime += 1;
        }
        // Paging starts at offset 0 with 500 items per page.
        start = 0;
        limit = 500;
        totalHomePageSortBeanList = new ArrayList<>();
        mContext = ViHomeApplication.getAppContext();
        this.isNeedSendEvent = isNeedSendEvent;
        MyLogger.wlog().i(String.format("创建QueryFamilyConfigInfo，isNeedSendEvent=%s,lastUpdateTime=%s", isNeedSendEvent,lastUpdateTime));
    }

    /**
     * getSignMap includes timestamp and random, so both are refreshed before sign is computed.
     * Each page gets new values, but requestId is set once per instance and stays the same for
     * every page.
     */
    final void sendConfigRequest() {
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.generateRandom();
        sign = createSign();
        request(new QueryFamilyConfigInfoCallBack(this));
    }


    @Override
    public SortedMap<String, String> getSignMap() {
        // The TreeMap keeps keys in ascending order. sign itself is not in the map.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("requestId", requestId);
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        map.put("familyId", familyId);
        map.put("queryUserId", queryUserId);
        map.put("lastUpdateTime", lastUpdateTime + "");
        map.put("start", start + "");
        map.put("limit", limit + "");
        map.put("random", random);
        map.put("timestamp", timestamp + "");
        return map;
    }

    /**
     * The list is null on token and request failures and holds the accumulated pages on
     * completion. Without the flag, the result is dropped.
     */
    public void queryFamilyConfigCallBack(int errorCode,List<HomePageSortBean> homePageSortBeanList){
        if(isNeedSendEvent) {
            HomePageSortEvent homePageSortEvent = new HomePageSortEvent(errorCode, homePageSortBeanList);
            EventBus.getDefault().post(homePageSortEvent);
        }
    }

    public void queryFamilyConfigInfo() {
        String username = UserAccountPreferences.getLastLoginUserName(mContext);
        String md5EnPhoneOrUserName = UserAccountPreferences.getMd5Password(mContext, username);
        new ChannelTokenRequest(username, md5EnPhoneOrUserName).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Null data or an empty token both lead to code 1 with no list, and no config
                // request is sent.
                accessToken = result.getData() != null ? result.getData().getAccess_token() : null;
                if (!TextUtils.isEmpty(accessToken)) {
                    sendConfigRequest();
                } else {
                    queryFamilyConfigCallBack(1,null);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("查询首页数据前请求accessToken失败，errorCode= " + errorCode + "; msg = " + msg);
                queryFamilyConfigCallBack(errorCode,null);
            }
        });
    }
}
