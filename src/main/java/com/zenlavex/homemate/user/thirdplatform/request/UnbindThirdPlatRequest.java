/*
 * Sends an unbind request for one client id and passes the raw result code to onResultAction. It
 * uses the namespace Skill.BindAccount, the same value as ThirdPlatAuthRequest, and its body
 * differs from that one by carrying clientId instead of language, prefixId and extensions. Async
 * failures are posted back as code-313 events with the same serial, so both replies and failures
 * end in the same callback.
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

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  解绑第三方设备接口
 */

public abstract class UnbindThirdPlatRequest extends PageableRequest {
    //解绑第三方设备接口
    public static final String REQUEST_SPACE = "Skill.BindAccount";
    /**
     * Given in the constructor and written into each command's "clientId" field.
     */
    private String clientId;

    public UnbindThirdPlatRequest(Context mContext, String clientId) {
        this.mContext = mContext;
        this.clientId=clientId;
    }

    /**
     * 解绑第三方设备接口命令
     */
    public Command getCmd() {
        JSONObject request;

        JSONObject cmdJson = null;
        try {
            request = new JSONObject();
            request.put("namespace", REQUEST_SPACE);
            request.put("requestId", UUID.randomUUID());
            // Version here is the string "1", unlike the numeric version in ThirdPlatAuthRequest.
            request.put("version", "1");
            request.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            // The family id is read from FamilyPrefs when the command is built.
            request.put("familyId", FamilyPrefs.getCurrentFamilyId());
            request.put("clientId", clientId);
            cmdJson = new JSONObject();
            cmdJson.put("request", request.toString());
            MyLogger.zlog().i("解绑第三方设备平台--请求---> "+request);
            // Command code 313 with the default serial, which the handler below checks.
            return ServerRequestBuilder.buildCommand(mContext, cmdJson, 313, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }
    
    @Override
    protected void onAsyncException(String onError, long serial, int result) {
        // Wraps an async failure in a code-313 event with the same serial, so onResultAction still
        // receives the result.
        EventBus.getDefault().post(new ThirdPlatBaseEvent(313, serial, result));
    }

    /*=======================================Response==============================*/
    public final void onEventMainThread(ThirdPlatBaseEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 313) {
                MyLogger.zlog().i("解绑第三方设备平台--返回--> "+event);
                stopRequest(serial);
                    // The result code is handed on without interpretation; unlike the other
                    // classes here, there is no mapping to a boolean or to status 1.
                    onResultAction(event.getResult());
            }
        }
    }

    public abstract void onResultAction(int errorId );

    public void startRequest(){
        // Without a Context the request is skipped silently, and onResultAction is never called.
        if (mContext==null){
            return;
        }
        doRequestAsync(mContext, this, getCmd());
    }

}
