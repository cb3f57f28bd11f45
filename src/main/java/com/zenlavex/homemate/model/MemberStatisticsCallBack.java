/*
 * Handles the reply to the member statistics request. On success it moves to a pool thread, reads
 * "code" from the JSON body and turns the "data" array into a list of statistics beans with Gson.
 * It then hands both to the owning request. On failure it logs the error and reports the code with
 * a null list.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberStatisticsCallBack extends HttpCallBack {
    final QueryFamilyMemberStatisticsInfo owner;

    MemberStatisticsCallBack(QueryFamilyMemberStatisticsInfo queryFamilyMemberStatisticsInfo) {
        this.owner = queryFamilyMemberStatisticsInfo;
    }

    @Override
    public void onSuccess(HttpResult data) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            int errorCode;
            JSONObject json;
            String rawData = data.getRawData();
            try {
                json = new JSONObject(rawData);
                errorCode = json.optInt("code");
                // getJSONArray throws when "data" is missing or is not an array. Control then goes
                // to the catch below, which only prints the trace, so the owner gets no callback
                // in that case.
                JSONArray jsonArray = json.getJSONArray("data");
                List<FamilyMemberStatisticsBean> familyMemberStatisticsBeans;
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    familyMemberStatisticsBeans = gson.fromJson(jsonArray.toString(), new MemberStatisticsListType(this).getType());
                }else{
                    familyMemberStatisticsBeans = null;
                }
                // An empty array and a null Gson result both end up as an empty list. The success
                // path therefore never passes null; only onFail does.
                if(familyMemberStatisticsBeans == null){
                    familyMemberStatisticsBeans = new ArrayList<>();
                }
                owner.queryFamilyMemberCallBack(errorCode,familyMemberStatisticsBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onFail(int errorCode, String msg) {
        MyLogger.wlog().e("/v2/family/statistics/users http查询家庭成员统计信息失败，errorCode=" + errorCode + "；msg=" + msg);
        owner.queryFamilyMemberCallBack(errorCode, null);
    }
}
