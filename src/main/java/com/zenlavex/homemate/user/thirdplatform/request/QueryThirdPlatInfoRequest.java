/*
 * Fetches the details of one third-party platform, identified by clientId. The reply is parsed
 * into QueryThirdPlatInfoResponse, and its OAuth2 client object is passed to onResultSuc. A failed
 * result, a missing response or any exception during handling produces a null callback instead.
 * Async send errors are re-posted on EventBus as a ThirdPlatBaseEvent, so they reach
 * onEventMainThread through the same path as a normal reply.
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
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;
import com.zenlavex.homemate.user.thirdplatform.response.QueryThirdPlatInfoResponse;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :查询第三方平台详情
 */
public abstract class QueryThirdPlatInfoRequest extends PageableRequest {

    /**
     * 技能请求的接口名
     */
    public static final String REQUEST_SPACE = "Skill.QueryInfo";


    private String clientId;//客户端ID

    public QueryThirdPlatInfoRequest(Context context,String clientId) {
        this.mContext = context;
        this.clientId = clientId;
    }

    /**
     * Builds the inner request JSON and nests it as a string under "request". A JSONException is
     * logged and the method returns null.
     */
    public Command getCmd(){
        try {
            JSONObject req = new JSONObject();
            req.put("namespace", REQUEST_SPACE);
            req.put("requestId", UUID.randomUUID());
            req.put("version", "1");
            req.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            req.put("familyId", FamilyPrefs.getCurrentFamilyId());
            req.put("clientId",clientId);
            JSONObject data = new JSONObject();

            data.put("request", req.toString());
            MyLogger.zlog().i("查询第三方平台设备--详情 --- 请求---> " + data);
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
        // Events belonging to other requests are skipped without a callback.
        if (!needProcess(serial)) return;

        if (event.getCmd() == 313) {
            // Any exception here, including a Gson parse error or a null parsed response, is
            // caught and reported as a null result.
            try {
                MyLogger.zlog().i("查询第三方平台设备--详情--返回--> " + event.getPayloadJson());
                stopRequest(serial);
                // Parsing is attempted only when the result is 0 and the response text is present.
                if (event.getResult() == 0 && event.getResponse() != null) {
                    QueryThirdPlatInfoResponse response =
                            new Gson().fromJson(event.getResponse(), QueryThirdPlatInfoResponse.class);
                    onResultSuc(response.getOauth2Client());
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
     * Builds the command and sends it asynchronously. The outcome comes back only through
     * onEventMainThread.
     */
    public void startRequest() {
        doRequestAsync(mContext, this, getCmd());
    }

    /**
     * 接口请求回调
     */
    public abstract void onResultSuc(ThirdPlatInfo oauth2Client);
}
