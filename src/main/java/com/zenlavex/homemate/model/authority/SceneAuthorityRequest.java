/*
 * Abstract request that builds its command with ServerRequestBuilder.deleteFamilyUser, sends it
 * asynchronously and reports a list of SceneAuthority to onAuthorityResult. On success, the
 * payload's "data" array is parsed on the background thread and handed on as MSG_RESULT, then
 * delivered with result 0. On failure, the request is stopped by serial and the event's result
 * code is delivered with a null list.
 */
package com.zenlavex.homemate.model.authority;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求场景模式的权限
 */
public abstract class SceneAuthorityRequest extends BaseRequest {

    private static final int MSG_RESULT = 1;

    /**
     * 查询用户在一个家庭中的权限
     *
     * @param familyId  被查询的家庭的id
     * @param userId 被查询的用户id
     */
    public void requestAuthorityForUser(String familyId,String userId) {
        Command command = ServerRequestBuilder.deleteFamilyUser("", userId, familyId);
        int cmd = command.getCmd();
        // The command number is stored in the inherited cmd field before the request goes out.
        super.cmd = cmd;
        doRequestAsync(mContext,this, command);
    }

    /**
     * 查询主机在一个家庭中的场景权限
     *
     * @param familyId  被查询的家庭的id
     * @param operUserId 被查询的主机的uid
     */
    public void requestAuthorityForHub(String familyId,String operUserId) {
        // Uses the same builder as requestAuthorityForUser, passing familyId as the second
        // argument and operUserId as the third.
        Command command = ServerRequestBuilder.deleteFamilyUser("", familyId, operUserId);
        int cmd = command.getCmd();
        super.cmd = cmd;
        doRequestAsync(mContext,this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent ve) {
        super.onBackgroundThreadSuccessResult(ve);
        JSONObject payload = ve.getPayloadJson();
        try {
            JSONArray jsonArray = payload.getJSONArray("data");
            List<SceneAuthority> authorities = JsonDataParser.parseSceneAuthorityList(jsonArray);
            sendMessage(MSG_RESULT, authorities);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            sendMessage(MSG_RESULT, new ArrayList<SceneAuthority>());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_RESULT:
                List<SceneAuthority> result = (List<SceneAuthority>) msg.obj;
                onAuthorityResult(0, result);
                break;
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent ve) {
        super.onMainThreadFailResult(ve);
        stopRequest(ve.getSerial());
        onAuthorityResult(ve.getResult(), null);
    }

    public abstract void onAuthorityResult(int result, List<SceneAuthority> authorities);
}
