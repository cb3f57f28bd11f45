/*
 * Processes each page reply of the family config query on a pool thread. It parses the "data"
 * array into HomePageSortBean items, stores them through the owner's DAO and adds them to the
 * owner's running list. It then either asks for the next page or reports the final result. Parse
 * time and database write time are logged per page.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import executor2.ThreadPoolManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryFamilyConfigInfoCallBack extends HttpCallBack {
    final QueryFamilyConfigInfo owner;

    QueryFamilyConfigInfoCallBack(QueryFamilyConfigInfo queryFamilyConfigInfo) {
        this.owner = queryFamilyConfigInfo;
    }

    @Override
    public void onSuccess(HttpResult data) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            int errorCode;
            JSONObject json;
            String rawData = data.getRawData();
            int count;
            try {
                json = new JSONObject(rawData);
                errorCode = json.optInt("code");
                count = json.optInt("count");
                MyLogger.wlog().i(String.format("/v2/family/config/queryByTime 接口返回，count=%s", count));
                // A missing "data" key throws here, and the catch below reports code 1 with a null
                // list.
                JSONArray jsonArray = json.getJSONArray("data");
                List<HomePageSortBean> homePageSortBeanList;
                if (jsonArray != null && jsonArray.length() > 0) {
                    long startTime = System.currentTimeMillis();
                    MyLogger.wlog().i("家庭配置信息数据 开始解析 time=" + startTime);
                    homePageSortBeanList = JsonDataParser.parseHomePageSortList(jsonArray);
                    long endTime = System.currentTimeMillis();
                    MyLogger.wlog().i("家庭配置信息数据 解析完成 时间间隔=" + (endTime - startTime));
                    // Each page is saved before the next one is requested, so pages already
                    // written stay in the database if a later page fails.
                    owner.homePageSortBeanDao.saveAll(homePageSortBeanList);
                    long endTimeToDb = System.currentTimeMillis();
                    MyLogger.wlog().i("家庭配置信息数据 插入数据库完成 时间间隔=" + (endTimeToDb - endTime));
                    owner.totalHomePageSortBeanList.addAll(homePageSortBeanList);
                }
                if (owner.hadNextPage(count, owner.limit)) {
                    // start is updated before sendConfigRequest so the new signed request carries
                    // the next offset.
                    owner.start = owner.getNextPageStart(owner.limit);
                    MyLogger.wlog().i(String.format("请求下一页数据，start=%s", owner.start));
                    owner.sendConfigRequest();
                } else {
                    // The error code passed on is the one from the last page received.
                    owner.queryFamilyConfigCallBack(errorCode, owner.totalHomePageSortBeanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.queryFamilyConfigCallBack(1, null);
            }
        });
    }

    @Override
    public void onFail(int errorCode, String msg) {
        MyLogger.wlog().e("/v2/family/config/queryByTime http查询家庭配置失败，errorCode=" + errorCode + "；msg=" + msg);
        // The pages gathered so far are not passed on here; the owner gets a null list.
        owner.queryFamilyConfigCallBack(errorCode, null);
    }
}
