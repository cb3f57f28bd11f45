/*
 * HTTP GET that fetches app configuration entries and stores them through AppConfigInfoDao. Each
 * constructor fills the query parameters, either from its arguments or from the current user,
 * family, language and app source. It also reads the latest stored update time for paramId and
 * sends it as lastUpdateTime. request() parses appConfigInfoList from the reply, inserts any
 * entries, and reports a status through queryAppConfigResult, which subclasses override.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询应用配置请求
 */
@HttpMethod("GET")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("getAppConfigs")
public class QueryAppConfigsRequest extends HMHttpRequest {

    /**
     * Each annotation value is the query parameter name, and it matches the field name here.
     */
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("source")
    private String source;
    @OptionalParam("familyId")
    private String familyId;
    @OptionalParam("language")
    private String language;
    @OptionalParam("platform")
    private String platform;
    @OptionalParam("paramId")
    private String paramId;
    /**
     * 最近一次更新时间
     */
    @OptionalParam("lastUpdateTime")
    private String lastUpdateTime;


    public QueryAppConfigsRequest(String userId, String source, String language
            , String familyId, String platform, String paramId) {
        this.userId = userId;
        this.source = source;
        this.language = language;
        this.familyId = familyId;
        this.platform = platform;
        this.paramId = paramId;
        // The time is read once, when the request is constructed, not when request() runs.
        // Concatenation turns it into text; for example, 1234 becomes "1234".
        lastUpdateTime = "" + new AppConfigInfoDao().getLatestUpdateTimeSec(paramId);
    }

    public QueryAppConfigsRequest(String paramId) {
        this.userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        this.source = AppUtils.getDefaultValue(ViHomeApplication.getAppContext());
        this.familyId = FamilyHelper.getCurrentFamilyId();
        this.language = CommonUtil2.getLanguageCode(ViHomeApplication.getContext());
        // This constructor always sends the platform "android".
        this.platform = "android";
        this.paramId = paramId;
        lastUpdateTime = "" + new AppConfigInfoDao().getLatestUpdateTimeSec(paramId);
    }


    public void request() {
        request(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // 1 is reported when httpResult is null.
                int result = 1;
                if (httpResult != null) {
                    String data = null;
                    try {
                        data = httpResult.getRawData();
                        // A JSON error, including a missing appConfigInfoList, is only printed and
                        // nothing is stored. result still takes the HTTP status below.
                        JSONObject jsonObject = new JSONObject(data);

                        JSONArray appConfigInfoList = jsonObject.getJSONArray("appConfigInfoList");
                        List<AppConfigInfo> infos = JsonDataParser.parseAppConfigInfoList(appConfigInfoList);
                        // Entries are inserted only when the parsed list is non-empty, so an empty
                        // list leaves stored configs as they were.
                        if (CollectionUtils.isNotEmptyCollection(infos)) {
                            new AppConfigInfoDao().insertBoList(infos);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = httpResult.getStatus();
                    httpResult.getMessage();
                }
                queryAppConfigResult(result);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the error code itself is passed through the same hook that success
                // uses for the HTTP status.
                queryAppConfigResult(code);
            }
        });
    }

    /**
     * Empty hook called on both paths; override it to act on the result.
     */
    public void queryAppConfigResult(int result) {

    }

}
