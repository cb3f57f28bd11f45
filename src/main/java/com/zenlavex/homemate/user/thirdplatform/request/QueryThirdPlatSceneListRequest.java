/*
 * Builds a scene-list refresh request for one client id, sends it asynchronously, and reports only
 * success or failure to a subclass. startRequest builds the command through getCmd and hands it to
 * doRequestAsync. The reply comes back as a ThirdPlatBaseEvent on onEventMainThread, which filters
 * by serial and command code 313, stops the request, and passes whether the result was 0 to
 * onResultSuc. No part of the reply payload is read.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取技能情景列表 接口
 */

public abstract class QueryThirdPlatSceneListRequest extends PageableRequest {
    //获取技能情景列表 接口
    public static final String REQUEST_SPACE = "Skill.SceneListRefresh";
    /**
     * Set once in the constructor and copied into the "clientId" field of every command built.
     */
    private String clientId;

    public QueryThirdPlatSceneListRequest(Context mContext, String clientId) {
        this.mContext = mContext;
        this.clientId=clientId;
    }

    /**
     * 获取技能情景列表接口命令
     */
    private Command getCmd() {
        JSONObject request;

        JSONObject cmdJson = null;
        try {
            request = new JSONObject();
            request.put("namespace", REQUEST_SPACE);
            // A new random UUID on each call, so every built command carries a distinct requestId.
            request.put("requestId", UUID.randomUUID());
            request.put("version", "1");
            // User and family ids are read when the command is built, so they reflect the account
            // and family current at startRequest, not at construction.
            request.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            request.put("familyId", FamilyPrefs.getCurrentFamilyId());
            request.put("clientId", clientId);
            cmdJson = new JSONObject();
            // The inner request goes in as JSON text under "request", not as a nested object.
            cmdJson.put("request", request.toString());
            MyLogger.zlog().i("获取技能情景列表接口 --- 请求---> "+cmdJson);
            return ServerRequestBuilder.buildCommand(mContext, cmdJson, 313, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Reached only after a JSONException, in which case startRequest hands a null command to
        // doRequestAsync.
        return null;
    }

    /*=======================================Response==============================*/
    public final void onEventMainThread(ThirdPlatBaseEvent event) {
        long serial = event.getSerial();
        // Every request class in this package uses command code 313, so the serial check is what
        // ties an event to this instance.
        if (needProcess(serial)) {
            if (event.getCmd() == 313) {
                MyLogger.zlog().i("获取技能情景列表接口--返回--> "+event);
                stopRequest(serial);
                // For example, result 0 gives onResultSuc(true), and result 1 or any other
                // non-zero value gives onResultSuc(false).
                if (event.getResult() == 0) {
                    onResultSuc(true);
                }  else {
                    onResultSuc(false);
                }
            }
        }
    }

    public abstract void onResultSuc(boolean isSuc);

    public void startRequest(){
        doRequestAsync(mContext, this, getCmd());
    }

}
