/*
 * Requests an account-binding authorization and returns the reply's status, error code and auth
 * code to a subclass. getCmd builds a body from the current user and family, language "zh",
 * prefixId "ali" and an extensions object holding the app key. startRequest sends this body unless
 * no Context is set. The reply, or an event posted by onAsyncException, reaches onEventMainThread,
 * which parses the payload's "response" text with Gson. It then calls onRequestResult once for
 * each event it accepts, using status 1 when the reply cannot be used.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.response.QueryAuthCodeResponse;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里飞燕平台授权接口
 */

public abstract class ThirdPlatAuthRequest extends PageableRequest {
    //阿里飞燕平台授权接口
    public static final String REQUEST_SPACE = "Skill.BindAccount";

    public ThirdPlatAuthRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 阿里飞燕平台授权接口命令
     */
    public Command getCmd() {
        JSONObject request;

        JSONObject cmdJson = null;
        try {
            request = new JSONObject();
            request.put("namespace", REQUEST_SPACE);
            request.put("requestId", UUID.randomUUID());
            // Version goes in as the number 1 here, not the string "1".
            request.put("version", 1);
            request.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            request.put("familyId", FamilyPrefs.getCurrentFamilyId());
            request.put("language", "zh");
            request.put("prefixId", "ali");
            // Extensions are a nested object, so they appear as an object inside the request text
            // rather than as a string.
            JSONObject exgendes = new JSONObject();
            exgendes.put("appKey", AppConstants.APP_ID_NUMERIC);
            request.put("extensions", exgendes);
            cmdJson = new JSONObject();
            // The whole request is stored as one string under "request".
            cmdJson.put("request", request.toString());
            MyLogger.zlog().i("阿里飞燕平台授权接口--请求---> " + request);

            // Command code 313 and the default serial; onEventMainThread matches replies on the
            // same code.
            return ServerRequestBuilder.buildCommand(mContext, cmdJson, 313, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);

        }
        return null;
    }

    @Override
    protected void onAsyncException(String onError, long serial, int result) {
        EventBus.getDefault().post(new ThirdPlatBaseEvent(313, serial, result));
    }

    /*=======================================Response==============================*/

    public final void onEventMainThread(ThirdPlatBaseEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 313) {
                MyLogger.zlog().i("阿里飞燕平台授权接口--返回--> " + event);
                stopRequest(serial);
                try {
                    JSONObject payloadJson = event.getPayloadJson();
                    // With no payload, the event's own result is passed on as the status, with an
                    // empty message and an empty auth code.
                    if (payloadJson == null) {
                        onRequestResult(event.getResult(), "", "");
                        return;
                    }
                    // optString yields "" when the key is absent, and Gson maps empty input to
                    // null, so that case ends at the status-1 fallback below.
                    String response = payloadJson.optString("response");
                    Gson gson = GsonHolder.getInstance().getGson();
                    QueryAuthCodeResponse authCodeResponse = gson.fromJson(response, QueryAuthCodeResponse.class);
                    // The namespace must equal Skill.BindAccount. A parsed reply for any other
                    // namespace is treated as unusable.
                    if (authCodeResponse != null && REQUEST_SPACE.equals(authCodeResponse.getNamespace())) {
                        onRequestResult(authCodeResponse.getStatus(), authCodeResponse.getErrorCode(), authCodeResponse.getAuthCode());
                        //返回值回调
                        return;
                    }
                    // Status 1 stands for a reply that parsed to null or had a different
                    // namespace.
                    onRequestResult(1, "", "");
                } catch (Exception e) {
                    // Any parse error, such as malformed JSON in "response", is logged and
                    // reported as status 1 with empty strings.
                    MyLogger.commLog().e(e);
                    onRequestResult(1, "", "");
                }

            }
        }
    }

    /**
     * 阿里飞燕平台授权接口回调
     *
     * @param errorCode  错误码
     */
    public abstract void onRequestResult(int errorCode, String message, String codeBean);

    public abstract void onResultAction(int errorCode);

    public void startRequest() {
        // With no Context nothing is sent, and no callback follows.
        if (mContext == null) {
            return;
        }
        doRequestAsync(mContext, this, getCmd());
    }

}
