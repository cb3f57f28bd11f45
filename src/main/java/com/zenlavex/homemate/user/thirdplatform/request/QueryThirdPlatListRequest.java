/*
 * Fetches one page of the user's third-party platform list for the current family. The page number
 * and page size come from PageableRequest fields, and the constructor sets them to page 1 and 50
 * entries. The reply is parsed into QueryThirdPlatListResponse, and its client list goes to
 * onResultSuc. A failed result, a missing response or an exception during handling gives null.
 * Send errors are re-posted as ThirdPlatBaseEvent so they reach the same handler.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.user.thirdplatform.response.QueryThirdPlatListResponse;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :查询第三方平台设备列表
 */
public abstract class QueryThirdPlatListRequest extends PageableRequest {

    /**
     * 技能请求的接口名
     */
    public static final String REQUEST_SPACE = "Skill.Discovery";

    public QueryThirdPlatListRequest(Context context) {
        this.mContext = context;
        // Every new instance starts at page 1 with a page size of 50. These values go into pageNum
        // and pageSize when the command is built.
        pageIndex = 1;
        LIMIT = 50;
    }

    /**
     * The request JSON is nested as a string under "request". A JSONException is logged and the
     * method returns null.
     */
    private Command getCmd(){
        try {
            JSONObject req = new JSONObject();
            req.put("namespace", REQUEST_SPACE);
            req.put("requestId", UUID.randomUUID());
            req.put("version", "1");
            req.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            req.put("familyId", FamilyPrefs.getCurrentFamilyId());
            req.put("pageNum", pageIndex);
            req.put("pageSize", LIMIT);
            JSONObject data = new JSONObject();

            data.put("request", req.toString());
            MyLogger.zlog().i("查询第三方平台设备--列表 --- 请求---> " + data);
            return ServerRequestBuilder.buildCommand(mContext, data, 313, ServerRequestBuilder.defaultSerial, null);
        }catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    @Override
    protected void onAsyncException(String e, long serial, int cmd) {
        EventBus.getDefault().post(new ThirdPlatBaseEvent(313, serial, cmd));
    }


    public final void onEventMainThread(ThirdPlatBaseEvent event){
        long serial = event.getSerial();
        // Events belonging to other requests are ignored with no callback.
        if (!needProcess(serial)) return;

        if (event.getCmd() == 313) {
            // Any exception during logging, parsing or reading the response, including Gson
            // failures or a null parsed object, is reported as a null list.
            try {
                MyLogger.zlog().i("查询第三方平台设备--列表--返回--> " +event.getPayloadJson());
                stopRequest(serial);
                // A list is delivered only for result 0 with a present response. Otherwise the
                // callback receives null.
                if (event.getResult() == 0 && event.getResponse() != null) {
                    QueryThirdPlatListResponse response =
                            new Gson().fromJson(event.getResponse(), QueryThirdPlatListResponse.class);
                    onResultSuc(response.getOauth2Clients());
                } else {
                    onResultSuc(null);
                }
            } catch (Exception e) {
                onResultSuc(null);
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the command for the current page and sends it asynchronously.
     */
    public void startRequest() {
        doRequestAsync(mContext, this, getCmd());
    }

    /**
     * 接口请求回调
     */
    public abstract void onResultSuc(List<ThirdPlatList> list);
}
