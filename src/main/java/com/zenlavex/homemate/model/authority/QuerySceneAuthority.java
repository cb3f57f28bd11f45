/*
 * Requests the scene permissions of either an app user or a MixPad hub and hands the parsed list
 * to the subclass through onQuerySceneAuthorityResult. A successful reply is parsed on the
 * background thread and posted as a message, so the result is delivered from onHandleMessage with
 * result 0. A failure stops the request by its serial and reports the event's result code with a
 * null list.
 */
package com.zenlavex.homemate.model.authority;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuerySceneAuthority extends BaseRequest {
    private static final int WHAT_CALLBACK = 1;

    /**
     * app用户查询场景权限
     *
     */
    public void querySceneAuthority(String userId, String familyId) {
        // An empty hub uid makes this a user query. queryMixPadSceneAuthority reverses this,
        // filling the uid and leaving the user id empty.
        Command command = CmdManager.querySceneAuthority(userId, familyId, "");
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * 查询MixPad场景权限，需要输入网关uid
     *
     */
    public void queryMixPadSceneAuthority(String uid, String familyId) {
        Command command = CmdManager.querySceneAuthority("", familyId, uid);
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent eventResult) {
        super.onBackgroundThreadSuccessResult(eventResult);
        JSONObject payloadJson = eventResult.getPayloadJson();
        try {
            // If "data" is missing or not an array, the JSONException is only logged and no result
            // callback fires for that reply.
            JSONArray messageArray = payloadJson.getJSONArray("data");
            List<SceneAuthority> sceneAuthorities = ParseTableData.parseSceneAuthroityList(messageArray);
            sendMessage(WHAT_CALLBACK, sceneAuthorities);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent eventResult) {
        super.onMainThreadFailResult(eventResult);
        stopRequest(eventResult.getSerial());
        // A null list marks the failure path; the result code comes straight from the failed
        // event.
        onQuerySceneAuthorityResult(eventResult.getResult(), null);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages with any other what code are left to the base class.
        if (msg.what == WHAT_CALLBACK) {
            List<SceneAuthority> authorities = (List<SceneAuthority>) msg.obj;
            onQuerySceneAuthorityResult(0, authorities);
        }
    }

    public abstract void onQuerySceneAuthorityResult(int result, List<SceneAuthority> authorities);
}
