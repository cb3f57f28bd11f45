/*
 * Downloads a family's home page data and writes it into local tables. After getting an access
 * token, sendHomepageRequest signs and sends the request. On a pool thread, HomepageDataCallBack
 * reads the "data" object, whose keys name table types and whose values are arrays. For each key
 * it parses the array with JsonDataParser and saves it with LoadTableHelper. Success, failure and
 * an empty body all end in queryHomePageDataCallBack, which here only logs the code.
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
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ResourceUtil;
import executor2.ThreadPoolManager;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据家庭ID查询对应家庭的首页数据
 */
@HttpMethod("POST")
@ContentType("application/json")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("/v2/family/config/queryHomepageData")
public class QueryHomepageData extends BaseSignHMHttpRequest {

    /**
     * Set once per instance, so calling queryHomePageData twice on the same object reuses this
     * requestId.
     */
    @RequiredParam("requestId")
    private String requestId = UUID.randomUUID().toString();
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("random")
    private String random;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("sign")
    private String sign;
    private Context mContext;


    public QueryHomepageData(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
        mContext = ViHomeApplication.getAppContext();
    }

    private void sendHomepageRequest() {
        // timestamp and random are in getSignMap, so both are set before sign is computed.
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.generateRandom();
        sign = createSign();
        request(new HomepageDataCallBack(this));
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("requestId", requestId);
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        map.put("familyId", familyId);
        map.put("random", random);
        map.put("timestamp", timestamp + "");
        return map;
    }

    public void queryHomePageData() {
        String username = UserAccountPreferences.getLastLoginUserName(mContext);
        String md5EnPhoneOrUserName = UserAccountPreferences.getMd5Password(mContext, username);
        new ChannelTokenRequest(username, md5EnPhoneOrUserName).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Null data or an empty token reports code 1 and skips the home page request.
                accessToken = result.getData() != null ? result.getData().getAccess_token() : null;
                if (!TextUtils.isEmpty(accessToken)) {
                    sendHomepageRequest();
                } else {
                    queryHomePageDataCallBack(1);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("查询首页数据前请求accessToken失败，errorCode= " + errorCode + "; msg = " + msg);
                queryHomePageDataCallBack(errorCode);
            }
        });
    }

    public void queryHomePageDataCallBack(int errorCode) {
        MyLogger.wlog().i("/v2/family/config/queryHomepageData,errorCode=" + errorCode);
    }

    /**
     * A static nested class holds the request as an explicit owner and can still read its private
     * mContext and familyId.
     */
    static class HomepageDataCallBack extends HttpCallBack {
        final QueryHomepageData owner;

        HomepageDataCallBack(QueryHomepageData queryHomepageData) {
            this.owner = queryHomepageData;
        }

        @Override
        public void onSuccess(HttpResult data) {
            ThreadPoolManager.getInstance().submitPool4(() -> {
                // Unlike the other callbacks here, the code comes from the HTTP result status, not
                // from a "code" field in the JSON.
                int errorCode = data.getStatus();
                String rawData = data.getRawData();
                if (!TextUtils.isEmpty(rawData)) {
                    try {
                        JSONObject json = new JSONObject(rawData);
                        JSONObject dataObj = json.optJSONObject("data");
                        if (dataObj != null) {
                            Iterator iterator = dataObj.keys();
                            // Each key is processed on its own: parsed by type, then saved into
                            // that type's table.
                            while (iterator.hasNext()) {
                                String type = (String) iterator.next();
                                JSONArray jsonArray = dataObj.optJSONArray(type);
                                List dataList = JsonDataParser.parseDataByType(owner.mContext, null, type, jsonArray);
                                LoadTableHelper.saveTable(owner.mContext, null, type, dataList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLogger.wlog().e("/v2/family/config/queryHomepageData 返回的数据为空，familyId:" + owner.familyId);
                }

                // Runs whether or not parsing worked, so the reported code reflects only the HTTP
                // status.
                owner.queryHomePageDataCallBack(errorCode);
            });
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // Failure is reported with its code only; nothing is logged or parsed.
            owner.queryHomePageDataCallBack(errorCode);
        }
    }
}
